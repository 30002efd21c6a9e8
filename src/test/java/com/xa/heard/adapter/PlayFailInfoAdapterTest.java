/*
 * Checks that PlayFailInfoAdapter binds one FailInfo into its row: it creates a holder, binds
 * position 0, and reads both text views. As the asserts show, the constructor's second argument
 * lands in the title view and the first in the content view.
 */
package com.xa.heard.adapter;

import static org.junit.Assert.assertEquals;

import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.xa.heard.R;
import com.xa.heard.model.network.FailInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayFailInfoAdapterTest {

    @Test
    public void rowShowsTheFailureTitleAndMessage() {
        List<FailInfo> infos = new ArrayList<>();
        infos.add(new FailInfo("device offline", "Speaker 1"));
        PlayFailInfoAdapter adapter = new PlayFailInfoAdapter(infos);
        // The bare FrameLayout only gives the inflated row a context and a parent.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        PlayFailInfoAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals(1, adapter.getItemCount());
        assertEquals("Speaker 1", ((TextView) holder.itemView.findViewById(R.id.tv_title_play_fail_info)).getText().toString());
        assertEquals("device offline", ((TextView) holder.itemView.findViewById(R.id.tv_content_play_fail_info)).getText().toString());
    }
}
