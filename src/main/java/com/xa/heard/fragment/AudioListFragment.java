/*
 * Shows a pull-to-refresh, endlessly paged list of audio items, with a presenter doing the loading
 * and calling back through the AudioListView methods. The fragment arguments pick the list kind
 * (type 0, 1 or 2), a topic and a classify filter, and initData issues the first request. The
 * RecyclerView's adapter is a footer wrapper around the item adapter, and that footer's state is
 * what gates paging. The scroll listener asks for the next page only while the footer is not
 * Loading and the presenter reports more data. Each result, failure or hidden loader puts the
 * footer back to Normal and stops the refresh spinner.
 */
package com.xa.heard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AFragment;
import com.xa.heard.R;
import com.xa.heard.adapter.AudioListAdapter;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.AudioListPresenter;
import com.xa.heard.view.AudioListView;
import com.xa.heard.view.SendMessageCommunitor;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.EndlessRecyclerOnScrollListener;
import com.xa.heard.widget.recycleview.FooterRecyclerAdapter;
import com.xa.heard.widget.recycleview.LoadingFooter;
import com.xa.heard.widget.recycleview.RecyclerViewStateUtils;

import java.util.List;

public class AudioListFragment extends AFragment implements AudioListView {


    @BindView(R.id.rc_audio_list)
    RecyclerView mRcAudioList;
    @BindView(R.id.spl_refresh)
    SwipeRefreshLayout mSplRefresh;
    private AudioListPresenter audioListPresenter;
    private AudioListAdapter audioListAdapter;
    private SendMessageCommunitor sendMessage;
    private FooterRecyclerAdapter mFooterRecyclerAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private ResBean.ItemsBean currectItme;
    private boolean isMutiSelect;

    private int mType = 0;//0推荐 1热门 2 跟讲

    private String topic_name = "";
    private String classify = "";


    /**
     * The bind fills mRcAudioList and mSplRefresh, which initData and the callbacks use, so it
     * must run before them.
     */
    @Override
    public View initView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_audio_list, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This cast throws ClassCastException unless the host context implements
        // SendMessageCommunitor.
        sendMessage = ((SendMessageCommunitor) mContext);
        mSplRefresh.setOnRefreshListener(() -> {
            refreshData();
        });
        audioListPresenter = AudioListPresenter.newInstance(this);
        audioListPresenter.setmContext(mContext);
        // Starts with a null item list; rows appear only once getAudioListSuccess passes one in.
        audioListAdapter = new AudioListAdapter(mContext, null);
        mLinearLayoutManager = new LinearLayoutManager(mContext);
        mRcAudioList.setLayoutManager(mLinearLayoutManager);
        mRcAudioList.addOnScrollListener(mOnScrollListener);
        // The RecyclerView gets the footer wrapper rather than audioListAdapter, so
        // RecyclerViewStateUtils can show Loading or TheEnd rows below the items.
        mFooterRecyclerAdapter = new FooterRecyclerAdapter(audioListAdapter);
        mRcAudioList.setAdapter(mFooterRecyclerAdapter);
        mRcAudioList.addItemDecoration(new DiverDecoration(getActivity(), 1));
        // The footer starts as Normal so that the first scroll to the end is not blocked by the
        // Loading check.
        RecyclerViewStateUtils.setFooterViewState(mRcAudioList, LoadingFooter.State.Normal);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
            // These values are kept as read, so they may be null here, unlike refreshData, which
            // substitutes an empty classify and merges in the topic key.
            topic_name = arguments.getString("topic_name");
            classify = arguments.getString("classify");
            // A type outside 0, 1 and 2 sends no request, and the list stays empty until a
            // refresh.
            switch (mType) {
                case 1:
                    audioListPresenter.getAudioPopularList(topic_name, classify);
                    break;
                case 0:
                    audioListPresenter.getAudioRecommendList(topic_name, classify);
                    break;
                case 2:
                    audioListPresenter.getAudioTimesList(topic_name, classify);
            }
        }
    }

    public void refreshData() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mType = arguments.getInt("type");
            // Joins the topic and topic_name arguments with a comma when topic_name is present.
            // For example, topic "a" and topic_name "b" give "a,b", while a missing topic gives
            // "null,b", which the replace below turns into ",b".
            topic_name = (arguments.getString("topic_name") == null ? arguments.getString("topic") : (arguments.getString("topic") + "," + arguments.getString("topic_name")));
            topic_name=topic_name.replace("null","");
            classify = (arguments.getString("classify") == null ? "" : arguments.getString("classify"));
            // The presenter gets the same topic and classify through reFreshRes just before the
            // type-specific request goes out.
            audioListPresenter.reFreshRes(topic_name, classify);
            switch (mType) {
                case 1:

                    audioListPresenter.getAudioPopularList(topic_name, classify);
                    break;
                case 0:

                    audioListPresenter.getAudioRecommendList(topic_name, classify);
                    break;
                case 2:

                    audioListPresenter.getAudioTimesList(topic_name, classify);
                    break;


            }
        }
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();

    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
        // Also stops the pull-to-refresh spinner, and returns the footer to Normal so a failed
        // next page does not leave it in Loading, which would stop all later paging.
        RecyclerViewStateUtils.setFooterViewState(mRcAudioList, LoadingFooter.State.Normal);
        mSplRefresh.setRefreshing(false);
    }

    @Override
    public void getAudioListSuccess(List<ResBean.ItemsBean> itemsBeans) {

        audioListAdapter.setmItemsList(itemsBeans);
        audioListAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(mRcAudioList, LoadingFooter.State.Normal);
        mSplRefresh.setRefreshing(false);
    }

    @Override
    public void getAudioListFaile(String msg) {
        showTipDialog(msg);
        RecyclerViewStateUtils.setFooterViewState(mRcAudioList, LoadingFooter.State.Normal);
        mSplRefresh.setRefreshing(false);
    }

    /**
     * Fires when the list scrolls to its end. The Loading check drops repeat calls while a page is
     * still in flight, and only the callbacks above move the footer out of Loading.
     */
    private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(mRcAudioList);
            if (state == LoadingFooter.State.Loading) {
                return;
            }
            // When the presenter reports no more data, the footer switches to TheEnd and no
            // request is made.
            if (audioListPresenter.isMoreable()) {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRcAudioList, audioListPresenter.getLimit(),
                        LoadingFooter.State.Loading, null);
                // Uses the current fields, so pages after a refreshData use the merged topic
                // string and not the value read in initData.
                audioListPresenter.getResMore(topic_name,classify);
            } else {
                RecyclerViewStateUtils.setFooterViewState(getActivity(), mRcAudioList, audioListPresenter.getLimit(),
                        LoadingFooter.State.TheEnd, null);
            }
        }
    };


}
