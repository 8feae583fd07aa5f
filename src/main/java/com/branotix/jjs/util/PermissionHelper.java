/*
 * Asks for runtime permissions through AndPermission and only logs a grant. On denial it checks
 * whether any denied permission is permanently denied (do-not-ask-again); only then does it show a
 * dialog offering to open the app's permission settings.
 */
package com.branotix.jjs.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionHelper {

    public static void requestPermissions(Context context, String[] permissions) {
        AndPermission.with(context).runtime()
                .permission(permissions)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Logger.debug("拿到权限");
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        Logger.debug("拒绝权限");
                        // A denial the user can still answer does not reach this branch, so no
                        // dialog appears and the next request can prompt again.
                        boolean hasAlwaysDenied = AndPermission.hasAlwaysDeniedPermission(context, data);
                        if (hasAlwaysDenied) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(context);
                            builder.setTitle("温馨提示");
                            // The message asks whether to jump to the settings screen to turn on a
                            // permission the app was refused.
                            builder.setMessage("您禁止APP的某个权限，是否需要跳转到设置界面给APP打开权限？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // 1001 is passed as the request code for the settings screen;
                                    // no code in this class reads the result when it returns.
                                    AndPermission.with(context).runtime().setting().start(1001);
                                }
                            });
                            // The close button has an empty listener; the dialog still dismisses
                            // itself, as AlertDialog buttons do by default.
                            builder.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                            builder.show();

                        }
                    }
                }).start();

    }


}
