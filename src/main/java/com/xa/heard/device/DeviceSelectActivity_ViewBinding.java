/*
 * Binds DeviceSelectActivity.rv_device_list to the RecyclerView with id rv_device_list, looked up
 * in the given view or, by default, the activity window's decor view; unbind clears it.
 */
package com.xa.heard.device;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class DeviceSelectActivity_ViewBinding implements Unbinder {
    private DeviceSelectActivity target;

    public DeviceSelectActivity_ViewBinding(DeviceSelectActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public DeviceSelectActivity_ViewBinding(DeviceSelectActivity target, View source) {
        this.target = target;

        target.rv_device_list = Utils.findRequiredViewAsType(source, R.id.rv_device_list, "field 'rv_device_list'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        DeviceSelectActivity target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rv_device_list = null;
    }
}
