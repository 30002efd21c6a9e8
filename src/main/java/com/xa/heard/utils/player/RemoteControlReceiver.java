/*
 * Turns media-button key events into PlayManager calls, acting only on key release. Play/pause is
 * debounced through a one-thread scheduler. A first press schedules play/pause one second later. A
 * second press within that second cancels it and skips to the next track instead. The receiving
 * thread and the scheduled task share isTimerStart and pendingDispatch, and both guard them with
 * this receiver's monitor.
 */
package com.xa.heard.utils.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class RemoteControlReceiver extends BroadcastReceiver {
    /**
     * One worker thread per receiver instance. It runs the delayed play/pause tasks.
     */
    private ScheduledExecutorService executorService=null;
    /**
     * Handle to the waiting play/pause task, kept so a second press can cancel it.
     */
    private ScheduledFuture<?> pendingDispatch;
    /**
     * True while a delayed play/pause is waiting. Read and written only under this receiver's
     * lock.
     */
    private boolean isTimerStart;
    public RemoteControlReceiver(){
        executorService = Executors.newScheduledThreadPool(1);
    }
    @Override
    public void onReceive(final Context context,Intent intent) {

        Bundle bundle = intent.getExtras();
        bundle.keySet();
        // Expects the intent to carry extras holding a KeyEvent under EXTRA_KEY_EVENT.
        KeyEvent keyEvent = (KeyEvent) bundle.getParcelable(Intent.EXTRA_KEY_EVENT);
        // 只处理按键抬起事件
        if (keyEvent.getAction() == KeyEvent.ACTION_UP ) {
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // 一秒内再次按下切换下一首，否则延时执行播放/暂停
                    synchronized (this) {
                    // Second press inside the window. cancel(false) does not interrupt a task that
                    // has already started. Such a task then waits for this lock, sees the flag
                    // cleared and returns without dispatching.
                    if(isTimerStart){
                        if (pendingDispatch != null) {
                            pendingDispatch.cancel(false);
                        }
                        isTimerStart=false;
                        PlayManager.getInstance(context).next();

                    }else{
                        pendingDispatch = executorService.schedule(new Runnable() {
                            @Override
                            public void run() {
                                // Clearing the flag before dispatch reopens the window, so the next
                                // press starts a new one-second wait.
                                synchronized (RemoteControlReceiver.this) {
                                    if (!isTimerStart) {
                                        return;
                                    }
                                    isTimerStart=false;
                                }
                                PlayManager.getInstance(context).dispatch();
                            }
                        }, 1000, TimeUnit.MILLISECONDS);
                        // Set after scheduling but still under the lock. The task must take the
                        // same lock before reading the flag, so it always sees true here.
                        isTimerStart=true;
                    }
                    }

                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    // Stop is issued before release, so playback ends before the player is
                    // released.
                    PlayManager.getInstance(context).stop();
                    PlayManager.getInstance(context).release();
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    PlayManager.getInstance(context).next();
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    PlayManager.getInstance(context).previous();
                    break;
                default:
                    break;
            }
        }
    }
}
