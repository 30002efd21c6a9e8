// Stand-in for Toasty (es.dmoral.toasty, not served): toasts with a coloured background and an
// optional icon before the text (views toast_root, toast_icon, toast_text).
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Builds each toast's view in code: a rounded coloured box with an optional white-tinted icon and
 * white text, sized and queued by the settings that Config applies.
 */
public class Toasty {
    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private static final int NORMAL = 0xFF353A3E;
    private static final int WARNING = 0xFFFFA900;
    private static final int ERROR = 0xFFD50000;
    private static final int INFO = 0xFF3F51B5;

    private static boolean tintIcon = true;
    private static int textSize = 16;
    private static boolean allowQueue = true;
    private static Toast lastToast;

    public static Toast normal(Context context, CharSequence message) {
        return make(context, message, null, NORMAL, LENGTH_SHORT, false);
    }

    public static Toast warning(Context context, CharSequence message) {
        // The warning, error and info toasts here never show an icon, whereas Toasty's versions
        // show their type's icon by default.
        return make(context, message, null, WARNING, LENGTH_SHORT, false);
    }

    public static Toast error(Context context, CharSequence message) {
        return make(context, message, null, ERROR, LENGTH_SHORT, false);
    }

    public static Toast info(Context context, CharSequence message) {
        return make(context, message, null, INFO, LENGTH_SHORT, false);
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int duration, boolean withIcon) {
        return make(context, message, icon, NORMAL, duration, withIcon);
    }

    @SuppressWarnings("deprecation")
    private static Toast make(Context context, CharSequence message, Drawable icon, int color, int duration, boolean withIcon) {
        Toast toast = Toast.makeText(context, "", duration);
        LinearLayout root = new LinearLayout(context);
        root.setId(R.id.toast_root);
        root.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad / 2, pad, pad / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(pad * 2);
        root.setBackground(background);
        ImageView image = new ImageView(context);
        image.setId(R.id.toast_icon);
        if (withIcon && icon != null) {
            if (tintIcon) icon.mutate().setTint(Color.WHITE);
            image.setImageDrawable(icon);
            root.addView(image);
        }
        TextView text = new TextView(context);
        text.setId(R.id.toast_text);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        root.addView(text);
        toast.setView(root);
        if (!allowQueue && lastToast != null) lastToast.cancel();
        lastToast = toast;
        return toast;
    }

    public static class Config {
        private boolean tint = tintIcon;
        private int size = textSize;
        private boolean queue = allowQueue;

        public static Config getInstance() {
            return new Config();
        }

        public Config tintIcon(boolean tintIcon) {
            tint = tintIcon;
            return this;
        }

        public Config setTextSize(int sizeInSp) {
            size = sizeInSp;
            return this;
        }

        public Config allowQueue(boolean allowQueue) {
            queue = allowQueue;
            return this;
        }

        public void apply() {
            tintIcon = tint;
            textSize = size;
            allowQueue = queue;
        }
    }
}
