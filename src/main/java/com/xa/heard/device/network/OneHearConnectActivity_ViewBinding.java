/*
 * Finds the TitleBar under id title_bar, although the field is named titleBar, and stores it in
 * the activity; unbind clears it.
 */
package com.xa.heard.device.network;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

/**
 * Binds the title bar (title_bar); unbind may be called only once.
 */
public class OneHearConnectActivity_ViewBinding implements Unbinder {
    private OneHearConnectActivity target;

    public OneHearConnectActivity_ViewBinding(OneHearConnectActivity target) {
        // Falls back to the window decor view as the root for the lookup.
        this(target, target.getWindow().getDecorView());
    }

    public OneHearConnectActivity_ViewBinding(OneHearConnectActivity target, View source) {
        this.target = target;

        // Throws when title_bar is missing or is not a TitleBar, rather than leaving a null field.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    }

    @Override
    public void unbind() {
        OneHearConnectActivity target = this.target;
        // Prevents a second unbind from touching the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
    }
}
