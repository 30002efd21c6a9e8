/*
 * Binds the TitleBar with id titleBar into the activity field of the same name and releases it on
 * unbind.
 */
package com.xa.heard.device.ble.radble;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

/**
 * Binds the title bar (titleBar); unbind may be called only once.
 */
public class WifiSerchActivity_ViewBinding implements Unbinder {
    private WifiSerchActivity target;

    public WifiSerchActivity_ViewBinding(WifiSerchActivity target) {
        // Uses the decor view, so this runs only after the content view is set.
        this(target, target.getWindow().getDecorView());
    }

    public WifiSerchActivity_ViewBinding(WifiSerchActivity target, View source) {
        this.target = target;

        // Throws if titleBar is missing from the layout or is of another type.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        WifiSerchActivity target = this.target;
        // target is set to null right after this check, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
