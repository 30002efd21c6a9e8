// Stand-in for XPopup (com.lxj.xpopup, not served): a popup opened where a watched view was last
// touched (see XPopup.watch), kept inside the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.View;

import com.lxj.xpopup.XPopup;

public class AttachPopupView extends BasePopupView {
    public AttachPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(View content) {
        LayoutParams lp = (LayoutParams) content.getLayoutParams();
        PointF point = XPopup.touchPoint;
        if (point == null) {
            lp.gravity = Gravity.CENTER;
            return;
        }
        lp.gravity = Gravity.TOP | Gravity.START;
        content.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
            int x = (int) Math.max(0, Math.min(point.x, getWidth() - v.getWidth()));
            int y = (int) Math.max(0, Math.min(point.y, getHeight() - v.getHeight()));
            if (v.getTranslationX() != x || v.getTranslationY() != y) {
                v.setTranslationX(x);
                v.setTranslationY(y);
            }
        });
    }
}
