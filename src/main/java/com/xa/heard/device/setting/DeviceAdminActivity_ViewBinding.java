/*
 * Binds the TitleBar with id titleBar to the activity's titleBar field and nulls that field when
 * unbound.
 */
package com.xa.heard.device.setting;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

/**
 * Binds the title bar (titleBar); unbind may be called only once.
 */
public class DeviceAdminActivity_ViewBinding implements Unbinder {
    private DeviceAdminActivity target;

    public DeviceAdminActivity_ViewBinding(DeviceAdminActivity target) {
        // Searches the decor view, which requires setContentView to have run.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceAdminActivity_ViewBinding(DeviceAdminActivity target, View source) {
        this.target = target;

        // Throws if the view is missing or is not a TitleBar.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        DeviceAdminActivity target = this.target;
        // Only the first unbind passes; afterwards target is null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
