/*
 * Looks up the TitleBar with id base_title_bar and stores it in the activity's titleBar field,
 * then clears that field on unbind.
 */
package com.xa.heard.device;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

/**
 * Binds the title bar (base_title_bar); unbind may be called only once.
 */
public class DeviceCommonActivity_ViewBinding implements Unbinder {
    private DeviceCommonActivity target;

    public DeviceCommonActivity_ViewBinding(DeviceCommonActivity target) {
        // Passes the window decor view as the search root, which depends on the layout having been
        // set already.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceCommonActivity_ViewBinding(DeviceCommonActivity target, View source) {
        this.target = target;

        // Throws if base_title_bar is missing or is not a TitleBar, so titleBar is never left
        // silently null.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.base_title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        DeviceCommonActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the field is nulled, so a later unbind fails the check above.
        this.target = null;

        target.titleBar = null;
    }
}
