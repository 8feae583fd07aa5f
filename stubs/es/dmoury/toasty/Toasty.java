// Working replacement for Toasty: a Toast showing the text beside an icon on a tinted background.
package es.dmoury.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast custom(Context context, CharSequence message, int iconRes, int tintColorRes, int duration,
                               boolean withIcon, boolean shouldTint) {
        Toast toast = Toast.makeText(context, message, duration);
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding / 2, padding, padding / 2);
        // When shouldTint is false, this stub sets no background, whereas Toasty falls back to its
        // own dark frame.
        if (shouldTint) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(context.getResources().getColor(tintColorRes));
            background.setCornerRadius(padding * 2);
            layout.setBackground(background);
        }
        if (withIcon) {
            ImageView icon = new ImageView(context);
            // This stub leaves the icon untinted, unlike Toasty, which tints it with the white
            // text colour by default.
            icon.setImageResource(iconRes);
            int size = (int) (24 * density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = padding / 2;
            layout.addView(icon, params);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        toast.setView(layout);
        return toast;
    }
}
