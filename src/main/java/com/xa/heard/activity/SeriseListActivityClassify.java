/*
 * Shows the channel list of one series, filtered by two spinners: a type (version) spinner and a
 * grade spinner. initIntent packs the launch arguments into a "params" bundle, initView attaches
 * the presenter as a fragment, and initData builds the list and asks the presenter for the type
 * list. The presenter answers through the SeriseListView callbacks. getSeriseTypeSuccess fills the
 * type spinner and restores the last chosen version from a SeriesRecord, and choosing a type makes
 * the presenter refresh the list. getSeriseListSuccess then fills the grade spinner and the list,
 * and choosing a grade filters the list and saves the channel to the same record. Pay, borrow and
 * return events clear the ChannelResData cache and run this chain again.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.adapter.ClassifyListAdapter;
import com.xa.heard.adapter.SpinnerSingleShowAdapter;
import com.xa.heard.eventbus.BorrowSuccess;
import com.xa.heard.eventbus.PaySuccess;
import com.xa.heard.eventbus.ReturnBorrow;
import com.xa.heard.model.bean.SeriseTypeBean;
import com.xa.heard.model.network.ChannelItem;
import com.xa.heard.model.network.ChannelResData;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.model.network.SeriesRecord;
import com.xa.heard.presenter.SeriseListPresenter;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Album;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rule;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.PlayView;
import com.xa.heard.view.SeriseListView;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.Spinner;
import com.xa.heard.widget.recycleview.DiverDecoration;
import com.xa.heard.widget.recycleview.EndlessRecyclerOnScrollListener;
import com.xa.heard.widget.recycleview.FooterRecyclerAdapter;
import com.xa.heard.widget.recycleview.LoadingFooter;
import com.xa.heard.widget.recycleview.RecyclerViewStateUtils;
import com.xa.heard.widget.scrollview.GrayScaleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SeriseListActivityClassify extends AActivity implements PlayView, PlayManager.Callback, SeriseListView, EmptyLayout.EmptyRetry {
    /**
     * Static, set in initParam before the activity exists, and set again from the intent bundle
     * in initData so the title matches this screen's intent.
     */
    private static String mTitle;
    /**
     * Static and set in initIntent from the type of the launching context, so it is shared by
     * every instance of this screen.
     */
    private static boolean needFinish;
    @BindView(R.id.rc_serise_list)
    RecyclerView mRcSeriseList;
    @BindView(R.id.sp_serise_type)
    Spinner mSpSeriseType;
    /**
     * Both spinner adapters stay null until their first successful result, which is why the
     * selection listeners check for null before using them.
     */
    private SpinnerSingleShowAdapter<ChannelItem> mSpinnerGradeAdapter;
    private SpinnerSingleShowAdapter<SeriseTypeBean> mSpinnerTypeAdapter;
    @BindView(R.id.sp_grade)
    Spinner mSpGrade;

    private FooterRecyclerAdapter mFooterRecyclerAdapter;
    private ClassifyListAdapter mSeriseListAdapter;
    private SeriseListPresenter mSeriseListPresenter;
    @BindView(R.id.tv_serise_detial)
    TextView mSeriseDetial;
    @BindView(R.id.tv_serise_name)
    TextView mTvSeriseName;
    @BindView(R.id.tv_serise_des)
    TextView mTvSeriseDes;
    @BindView(R.id.iv_serise_img)
    GrayScaleImageView mIvSeriseImg;
    @BindView(R.id.img_back)
    ImageView mImgBack;
    private SeriesRecord seriesRecord;
    /**
     * Backing list of the type spinner adapter; it is cleared and refilled in place so the
     * adapter, which holds this same list, sees each new result.
     */
    private ArrayList<SeriseTypeBean> mSeriseTypes = new ArrayList<>();

    public static Intent initIntent(Context context, String topicId, String topicName, String poster,Long id,String classifyName) {
        needFinish = context instanceof NewSeriseDetailActivity;
        Intent intent = new Intent(context, SeriseListActivityClassify.class) ;
        intent.putExtra("params",initParam(topicId,topicName,poster,id,classifyName));
        return intent;
    }
    /**
     * Keys do not match the parameter names: topicIds is stored under "topicName", topicName under
     * "classify", classify under "title" (and in mTitle), and beanName under "poster". For
     * example, getClassify returns the topicName argument.
     */
    private static Bundle initParam(String topicIds, String topicName, String classify,Long id,String beanName){
        mTitle=classify;
        Bundle bundle = new Bundle();
        bundle.putString("topicName", topicIds);
        bundle.putString("classify", topicName);
        bundle.putString("title", classify);
        bundle.putLong("id", id);
        bundle.putString("poster", beanName);
        return bundle;
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_classfiy_list);
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so the three @Subscribe handlers only
        // fire while the activity exists.
        EventBus.getDefault().register(this);
        setStatuBarTran();
        mSeriseListPresenter = SeriseListPresenter.newInstance(this);
        // The presenter is added as a fragment without a view, so it is tied to this activity's
        // lifecycle and findable by the "SeriseListPresenter" tag.
        getSupportFragmentManager()
                .beginTransaction()
                .add(mSeriseListPresenter, "SeriseListPresenter")
                .commit();

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // May be null when nothing was saved for this series id; both spinner listeners create the
        // record lazily.
        seriesRecord = SeriesRecord.getRecordFromDB(getSeriseId());
        initTitleBar();
        mTitleBar.setBackgroundC(R.color.color_clear);

        mTitle = getIntent().getBundleExtra("params").getString("title");
        mTvSeriseName.setText(mTitle);
        mSeriseListAdapter = new ClassifyListAdapter(mContext, null);
        mSeriseListAdapter.onItemClick(channelId -> {
            Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
            intent.putExtra("channelId", channelId);
            intent.putExtra("classifyParams", getIntent().getBundleExtra("params"));
            mContext.startActivity(intent);
        });
        mRcSeriseList.setNestedScrollingEnabled(false);
        mRcSeriseList.setLayoutManager(new LinearLayoutManager(mContext));
        mRcSeriseList.setAdapter(mSeriseListAdapter);
        mFooterRecyclerAdapter = new FooterRecyclerAdapter(mSeriseListAdapter);
        // The adapter set two lines above is replaced: the RecyclerView shows the footer wrapper,
        // while data goes into mSeriseListAdapter and change notifications go to the wrapper.
        mRcSeriseList.setAdapter(mFooterRecyclerAdapter);
        mRcSeriseList.addItemDecoration(new DiverDecoration(SeriseListActivityClassify.this, 1));
        mRcSeriseList.addOnScrollListener(mOnScrollListener);
        RecyclerViewStateUtils.setFooterViewState(mRcSeriseList, LoadingFooter.State.Normal);

        // Starts the load chain; the list itself is only requested after a type is selected.
        mSeriseListPresenter.getSeriseTypeList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccess paySuccess) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void borrowSuccess(BorrowSuccess borrowSuccess) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnBorrow(ReturnBorrow returnBorrow) {
        refreshState();
    }

    /**
     * Clears the cached channel data before reloading, so the reload does not reuse state from
     * before the purchase, borrow or return.
     */
    private void refreshState() {
        ChannelResData.clear();
        mSeriseListPresenter.getSeriseTypeList();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        bottomPlayView.setResume();
        // Passes this activity as the retry callback, so a retry from the empty layout calls
        // retry() and reloads the type list.
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The bottom player view sees every touch before normal dispatch; the return value still
        // comes from the default dispatch.
        bottomPlayView.setTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void getResDetailSuccess(ResBean.ItemsBean res) {
        // The single resource is wrapped as a one-song play list, handed to PlayManager and
        // dispatched, and then the bottom player reloads its resource.
        Song song = new Song(res);
        List<Song> songs = new ArrayList<>();
        songs.add(song);
        PlayManager.getInstance(this).getSongs(this, songs);
        PlayManager.getInstance(this).dispatch();
        bottomPlayView.getRes();
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }
    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }

    @Override
    public void getSeriseListSuccess(List<ChannelItem> seriseList) {

        // For non-test users every item is marked purchased (1); test users keep the value sent by
        // the server.
        if (!User.isTestUser()){
            for (ChannelItem channelItem : seriseList) {
                channelItem.setPurchased(1);
            }
        }
        ArrayList<ChannelItem> grades=new ArrayList<>();
        // Position 0 is a synthetic "all" entry with id -1, so grade positions are shifted by one:
        // with 3 channels the spinner has 4 entries, and channel i sits at position i+1.
        grades.add(new ChannelItem(-1L,mContext.getString(R.string.title_all)));
        grades.addAll(seriseList);
        // The listener is set only when the adapter is first created; later results only swap the
        // adapter's items.
        if (mSpinnerGradeAdapter==null){
            mSpinnerGradeAdapter = new SpinnerSingleShowAdapter<>(mContext, grades, true, ChannelItem::getChannel_name);
            mSpGrade.setAdapter(mSpinnerGradeAdapter);
            mSpGrade.setOnItemSelectedListener((parent, view, position, id, isUserTouch) -> {
                // The listener is registered only once, so choosing "all" reads the channels from
                // the adapter, which holds the latest list after each update.
                if (mSpinnerGradeAdapter==null){
                    return;
                }
                mSpinnerGradeAdapter.setSelect(position);
                List<ChannelItem> channelItems=new ArrayList<>();
                ChannelItem item = mSpinnerGradeAdapter.getItem(position);
                // A real channel gives a one-item list. For "all", positions 1 to getCount()-1 are
                // copied, which skips the synthetic entry.
                if (item.getId()!=-1){
                    channelItems.add(item);
                }else{
                    for (int i = 1; i < mSpinnerGradeAdapter.getCount(); i++) {
                        channelItems.add(mSpinnerGradeAdapter.getItem(i));
                    }
                }
                mSeriseListAdapter.setSeriseList(channelItems);
                mFooterRecyclerAdapter.notifyDataSetChanged();
                RecyclerViewStateUtils.setFooterViewState(mRcSeriseList, LoadingFooter.State.Normal);

                if (seriesRecord==null){
                    // lastChooseVersion is set in getSeriseTypeSuccess, which runs before any list
                    // arrives, so a new record gets the currently restored version.
                    seriesRecord = new SeriesRecord(getSeriseId(), lastChooseVersion);
                }
                // For "all" this saves -1 as the channel id.
                seriesRecord.setChannelId(item.getId());
                seriesRecord.saveToDB();

            });
        }else{
            mSpinnerGradeAdapter.updateItems(grades);
            mSpinnerGradeAdapter.notifyDataSetChanged();
        }
        // Each new list resets the grade spinner to the "all" entry, matching the unfiltered list
        // shown below.
        mSpGrade.programmaticallySetPosition(0,true);
        mSeriseListAdapter.setSeriseList(seriseList);
        mFooterRecyclerAdapter.notifyDataSetChanged();
        RecyclerViewStateUtils.setFooterViewState(mRcSeriseList, LoadingFooter.State.Normal);
    }

        /**
         * 加载更多
         */
        private EndlessRecyclerOnScrollListener mOnScrollListener = new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadNextPage(View view) {
                super.onLoadNextPage(view);
                if (RecyclerViewStateUtils.getFooterViewState(mRcSeriseList) == LoadingFooter.State.Loading) {
                    return;
                }
                if (mSeriseListPresenter.isMoreable()) {
                    RecyclerViewStateUtils.setFooterViewState(SeriseListActivityClassify.this, mRcSeriseList, mSeriseListPresenter.getLimit(), LoadingFooter.State.Loading, null);
                    mSeriseListPresenter.getSeriseListMore();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(SeriseListActivityClassify.this, mRcSeriseList, mSeriseListPresenter.getLimit(), LoadingFooter.State.TheEnd, null);
                }
            }
        };


    @Override
    public String getClassify() {
        return getIntent().getBundleExtra("params").getString("classify");
    }

    @Override
    public Long getSeriseId() {
        // Falls back to 1 when the bundle holds no "id".
        return getIntent().getBundleExtra("params").getLong("id", 1);
    }

    @Override
    public String getChannelName() {
        return null;
    }

    @Override
    public String getTopicName() {
        // Reads top-level intent extras, not the "params" bundle that initIntent fills.
        return getIntent().getStringExtra("topicName");
    }

    @Override
    public String getTopicIds() {
        return getIntent().getStringExtra("topicIds");
    }

    @Override
    public void getSeriseTypeSuccess(List<SeriseTypeBean> res) {
        // An empty result shows the no-data state and leaves both spinners and the list as they
        // were.
        if (res.isEmpty()){
            emptyLayout.showNoData(mContext.getString(R.string.no_data));
            return;
        }
        emptyLayout.show();
        if (mSpinnerTypeAdapter == null) {
            mSpinnerTypeAdapter = new SpinnerSingleShowAdapter<>(mContext, mSeriseTypes, true, SeriseTypeBean::getClassify_name);
            mSpSeriseType.setAdapter(mSpinnerTypeAdapter);
        }
        // The listener is replaced on every result. A selection saves the type id as the record's
        // version, updates the description and poster, sets the presenter's classify to the id as
        // a string, and refreshes the list.
        mSpSeriseType.setOnItemSelectedListener((parent, view, position, id, isUserTouch) -> {
            if (mSpinnerTypeAdapter == null) {
                return;
            }
            if (seriesRecord==null){
                seriesRecord = new SeriesRecord(getSeriseId());
            }
            mSpinnerTypeAdapter.setSelect(position);
            SeriseTypeBean item = mSpinnerTypeAdapter.getItem(position);
            seriesRecord.setVersionId(item.getId());
            seriesRecord.saveToDB();
            mTvSeriseDes.setText(item.getDescr());
            mIvSeriseImg.setImageUrl(PictureQuality.s800(item.getPoster()));
            mSeriseListPresenter.setClassify(item.getId() + "");
            mSeriseListPresenter.reFreshSeriseList();
        });
        mSeriseTypes.clear();
        mSeriseTypes.addAll(res);
        mSpinnerTypeAdapter.notifyDataSetChanged();
        // Resets to 0 and then takes the saved version if a record exists, so a stale value from
        // an earlier result is not reused.
        lastChooseVersion=0L;
        if (seriesRecord!=null){
            lastChooseVersion = seriesRecord.getVersionId();
        }
        // Selects the first type whose id equals the saved version; if none matches, the spinner
        // keeps its current selection.
        for (int i=0;i<mSeriseTypes.size();i++){
            SeriseTypeBean item = mSeriseTypes.get(i);
            if(lastChooseVersion.compareTo(item.getId())==0){
                mSpSeriseType.setSelection(i);
                break;
            }
        }
        // Only one type reaches this point, since an empty list returned above. In that case the
        // spinner row is hidden and the single type is selected.
        if (res.size()<=1){
            mSpSeriseType.setVisibility(View.INVISIBLE);
            mSpGrade.setVisibility(View.INVISIBLE);
            findViewById(R.id.ll_spinner).setVisibility(View.GONE);
            mSpSeriseType.setSelection(0);
        }
        if (mSpinnerTypeAdapter==null||mSpinnerTypeAdapter.getCount()<1){
            return;
        }
        SeriseTypeBean item=null;
        try {
            int selectedItemPosition = mSpSeriseType.getSelectedItemPosition();
            // -1 means no selection yet, so it falls back to the first type; any exception while
            // reading also falls back to position 0.
            if (selectedItemPosition==-1){
                selectedItemPosition=0;
            }
            item = mSpinnerTypeAdapter.getItem(selectedItemPosition);
        } catch (Exception e) {
            item = mSpinnerTypeAdapter.getItem(0);
            e.printStackTrace();
        }
        if (item==null){
            return;
        }
        String detialUrl = item.getDetail_url();
        // The detail link is shown only when the current type has a non-empty detail URL, and
        // onViewClicked opens that URL.
        if (detialUrl == null || detialUrl.isEmpty()) {
            mSeriseDetial.setVisibility(View.GONE);
            return;
        }
        mSeriseDetial.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayRuleChanged(Rule rule) {
    }

    @Override
    public void onPlayListPrepared(List<Song> songs) {

    }

    @Override
    public void onPlayStateChanged(int state, Song song) {
        super.onPlayStateChanged(state, song);
    }

    @Override
    public void onAlbumListPrepared(List<Album> albums) {

    }

    @Override
    public void onShutdown() {

    }

    @Override
    public Song getCurrentSong() {
        return null;
    }

    @OnClick({R.id.img_back, R.id.tv_serise_detial})
    public void onViewClicked(View view) {
        // A true result from AntiShake for this view id ends the click here without acting.
        if (AntiShake.instance().check(view.getId())) {/**判断是否多次点击*/
            return;
        }
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_serise_detial:
                if (mSpinnerTypeAdapter == null || mSpinnerTypeAdapter.getCount() < 1) {
                    return;
                }
                // Opens the detail page of whichever type is selected at click time, using the
                // title from the intent.
                SeriseTypeBean item = mSpinnerTypeAdapter.getItem(mSpSeriseType.getSelectedItemPosition());
                startActivity(DetailWebActivity.initIntent(mContext, item.getDetail_url(), mTitle));
                break;
        }
    }

    @Override
    public void retry() {
        mSeriseListPresenter.getSeriseTypeList();
    }

    /**
     * Shared between the two spinner flows: written when types arrive, read when the grade
     * listener creates a new record.
     */
    private Long lastChooseVersion=0L;
}
