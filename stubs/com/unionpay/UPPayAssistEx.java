// Plain stand-in for UnionPay's UPPayAssistEx: there is no UnionPay wallet or payment plugin here,
// so nothing is ever paid. walletInstalled is set by no app code; only a test may set it to
// follow the wallet branch.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {
    /**
     * What startPay answers: the payment plugin is missing, nothing was paid.
     */
    private static final int PLUGIN_NOT_FOUND = -1;

    public static boolean walletInstalled = false;

    /**
     * The context is ignored; UnionPay's version checks the device for its wallet app.
     */
    public static boolean checkWalletInstalled(Context context) {
        return walletInstalled;
    }

    public static int startPay(Context context, String spId, String sysProvide, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }

    /**
     * Opens nothing and pays nothing.
     */
    public static void startPayFromBrowser(Context context, String tn, String mode) {
    }
}
