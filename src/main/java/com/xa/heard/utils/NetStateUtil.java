/*
 * Keeps a tip view in step with connectivity. listen stores the view and the application context,
 * registers the receiver for connectivity broadcasts and updates once. Each broadcast and each
 * setShowNetState call reruns update, and clear unregisters the receiver and drops both
 * references.
 */
package com.xa.heard.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.xa.heard.utils.rxjava.NetworkUtils;
import com.xa.heard.widget.NetTipView;

/**
 * Shows a screen's net tip while the network is gone: listen() registers for connectivity changes,
 * showNetState turns the tip on or off (a screen out of sight shows none), clear() unregisters.
 */
public class NetStateUtil {

    /**
     * Null before listen and after clear; update does nothing while it is null.
     */
    private Context context;
    private NetTipView tipView;
    private boolean showNetState = false;

    /**
     * The intent is ignored, so any connectivity broadcast simply rechecks the network.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    public void listen(NetTipView tipView, Context context) {
        // Null arguments return early and leave an earlier registration in place.
        if (tipView == null || context == null) return;
        // Unregisters a previous listen first, so the one receiver is never registered twice.
        clear();
        this.tipView = tipView;
        this.context = context.getApplicationContext();
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Sets the tip at once instead of waiting for the next broadcast.
        update();
    }

    public boolean isShowNetState() {
        return showNetState;
    }

    public void setShowNetState(boolean showNetState) {
        this.showNetState = showNetState;
        update();
    }

    public void clear() {
        if (context != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
                // not registered
            }
        }
        context = null;
        tipView = null;
    }

    private void update() {
        if (tipView == null || context == null) return;
        // The no-network tip shows only when both hold, e.g. showNetState true and the network
        // down; otherwise a tip for which isNotWork is true is hidden.
        if (showNetState && !NetworkUtils.isNetworkAvailable(context)) {
            tipView.showNoNet();
        } else if (tipView.isNotWork()) {
            tipView.hide();
        }
    }
}
