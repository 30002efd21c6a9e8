// Stand-in for XPopup (com.lxj.xpopup, not served): per context, builds and shows one popup at a
// time (custom or loading) and dismisses the one shown.
package com.lxj.xpopup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.impl.LoadingPopupView;

import java.util.WeakHashMap;

public class XPopup {
    private static final WeakHashMap<Context, XPopup> instances = new WeakHashMap<>();

    private final Context context;
    private BasePopupView pending;
    private BasePopupView showing;
    private boolean hasShadowBg = true;
    private boolean dismissOnTouchOutside = true;
    private boolean dismissOnBackPressed = true;
    /** Where the last watched view was touched, in screen coordinates; attach popups open there. */
    public static PointF touchPoint;

    private XPopup(Context context) {
        this.context = context;
    }

    public static synchronized XPopup get(Context context) {
        XPopup popup = instances.get(context);
        if (popup == null) {
            popup = new XPopup(context);
            instances.put(context, popup);
        }
        return popup;
    }

    public XPopup asCustom(BasePopupView popupView) {
        pending = popupView;
        return this;
    }

    public XPopup asLoading(String title) {
        pending = new LoadingPopupView(context, title);
        return this;
    }

    public XPopup hasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
        return this;
    }

    public XPopup dismissOnTouchOutside(boolean dismiss) {
        this.dismissOnTouchOutside = dismiss;
        return this;
    }

    public XPopup dismissOnBackPressed(boolean dismiss) {
        this.dismissOnBackPressed = dismiss;
        return this;
    }

    /** Shows the popup given last; the options given since apply to it only. */
    public void show() {
        if (pending == null) return;
        if (showing != null) showing.dismiss();
        showing = pending;
        pending = null;
        showing.show(hasShadowBg, dismissOnTouchOutside, dismissOnBackPressed);
        hasShadowBg = true;
        dismissOnTouchOutside = true;
        dismissOnBackPressed = true;
    }

    public void dismiss() {
        if (showing != null) {
            showing.dismiss();
            showing = null;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public XPopup watch(View view) {
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                touchPoint = new PointF(event.getRawX(), event.getRawY());
            }
            return false;
        });
        return this;
    }
}
