/*
 * Binds the fragment's two views by id into its package-visible fields, and unbind nulls them
 * along with the stored target. Each lookup fails at bind time if the id is missing from the view
 * tree or the view has another type. Because unbind clears target first, a second unbind throws
 * IllegalStateException instead of running twice.
 */
package com.xa.heard.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class AudioListFragment_ViewBinding implements Unbinder {
    private AudioListFragment target;

    public AudioListFragment_ViewBinding(AudioListFragment target, View source) {
        this.target = target;

        target.mRcAudioList = Utils.findRequiredViewAsType(source, R.id.rc_audio_list, "field 'mRcAudioList'", RecyclerView.class);
        target.mSplRefresh = Utils.findRequiredViewAsType(source, R.id.spl_refresh, "field 'mSplRefresh'", SwipeRefreshLayout.class);
    }

    @Override
    public void unbind() {
        AudioListFragment target = this.target;
        // After a first unbind the fragment's view fields are null, so code still touching them
        // must check for null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRcAudioList = null;
        target.mSplRefresh = null;
    }
}
