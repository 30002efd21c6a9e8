/*
 * Two panels take turns on screen: the hot-term panel at start and after a reset, and the result
 * panel once a search reply carries data. The search key, the search icon and a tag tap all go
 * through search. search asks the presenter to refresh and also requests the series, and the
 * series adapter and both count labels are filled straight from that reply. Audio rows arrive
 * separately through getAudioListSuccess. The hot terms are fetched once, in initData.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.AudioListAdapter;
import com.xa.heard.adapter.SeriseListAdapter;
import com.xa.heard.model.network.ChannelItem;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.AudioSearchPresenter;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.HotSearchResponse;
import com.xa.heard.utils.rxjava.response.ResResponse;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.AudioSearchView;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches by name: the audio through AudioSearchPresenter, the series and both counts through
 * ResApi.search; the server's hot search terms (ResApi.hotSearch) are tags that search their term.
 */
public class AudioSearchActivity extends AActivity implements AudioSearchView {
    @BindView(R.id.et_serach)
    EditText mEtSerach;
    @BindView(R.id.tag_flow)
    TagFlowLayout mTagFlow;
    @BindView(R.id.rc_default_data)
    RecyclerView mRcDefaultData;
    @BindView(R.id.rc_audio_list)
    RecyclerView mRcAudioList;
    @BindView(R.id.ll_hot_search)
    LinearLayout mLlHotSearch;
    @BindView(R.id.ll_search_result)
    LinearLayout mLlSearchResult;
    @BindView(R.id.rl_search)
    RelativeLayout mRlSearch;
    @BindView(R.id.tv_search_count)
    TextView mTvSearchCount;
    @BindView(R.id.rc_series_list)
    RecyclerView mRcSeriesList;
    @BindView(R.id.tv_search_series_count)
    TextView mTvSearchSeriesCount;

    private AudioListAdapter mAudioListAdapter;
    private SeriseListAdapter mSeriseListAdapter;
    private AudioSearchPresenter mAudioSearchPresenter;

    public static Intent initIntent(Context context) {
        return new Intent(context, AudioSearchActivity.class);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_audio_search);
        ButterKnife.bind(this);
        // The presenter is attached as a fragment with no container. commit is asynchronous, so
        // the fragment is only added after initView returns, while setmContext below runs at once.
        mAudioSearchPresenter = AudioSearchPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mAudioSearchPresenter, "AudioSearchPresenter").commit();
        mAudioSearchPresenter.setmContext(mContext);
        mAudioListAdapter = new AudioListAdapter(mContext, new ArrayList<>());
        mRcAudioList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcAudioList.setAdapter(mAudioListAdapter);
        mSeriseListAdapter = new SeriseListAdapter(mContext, new ArrayList<>());
        mRcSeriesList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcSeriesList.setAdapter(mSeriseListAdapter);
        // Only the keyboard's search action is handled and consumed; any other action returns
        // false, so the editor keeps its default behaviour.
        mEtSerach.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(mEtSerach.getText().toString().trim());
                return true;
            }
            return false;
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The hot-term panel is made visible before the request, so it shows even while the tags
        // are still loading.
        showHotSearch();
        Request.request(HttpUtil.res().hotSearch(), "hotSearch", new Result<HotSearchResponse>() {
            @Override
            public void get(HotSearchResponse response) {
                String data = response.getData();
                // The reply's data is a JSON array of strings; for example ["a","b"] gives two
                // tags, and an empty string gives none.
                String[] terms = data.isEmpty() ? new String[0] : new Gson().fromJson(data, String[].class);
                // Old tags are cleared first, so a repeated reply does not add them twice.
                mTagFlow.removeAllViews();
                for (String term : terms) {
                    TextView tag = new TextView(mContext);
                    tag.setText(term);
                    // A tag writes its term into the box before searching, so getKeyWords returns
                    // the same text that the search used.
                    tag.setOnClickListener(v -> {
                        mEtSerach.setText(term);
                        search(term);
                    });
                    mTagFlow.addView(tag);
                }
            }
        });
    }

    @butterknife.OnClick({R.id.iv_search_org, R.id.object_reset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_search_org:
                search(mEtSerach.getText().toString().trim());
                break;
            case R.id.object_reset:
                // Reset only switches panels; the result lists keep their old rows, hidden, until
                // the next search.
                mEtSerach.setText("");
                showHotSearch();
                break;
        }
    }

    private void showHotSearch() {
        mLlHotSearch.setVisibility(View.VISIBLE);
        mLlSearchResult.setVisibility(View.GONE);
    }

    private void search(String key) {
        // A key that is empty after trimming does nothing: there is no refresh, no request and no
        // panel change.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // The presenter refresh and the series request are both started here and neither is
        // awaited, so the two lists can fill in either order.
        mAudioSearchPresenter.reFreshRes();
        Request.request(HttpUtil.res().search(key, String.valueOf(User.orgId()), User.template()), "search",
                new Result<ResResponse>() {
                    @Override
                    public void get(ResResponse response) {
                        ResResponse.DataBean data = response.getData();
                        // A reply without data leaves both panels and both lists as they were.
                        if (data == null) {
                            return;
                        }
                        List<ChannelItem> series = new ArrayList<>();
                        for (ResResponse.DataBean.ChannelBean channel : data.getChannel()) {
                            // Each channel becomes one ChannelItem; the two zero arguments are not
                            // taken from the reply.
                            series.add(new ChannelItem(channel.getChannel_id(), channel.getChannel_name(), 0,
                                    channel.getChannel_price(), channel.getPay_num(), 0, channel.getPoster(),
                                    channel.getChannel_desc(), channel.getRes_count()));
                        }
                        // The series list is replaced, not appended to, so each search shows only
                        // its own series.
                        mSeriseListAdapter.setmSeriseList(series);
                        mSeriseListAdapter.notifyDataSetChanged();
                        // The audio count shows the reply's total, and the series count below
                        // shows its channel_count; each is a format argument of its string.
                        mTvSearchCount.setText(getString(R.string.search_audio_count, data.getTotal()));
                        mTvSearchSeriesCount.setText(getString(R.string.search_series_count, data.getChannel_count()));
                        mLlHotSearch.setVisibility(View.GONE);
                        mLlSearchResult.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public String getKeyWords() {
        return mEtSerach.getText().toString().trim();
    }

    @Override
    public String getTopicName() {
        return null;
    }

    @Override
    public void getAudioListSuccess(List<ResBean.ItemsBean> data) {
        // The presenter's data replaces the whole audio list rather than being added to it.
        mAudioListAdapter.setmItemsList(data);
        mAudioListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getResByIdSuccess(ResBean.ItemsBean item) {
    }

    @Override
    public void getAudioListFail(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }
}
