/*
 * Renders an HTML string into a TextView. A new thread parses it and fetches each inline image,
 * then the main thread sets the text and makes links clickable.
 */
package com.branotix.jjs.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.branotix.jjs.AppHelper;

public class HtmlUtils {

    public static void setHtmlText(final String source, final TextView textView) {
        new Thread() {
            @Override
            public void run() {
                Html.ImageGetter imgGetter = new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // Each image is downloaded synchronously, which is why parsing runs off
                        // the main thread. A failed download leaves the drawable without the
                        // bounds set below.
                        Bitmap bm = ImageLoader2.downloadBitmap(source);
                        BitmapDrawable bd = new BitmapDrawable(bm);
                        if (bm != null) {
                            bd.setBounds(0, 0, bm.getWidth(), bm.getHeight());
                        }
                        return bd;
                    }
                };
                final Spanned spanned = Html.fromHtml(source.trim(), imgGetter, null);
                // Only the main thread may touch the TextView, so the finished Spanned is posted
                // there.
                AppHelper.runOnMainThread(new AppHelper.Task() {
                    @Override
                    public void run() {
                        textView.setText(spanned);
                        textView.setMovementMethod(LinkMovementMethod.getInstance());
                    }
                });
            }
        }.start();
    }
}
