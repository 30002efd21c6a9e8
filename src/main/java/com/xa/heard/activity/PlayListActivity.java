/*
 * Lists songs, taken either from the list handed over in the intent or, without one, from
 * PlayManager's total list converted by MediaUtils. initData builds the adapter from that source
 * and shows the empty state, stopping early when the list has nothing. retry reloads from the same
 * source and finishes the RecyclerView setup if it was skipped. The title bar's click clears both
 * lists, stops playback and closes the screen. bottomPlayView, from the base activity, is resumed
 * with the screen and sees every touch.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.PlayListAdapter;
import com.xa.heard.eventbus.ClosePlay;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.utils.MediaUtils;
import com.xa.heard.view.PlayView;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.recycleview.DiverDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class PlayListActivity extends AActivity implements PlayView, EmptyLayout.EmptyRetry {
    @BindView(R.id.rc_play_list)
    RecyclerView mRcPopularList;

    private PlayListAdapter mPlayListAdapter;


    /**
     * Without the "playList" extra, the screen shows PlayManager's total list.
     */
    public static Intent initIntent(Context mContext) {
        Intent intent = new Intent(mContext, PlayListActivity.class);
        return intent;
    }

    /**
     * The cast only succeeds if the list's runtime class is Serializable, such as ArrayList;
     * otherwise it throws ClassCastException.
     */
    public static Intent initIntent(Context mContext, List<ResBean.ItemsBean> playList) {
        Intent intent = new Intent(mContext, PlayListActivity.class);
        intent.putExtra("playList", (Serializable) playList);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_play_list);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDefaultTitleBar(R.string.title_play_list);
        mTitleBar.setRightText(R.string.empty_list);
        mTitleBar.setRightTextC(R.color.colorPrimary2);
        mTitleBar.setLeftClickBack(true);
        // TitleBar.onClick takes a Kotlin function, so the lambda returns Unit.INSTANCE. It sends
        // the click to onRightClick.
        mTitleBar.onClick(() -> {
            onRightClick();
            return Unit.INSTANCE;
        });

        // The same source choice is repeated in retry, so the two must change together.
        if (getIntent().getSerializableExtra("playList") == null) {
            mPlayListAdapter = new PlayListAdapter(mContext, MediaUtils.converFromRes(PlayManager.getInstance(mContext).getTotalList()));
        } else {
            mPlayListAdapter = new PlayListAdapter(mContext, (List<ResBean.ItemsBean>) getIntent().getSerializableExtra("playList"));
        }
        // Returning here leaves the RecyclerView with no adapter, layout manager or divider. retry
        // checks for that missing adapter and completes the setup.
        if (mPlayListAdapter.getmResList().isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.play_task_null));
            return;
        } else {
            emptyLayout.show();
        }
        mRcPopularList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcPopularList.setAdapter(mPlayListAdapter);
        mRcPopularList.addItemDecoration(new DiverDecoration(mContext, 1));
        mPlayListAdapter.notifyDataSetChanged();
        mPlayListAdapter.setMoreAble(false);
    }

    public void onRightClick() {
        EventBus.getDefault().post(new ClosePlay());
        PlayManager playManager = PlayManager.getInstance(mContext);
        if (playManager.getTotalList() != null && mPlayListAdapter.getmResList() != null) {
            // removeAll with the list itself empties it in place, so every holder of this same
            // list object sees it empty.
            playManager.getTotalList().removeAll(playManager.getTotalList());
            mPlayListAdapter.getmResList().removeAll(mPlayListAdapter.getmResList());
            playManager.stop();
            mPlayListAdapter.notifyDataSetChanged();
            mRcPopularList.setAdapter(mPlayListAdapter);
            PlayManager.getInstance(getApplicationContext()).stop();
            emptyLayout.showNoData(mContext.getString(R.string.play_task_null));
        }
        // The screen closes whether or not the lists were cleared.
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomPlayView.setResume();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch reaches bottomPlayView before normal dispatch, and the return value is still
        // the default dispatch's.
        bottomPlayView.setTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Wraps the fetched resource in a one-song list, hands it to PlayManager, starts dispatch,
     * then refreshes the bottom player.
     */
    @Override
    public void getResDetailSuccess(ResBean.ItemsBean bean) {
        Song song = new Song(bean);
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        PlayManager.getInstance(this).getSongs(this, songs);
        PlayManager.getInstance(this).dispatch();
        bottomPlayView.getRes();
    }

    @Override
    public void retry() {
        if (getIntent().getSerializableExtra("playList") == null) {
            emptyLayout.show();
            mPlayListAdapter.setmResList(MediaUtils.converFromRes(PlayManager.getInstance(mContext).getTotalList()));
            mPlayListAdapter.notifyDataSetChanged();
        } else {
            emptyLayout.show();
            mPlayListAdapter.setItemsBeanList((List<ResBean.ItemsBean>) getIntent().getSerializableExtra("playList"));
            mPlayListAdapter.notifyDataSetChanged();
        }
        // The adapter is missing only after initData returned on an empty list. The check also
        // keeps the divider from being added a second time.
        if (mRcPopularList.getAdapter() == null) {
            mRcPopularList.setLayoutManager(new LinearLayoutManager(mContext));
            mRcPopularList.setAdapter(mPlayListAdapter);
            mRcPopularList.addItemDecoration(new DiverDecoration(mContext, 1));
            mPlayListAdapter.setMoreAble(false);
        }
    }
}
