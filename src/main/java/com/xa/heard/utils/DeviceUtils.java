/*
 * Static helpers that read display metrics, show or hide the soft keyboard through
 * InputMethodManager and classify the active network's transport; each call reads the system
 * afresh and keeps no state.
 */
package com.xa.heard.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Screen size, soft keyboard and network type. */
public class DeviceUtils {
    /**
     * Resource display metrics, which can be smaller than the size getRealScreenSize returns.
     */
    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenWidthInt(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Width and height of the whole display, bars included. */
    @SuppressWarnings("deprecation")
    public static int[] getRealScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        return new int[]{size.x, size.y};
    }

    public static void showSoftKeyboard(Context context, View view) {
        // Focus is requested first, since showSoftInput acts on the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // A null view does nothing; the window token ties the hide request to that view's window.
        if (imm != null && view != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** Whether the keyboard covers more than a quarter of the activity's window. */
    public static boolean isShowSoftKeyboard(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getHeight();
        // Anything hidden below the visible frame counts as keyboard. With a 2000 px root and a
        // visible bottom at 1400, 600 exceeds 500, so the keyboard counts as shown. A root not yet
        // laid out, with height 0, gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }

    /** "WIFI", "MOBILE", "ETHERNET", or "NONE" without a network. */
    public static String getNetworkTypeString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        // A missing service or missing capabilities give NONE.
        if (caps == null) return "NONE";
        // Transports are checked in order, so a network with both wifi and cellular reports WIFI.
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) return "WIFI";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) return "MOBILE";
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) return "ETHERNET";
        // Any other transport, such as Bluetooth, also reports NONE.
        return "NONE";
    }
}
