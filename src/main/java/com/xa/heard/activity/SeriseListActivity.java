/*
 * Shows a paged list of series for one channel, classify or topic, with the bottom player bar.
 * Launch parameters travel as intent extras, except the title, which initIntent keeps in a static
 * field that initData reads. A SeriseListPresenter attached as a fragment loads the list and
 * reports back through getSeriseListSuccess. Scrolling to the end asks it for more pages while a
 * footer shows the loading or end state. Each resume and retry reloads the list, as do pay, borrow
 * and return events, which first reset the cached channel record's timestamp to 0.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.SeriseListAdapter;
import com.xa.heard.eventbus.BorrowSuccess;
import com.xa.heard.eventbus.PaySuccess;
import com.xa.heard.eventbus.ReturnBorrow;
import com.xa.heard.model.bean.SeriseTypeBean;
import com.xa.heard.model.network.ChannelItem;
import com.xa.heard.model.network.ChannelResData;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.SeriseListPresenter;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Album;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rule;
import com.xa.heard.view.PlayView;
import com.xa.heard.view.SeriseListView;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.EndlessRecyclerOnScrollListener;
import com.xa.heard.widget.recycleview.FooterRecyclerAdapter;
import com.xa.heard.widget.recycleview.LoadingFooter;
import com.xa.heard.widget.recycleview.RecyclerViewStateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeriseListActivity extends AActivity implements PlayView, PlayManager.Callback, SeriseListView, EmptyLayout.EmptyRetry {


    @BindView(R.id.rc_serise_list)
    RecyclerView mRcSeriseList;
    private SeriseListPresenter mSeriseListPresenter;
    private SeriseListAdapter mSeriseListAdapter;
    private FooterRecyclerAdapter mFooterRecyclerAdapter;
    /**
     * Being static, it holds the title from the last initIntent call that passed one; the
     * one-argument initIntent leaves it unchanged.
     */
    private static String mTitle;


    public static Intent initIntent(Context context) {
        return new Intent(context, SeriseListActivity.class);
    }

    public static Intent initIntent(Context context, String type, String title) {
        Intent intent = new Intent(context, SeriseListActivity.class);
        mTitle = title;
        // Stored as the channel name that getChannelName reads; this variant sets no classify, so
        // lookups use the id derived from the name.
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent initIntent(Context context, String topicName, String classify, String title) {
        Intent intent = new Intent(context, SeriseListActivity.class);
        mTitle = title;
        intent.putExtra("topicName", topicName);
        intent.putExtra("classify", classify);
        return intent;
    }

    public static Intent initIntent(Context context, String topicName, String topicIds, String classify, String title) {
        Intent intent = new Intent(context, SeriseListActivity.class);
        mTitle = title;
        intent.putExtra("topicName", topicName);
        intent.putExtra("topicIds", topicIds);
        intent.putExtra("classify", classify);
        return intent;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_serise_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the subscribers below fire only while
        // the screen exists.
        EventBus.getDefault().register(this);
        mSeriseListPresenter = SeriseListPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction()
                .add(mSeriseListPresenter, "SeriseListPresenter")
                .commit();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A missing title shows as empty text.
        initDefaultTitleBar(mTitle == null ? "" : mTitle);
        mTitleBar.setLeftClickBack(true);
        mSeriseListAdapter = new SeriseListAdapter(mContext, null);
        //解决嵌套滑动冲突
        mRcSeriseList.setNestedScrollingEnabled(false);
        mRcSeriseList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcSeriseList.setAdapter(mSeriseListAdapter);
        // The footer adapter wraps the list adapter and is what the RecyclerView ends up showing,
        // so change notifications go to it.
        mFooterRecyclerAdapter = new FooterRecyclerAdapter(mSeriseListAdapter);
        mRcSeriseList.setAdapter(mFooterRecyclerAdapter);
        mRcSeriseList.addItemDecoration(new DiverDecoration(this, 1));
        mRcSeriseList.addOnScrollListener(mOnScrollListener);

        // Starts in Normal so the first scroll to the end can trigger a page load.
        RecyclerViewStateUtils.setFooterViewState(mRcSeriseList, LoadingFooter.State.Normal);
        mSeriseListPresenter.setClassify(getClassify());
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume re-sends the classify and reloads the list, so returning to this screen
        // refreshes it.
        mSeriseListPresenter.setClassify(getClassify());
        mSeriseListPresenter.reFreshSeriseList();
        bottomPlayView.setResume();
        // Looks up cached data for the first comma-separated classify id, e.g. "12,34" gives 12,
        // or for id 1 when classify is empty; a non-numeric first entry makes parseLong throw. If
        // nothing is cached, the no-network view is shown with this activity as the retry handler.
        ChannelResData channelResData = ChannelResData.getDataFromDB(!TextUtils.isEmpty(getClassify()) ? Long.parseLong(getClassify().split(",")[0]) : 1);
        if (channelResData == null) {
            emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each touch is first offered to the bottom player bar; normal dispatch and its result are
        // unchanged.
        bottomPlayView.setTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void getResDetailSuccess(ResBean.ItemsBean res) {
        // Plays the single resource: it is wrapped in a one-song list, handed to PlayManager and
        // dispatched, and only then does the bar fetch the resource it shows.
        Song song = new Song(res);
        List<Song> mPlayingSongs = new ArrayList<>();
        mPlayingSongs.add(song);
        PlayManager.getInstance(this).getSongs(this, mPlayingSongs);
        PlayManager.getInstance(this).dispatch();
        bottomPlayView.getRes();
    }

    @Override
    public void onPlayListPrepared(List<Song> songs) {
        //播放音频资源列表准备ok
    }

    @Override
    public void onAlbumListPrepared(List<Album> albumSet) {
        //专辑列表
    }

    @Override
    public void onPlayRuleChanged(Rule rule) {
        //播放规则改变
    }

    @Override
    public void onShutdown() {
        //程序关闭播放
    }


    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }

    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            // While a page request is in flight the footer stays Loading, so repeated end-of-list
            // scrolls do not start a second request.
            if (RecyclerViewStateUtils.getFooterViewState(mRcSeriseList) == LoadingFooter.State.Loading) {
                return;
            }
            //底部上拉刷新
            if (mSeriseListPresenter.isMoreable()) {
                //判断是否还有下一页
                RecyclerViewStateUtils.setFooterViewState(SeriseListActivity.this, mRcSeriseList, mSeriseListPresenter.getLimit(), LoadingFooter.State.Loading, null);
                // The footer is set to Loading before the request; getSeriseListSuccess sets it
                // back to Normal.
                mSeriseListPresenter.getSeriseListMore();
            } else {
                // With no more pages the footer shows the end state and no request is made.
                RecyclerViewStateUtils.setFooterViewState(SeriseListActivity.this, mRcSeriseList, mSeriseListPresenter.getLimit(), LoadingFooter.State.TheEnd, null);
            }
        }
    };

    @Override
    public void getSeriseListSuccess(List<ChannelItem> channelItem) {
        // An empty result replaces the list with the no-data view.
        if (channelItem.isEmpty()) {
            emptyLayout.showNoData(mContext.getString(R.string.no_data));
        } else {
            emptyLayout.show();
            mSeriseListAdapter.setmSeriseList(channelItem);
            mFooterRecyclerAdapter.notifyDataSetChanged();
            // Resetting the footer to Normal ends the Loading state from onLoadNextPage and allows
            // the next page load.
            RecyclerViewStateUtils.setFooterViewState(mRcSeriseList, LoadingFooter.State.Normal);
        }
    }


    @Override
    public void getSeriseTypeSuccess(List<SeriseTypeBean> seriseType) {
        //获取分组成功

    }

    /**
     * All three events are delivered on the main thread and refresh through refreshState.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccess success) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void borrowSuccess(BorrowSuccess success) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnBorrow(ReturnBorrow res) {
        refreshState();
    }

    private void refreshState() {
        // Null for intents built without a type extra, which leaves the id at 0.
        String channelName = getChannelName();

        // The id is 0 when there is no channel name. Otherwise it is built by joining the decimal
        // char codes of the name. For example, "AB" gives "6566", which is 6566. A long name that
        // exceeds the long range takes the id SeriseListPresenter stores its list under.
        long oldChannelId = 0;
        if (channelName != null && !channelName.isEmpty()) {
            StringBuilder mChannelName2ChannelID = new StringBuilder();
            char[] temp = channelName.toCharArray();
            for (char c : temp) {
                mChannelName2ChannelID.append((int) c);
            }
            try {
                oldChannelId = Long.parseLong(mChannelName2ChannelID.toString());
            } catch (NumberFormatException e) {
                // On overflow the id is Long.MAX_VALUE minus the hash of the joined digits read as
                // an unsigned 32-bit number, so it lies between Long.MAX_VALUE - 4294967295 and
                // Long.MAX_VALUE. Four characters with five-digit codes already give 20 digits and
                // take this path.
                oldChannelId = Long.MAX_VALUE - (mChannelName2ChannelID.toString().hashCode() & 0xFFFFFFFFL);
            }
        }
        // Classify wins whenever it is non-empty. An empty classify falls back to the channel
        // name id.
        ChannelResData channelResData = ChannelResData.getDataFromDB(!TextUtils.isEmpty(getClassify()) ? Long.parseLong(getClassify().split(",")[0]) : oldChannelId);
        if (channelResData != null) {
            // The cached record's timestamp is reset to 0 and saved before the reload below; when
            // no record exists, only the reload happens.
            channelResData.setTimestampLast("0");
            channelResData.saveDataToDB();
        }
        mSeriseListPresenter.reFreshSeriseList();
    }

    @Override
    public String getClassify() {
        // Holds comma-separated ids of which only the first is used for cache lookups here; it is
        // null for intents built with a type.
        return getIntent().getStringExtra("classify");
    }

    @Override
    public String getChannelName() {
        // The type extra also serves as the channel name that refreshState turns into an id.
        return getIntent().getStringExtra("type");
    }

    @Override
    public String getTopicName() {
        return getIntent().getStringExtra("topicName");
    }

    @Override
    public String getTopicIds() {
        return getIntent().getStringExtra("topicIds");
    }

    @Override
    public Song getCurrentSong() {
        return null;
    }

    @Override
    public Long getSeriseId() {
        return null;
    }

    @Override
    public void onPlayStateChanged(int state, Song song) {
        super.onPlayStateChanged(state, song);

    }

    @Override
    public void retry() {
        // Repeats the resume reload but skips the cache check, so the no-network view is not shown
        // again from here.
        mSeriseListPresenter.setClassify(getClassify());
        mSeriseListPresenter.reFreshSeriseList();
    }


}
