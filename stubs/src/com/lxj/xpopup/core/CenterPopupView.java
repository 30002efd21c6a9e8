// Stand-in for XPopup (com.lxj.xpopup, not served): a popup centred on the screen.
package com.lxj.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

public class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }

    @Override
    protected void placeContent(View content) {
        ((LayoutParams) content.getLayoutParams()).gravity = Gravity.CENTER;
    }
}
