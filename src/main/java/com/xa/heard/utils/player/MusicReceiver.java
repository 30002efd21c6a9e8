/*
 * Forwards the broadcast actions "play", "next" and "cancel" to the shared PlayManager as
 * dispatch, next and stop. Any other action is only logged. Before playing on a network other than
 * Wi-Fi while the stored play-network setting is 0, it shows a dialog that cannot be cancelled by
 * touching outside it. Confirming the dialog plays and sets that setting to 1.
 */
package com.xa.heard.utils.player;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.shared.User;

public class MusicReceiver extends BroadcastReceiver {
    private AApplication application;
    @Override
    public void onReceive(Context context, Intent intent) {
        application = AApplication.getApplicationInstants();
        String action = intent.getAction();
        Log.d("myAction","-----------"+action+"-------");
        if ("play".equals(action)) {
            // Prompt only when the network type string is not "WIFI" and User.playNet() reads 0.
            // In every other case play starts at once below.
            if (!"WIFI".equals(DeviceUtils.getNetworkTypeString(context)) && 0 == User.playNet()) {
                new AlertDialog.Builder(context).setTitle(R.string.tips)
                        .setMessage("当前处于非WIFI联网，是否继续？\n (设置中的通用选项可以设置非WIFI是否播放)").setPositiveButton(R.string.sure, (di, i) -> {
                    PlayManager.getInstance(context).dispatch();
                    // Saved after dispatch, so the next "play" off Wi-Fi no longer matches the 0
                    // check above.
                    User.editPlayNet(1);
                }).setNegativeButton(R.string.cancel, (di, i) -> di.dismiss())
                        .setCancelable(false).create().show();
                // Returning leaves playback to the positive button alone. The negative button only
                // dismisses.
                return;
            }
            PlayManager.getInstance(context).dispatch();
        } else if ("next".equals(action)) {
            PlayManager.getInstance(context).next();
        } else if ("cancel".equals(action)) {
            PlayManager.getInstance(context).stop();
        }
    }
}
