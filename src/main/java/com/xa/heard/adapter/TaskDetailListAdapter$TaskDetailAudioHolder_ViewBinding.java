/*
 * Connects the six widgets of a TaskDetailListAdapter audio row to the holder's fields, and clears
 * them again on unbind. The constructor runs when the holder binds its item view, and unbind may
 * be called only once.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class TaskDetailListAdapter$TaskDetailAudioHolder_ViewBinding implements Unbinder {
    private TaskDetailListAdapter.TaskDetailAudioHolder target;

    public TaskDetailListAdapter$TaskDetailAudioHolder_ViewBinding(TaskDetailListAdapter.TaskDetailAudioHolder target,
                                                                   View source) {
        this.target = target;

        // Each lookup needs a view with that id and of the given type to exist under source;
        // otherwise it throws, and the quoted text names the field in the error.
        target.mTvAudioIcon = Utils.findRequiredViewAsType(source, R.id.tv_audio_icon, "field 'mTvAudioIcon'", ImageView.class);
        target.mTvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mTvAudioName'", TextView.class);
        target.mTvAudioDes = Utils.findRequiredViewAsType(source, R.id.tv_audio_des, "field 'mTvAudioDes'", TextView.class);
        target.mIvAudioDetial = Utils.findRequiredViewAsType(source, R.id.iv_audio_detial, "field 'mIvAudioDetial'", ImageView.class);
        target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
        target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
    }

    @Override
    public void unbind() {
        TaskDetailListAdapter.TaskDetailAudioHolder target = this.target;
        // Clearing target before the fields makes a second unbind throw instead of silently
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvAudioIcon = null;
        target.mTvAudioName = null;
        target.mTvAudioDes = null;
        target.mIvAudioDetial = null;
        target.mLlContent = null;
        target.mTvDelete = null;
    }
}
