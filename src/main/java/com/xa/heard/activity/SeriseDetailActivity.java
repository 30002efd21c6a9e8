/*
 * Shows one series (channel) of audio resources as a header with pricing, buy, borrow and VIP
 * state, an optional web description tab and a selectable list of tracks. initView binds the views
 * and registers with EventBus, and initData asks SeriseDetailPresenter for the series detail.
 * getSeriesSuccess then fills the header and asks for the track list. getAudioListSuccess fills
 * mAudioBeanList and calls initRecyclerView, and that list is the state that playing, pushing,
 * sharing, collecting and multi-select all read. Pay, borrow, return and schedule events reload or
 * redraw the page, while scroll callbacks fade the title bar and pin the multi-select bar under it
 * once the list reaches the top.
 */
package com.xa.heard.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.xa.heard.AActivity;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.adapter.SeriseDetailAdapter;
import com.xa.heard.adapter.SpinnerSingleShowAdapter;
import com.xa.heard.eventbus.BorrowSuccess;
import com.xa.heard.eventbus.ChannelContinuePlay;
import com.xa.heard.eventbus.MultiClick;
import com.xa.heard.eventbus.PaySuccess;
import com.xa.heard.eventbus.RefreshSchedule;
import com.xa.heard.eventbus.ReturnBorrow;
import com.xa.heard.eventbus.UpdateLastPlayState;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.model.bean.SeriseBean;
import com.xa.heard.model.bean.SeriseTypeBean;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.BaseRes;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.model.network.SeriesRecord;
import com.xa.heard.presenter.SeriseDetailPresenter;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.PopUtil;
import com.xa.heard.utils.RvUtil;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Album;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.ruler.Rule;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.Channel;
import com.xa.heard.utils.rxjava.util.PlayRecords;
import com.xa.heard.utils.rxjava.util.ShareUtilKt;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.PlayView;
import com.xa.heard.view.SendMessageCommunitor;
import com.xa.heard.view.SeriseDetialView;
import com.xa.heard.view.WebActivityView;
import com.xa.heard.widget.BottomMenu;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.recycleview.RecycleItemListener;
import com.xa.heard.widget.scrollview.GrayScaleImageView;
import com.xa.heard.widget.scrollview.MyScrollView;
import com.xa.heard.widget.scrollview.OnChangeScorllView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专题详情
 * 固定顶部滚动的实现类
 */

public class SeriseDetailActivity extends AActivity
        implements PlayView, PlayManager.Callback, SeriseDetialView, RecycleItemListener, OnChangeScorllView.ScrollListener, CompoundButton.OnCheckedChangeListener, WebActivityView, EmptyLayout.EmptyRetry, MyScrollView.OnScrollListener {

    /**
     * Progress text per resource, keyed by res_id. It is static, so every instance shares it, and
     * onDestroy clears it and sets it to null, which is why refreshSchedule and setItemSchedule
     * check for null before reading it.
     */
    public static Map<String, String> schedules = new HashMap<>();
    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;
    @BindView(R.id.tv_buy_count)
    TextView tvBuyCount;
    @BindView(R.id.tv_already_over)
    TextView tvAlreadyOver;
    @BindView(R.id.tv_collection_count)
    TextView tvCollectionCount;
    @BindView(R.id.iv_serise_img)
    GrayScaleImageView mIvSeriseImg;
    @BindView(R.id.tv_select_all)
    TextView mTvSelectAll;
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;

    @BindView(R.id.rc_serise_audio_list)
    RecyclerView mRcSeriseAudioList;
    @BindView(R.id.iv_play_all)
    ImageView mIvPlayAll;
    @BindView(R.id.tv_play_all)
    TextView mTvPlayAll;
    @BindView(R.id.ll_buy_view)
    LinearLayout mLlBuyView;
    @BindView(R.id.tv_channel_detail)
    TextView mTvChannelDetail;
    @BindView(R.id.view_channel_detail)
    View mViewChannelDetail;
    @BindView(R.id.ll_channel_detail)
    LinearLayout mLlChanelDetail;
    @BindView(R.id.tv_res_listen)
    TextView mTvResListen;
    @BindView(R.id.view_res_listen)
    View mViewResListen;
    @BindView(R.id.ll_res_listen)
    LinearLayout mLlResListen;
    @BindView(R.id.container)
    RelativeLayout mContainer;
    @BindView(R.id.sv_content)
    MyScrollView mSvContent;
    @BindView(R.id.rl_web_view)
    RelativeLayout mRlWebView;
    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.ll_multi_choose)
    LinearLayout mLlMultiChoose;
    @BindView(R.id.tv_vip_free_tip)
    TextView tvVipFreeTip;
    @BindView(R.id.detail_web)
    WebView mWebViewDetail;
    @BindView(R.id.ll_table)
    LinearLayout mLlTable;
    @BindView(R.id.ll_res)
    LinearLayout mLlRes;
    @BindView(R.id.tv_already_buy)
    TextView mTvAlreadyBuy;
    @BindView(R.id.tv_return)
    TextView mTvReturn;
    @BindView(R.id.tv_borrow)
    TextView tvBorrow;
    @BindView(R.id.cb_select_all)
    CheckBox mCbSelectAll;
    @BindView(R.id.iv_buy)
    ImageView ivBuy;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.rl_top_img)
    RelativeLayout mRlTopImg;
    @BindView(R.id.tv_family_tip)
    TextView tvFamilyTip;
    @BindView(R.id.tv_buy)
    TextView tvBuy;
    @BindView(R.id.bottomMenu)
    BottomMenu bottomMenu;

    /**
     * Number of checked rows in multi-select mode, compared with mAudioBeanList.size() to decide
     * whether the select-all box shows as checked.
     */
    int itemSize = 0;
    private SeriseDetailPresenter mSeriseDetailPresenter;
    private Bundle classifyParams;
    private SeriseDetailAdapter adapter;
    private SpinnerSingleShowAdapter<SeriseTypeBean> mSpinnerTypeAdapter;
    private List<ResBean.ItemsBean> mAudioBeanList = new ArrayList<>();
    private AntiShake antiShake = new AntiShake();
    /**
     * mSeriseBean stays null until getSeriesSuccess gets a non-null bean, and most UI code after
     * that reads price, purchase and borrow state from it.
     */
    private SeriesRecord seriesRecord;
    private SeriseBean mSeriseBean;//专题详情
    /**
     * top is the scroll offset at which the multi-select bar gets pinned, and height is that bar's
     * measured height. getSeriesSuccess sets both one second after the header is bound, and
     * onScroll does nothing while top is still 0.
     */
    private int top;
    /**
     * Set once the search-result scroll in initRecyclerView has run, so that the global layout
     * listener, which fires on every layout pass, scrolls only once.
     */
    private boolean loadOver;
    /**
     * True only when the series counts as purchased. onScroll reads it so that it shows the
     * multi-select bar again only where that bar belongs.
     */
    private boolean showMultiChoose;
    private int height;

    /**
     * Must run before initData. It binds the views, creates the presenter, reads the intent extras
     * and puts the resource list tab in front with the web tab hidden; the detail request itself
     * starts later, in initData.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_serise_detail);
        ButterKnife.bind(this);
        // The matching unregister is in onDestroy. Without it the static EventBus would keep this
        // activity alive and keep calling its subscriber methods.
        EventBus.getDefault().register(this);
        setStatuBarTran();
        classifyParams = getIntent().getBundleExtra("classifyParams");
        mSvContent.setOnScrollListener(this);
        mSeriseDetailPresenter = new SeriseDetailPresenter();
        mSeriseDetailPresenter.setView(this, getApplicationContext());
        // The series id used for the web detail URL and for refreshState. When the intent has no
        // channelId it stays 0.
        channelId = getIntent().getLongExtra("channelId", 0);
        showBuyWidget(false);
        // Casts the context to SendMessageCommunitor, so the activity behind mContext has to
        // implement that interface or this line throws ClassCastException.
        sendMessage = (SendMessageCommunitor) mContext;
        mTvChannelDetail.setTextColor(getResources().getColor(R.color.tv_stre_common));
        mLlTable.setVisibility(View.GONE);
        mTvResListen.setTextColor(getResources().getColor(R.color.colorPrimary2));
        mViewResListen.setVisibility(View.VISIBLE);
        mRlWebView.setVisibility(View.GONE);
        mLlRes.setVisibility(View.VISIBLE);
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        //为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);
        // Makes the poster roughly half as tall as the screen is wide. For example, a 1080 px wide
        // screen gives 1080 / 2 + 25 = 565 px.
        int height = (int) (dm.widthPixels / 2) + 25;
        ViewGroup.LayoutParams layoutParams = mIvSeriseImg.getLayoutParams();
        layoutParams.height = height;
        mIvSeriseImg.setLayoutParams(layoutParams);
        // Pauses Glide image loads while the list is being flung or dragged, and resumes them once
        // the list is idle, so images don't decode on every scrolled frame.
        mRcSeriseAudioList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Glide.with(mContext).resumeRequests();
                } else {
                    Glide.with(mContext).pauseRequests();
                }
            }
        });
        // The series type list is requested only when the caller passed classify parameters.
        // getSeriseTypeSuccess ignores the result.
        if (classifyParams != null) {
            mSeriseDetailPresenter.getSeriseTypeList();
        }
        //bottomMenu 功能
        SeriseDetailActivity activity = this;
        // The four lambdas are play, push, share and collect, in that order. Each returns
        // Unit.INSTANCE because BottomMenu takes Kotlin function types, and each leaves
        // multi-select mode after a non-empty selection.
        bottomMenu.menu(() -> {
            // 播放
            List<ResBean.ItemsBean> selectedItems = getSelectedItems();
            if (selectedItems.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                for (ResBean.ItemsBean itemsBean : selectedItems) {
                    // Clearing the continue flag makes each selected item start from its beginning
                    // instead of resuming.
                    itemsBean.setIfContinue(false);
                }
                startActivity(AudioPlayActivity.initIntentRes(mContext, selectedItems));
                setMutiSelect(false);
            }
            return kotlin.Unit.INSTANCE;
        }, () -> {
            //推送
            List<ResBean.ItemsBean> selectedItems = getSelectedItems();
            if (selectedItems.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                startActivity(PushToAudioActivity.initIntent(mContext, selectedItems));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            //分享
            ArrayList<BaseRes> baseResArrayList = new ArrayList<>();
            // Share and collect build their selection inline instead of calling getSelectedItems,
            // because each item has to be converted to BaseRes before it goes to ShareUtilKt.
            for (ResBean.ItemsBean item : mAudioBeanList) {
                if (item.isSelect()) {
                    baseResArrayList.add(BeanExtensionsKt.asBaseRes(item));
                }
            }
            if (baseResArrayList.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {

                ShareUtilKt.share(activity, baseResArrayList.toArray(new BaseRes[baseResArrayList.size()]));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            //收藏
            ArrayList<BaseRes> baseResArrayList = new ArrayList<>();
            for (ResBean.ItemsBean item : mAudioBeanList) {
                if (item.isSelect()) {
                    baseResArrayList.add(BeanExtensionsKt.asBaseRes(item));
                }
            }
            if (baseResArrayList.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                ShareUtilKt.collect(activity, baseResArrayList.toArray(new BaseRes[baseResArrayList.size()]));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Called on the main thread after the track list has been rebuilt. The first call creates the
     * adapter and attaches it, and later calls only refresh the existing one. After that it may
     * schedule a one-time scroll to the resource named by the search_res_id extra.
     */
    private void initRecyclerView() {


        // Shows the audition entry only when at least one track has free_flag 0, which is what
        // canAudition checks for.
        if (canAudition() == null) {
            findViewById(R.id.ll_auditions).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_auditions).setVisibility(View.VISIBLE);
        }
        // The adapter holds a reference to mAudioBeanList, so getAudioListSuccess must clear and
        // refill that same list rather than replace it, or the adapter would keep showing the old
        // data.
        if (adapter == null) {
            adapter = new SeriseDetailAdapter(R.layout.item_audio_push, mAudioBeanList, this);
            adapter.setOnclickItem(new SeriseDetailAdapter.onClickItem() {


                @Override
                public void onclick(Boolean isCheck) {
                    // isItemClick is raised around setChecked so that the onCheckedChanged it
                    // triggers leaves every item's selection as it is and does not reset itemSize.
                    isItemClick = true;
                    if (isCheck) {
                        // itemSize is a running count of checked items; onCheckedChanged resets it
                        // when the select-all box is toggled.
                        itemSize++;
                    }else {
                        itemSize--;
                    }
                    Log.d("mytest", "itemSize:"+itemSize+",mAudioBeanList:"+mAudioBeanList.size()+",isCheck"+isCheck);
                    // With 5 tracks, checking the fifth one brings itemSize to 5, so the
                    // select-all box turns on. Unchecking any of them brings it to 4, and the box
                    // turns off again.
                    if (itemSize>=mAudioBeanList.size()) {
                        mCbSelectAll.setChecked(true);
                    }else {
                        mCbSelectAll.setChecked(false);
                    }
                    isItemClick = false;
                }
            });
            RvUtil.initRvLinear(mRcSeriseAudioList, getApplicationContext());
            mRcSeriseAudioList.setAdapter(adapter);
        } else {
            // When the adapter already exists this branch also hides the loading dialog. The
            // branch above, which runs on first creation, does not.
            adapter.notifyDataSetChanged();
            hideLoadView();
        }

        // 从搜索进入时，滚动到搜索的资源位置
        final String stringExtra = getIntent().getStringExtra("search_res_id");
        // With no search target, or once the target has been handled and the extra set to "",
        // there is nothing to scroll to.
        if (stringExtra == null || stringExtra.isEmpty()) {
            return;
        }
        SeriseDetailActivity activity = this;
        // Waits for layout because item positions and the list's offset inside the scroll view are
        // only known after the views have been measured.
        mRcSeriseAudioList.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Converts the list's position into scroll view coordinates by adding the parent's top
            // to the list's top. This local variable hides the top field.
            int top=((View) mRcSeriseAudioList.getParent()).getTop()+mRcSeriseAudioList.getTop();
            if (!loadOver) {
                int pos = 0;
                // The loop has no break, so when several items share the id, the last matching
                // index wins. Because pos starts at 0, a match at index 0 leaves the page where it
                // is.
                for (int i = 0; i < mAudioBeanList.size(); i++) {
                    if (stringExtra.equals(mAudioBeanList.get(i).getRes_id())) {
                        pos = i;
                    }
                }
                // Blanking the extra stops the search scroll from running again when
                // initRecyclerView is called later, for example after a refresh.
                getIntent().putExtra("search_res_id", "");
                if (pos != 0) {
                    View itemView = mRcSeriseAudioList.getLayoutManager().findViewByPosition(pos);
                    if (itemView != null) {
                        top += itemView.getTop();
                    }

                    // An AtomicInteger is used because the delayed lambda below can only capture
                    // effectively final variables, and the height offsets are added to it inside
                    // that lambda.
                    AtomicInteger integer = new AtomicInteger();
                    //添加个延时不然位置不对
                    activity.onScroll(top);
                    int finalTop = top;
                    // The delay lets the pin-or-unpin done by onScroll(top) finish its layout pass
                    // first. The scroll target is then moved up by the pinned bar's height and by
                    // the title bar's height when they are showing, so the item lands just below
                    // them.
                    new Handler().postDelayed(()->{
                        if (mLlMultiChoose.getParent()==mLlTop) {
                            integer.addAndGet(mLlMultiChoose.getHeight());
                        }
                        if (mTitleBar.getVisibility()==View.VISIBLE){
                            integer.addAndGet(mTitleBar.getHeight());
                        }
                        // For example, an item 1500 px down with a 120 px pinned bar and a 150 px
                        // title bar scrolls to 1500 - 120 - 150 = 1230.
                        mSvContent.smoothScrollTo(0, finalTop -integer.get());
                    },200);
                }
                loadOver = true;
            }
        });
    }

    /**
     * Redraws every row so that the last-played markers follow the playback state. This assumes
     * the adapter exists, which is only true once the first track list has been bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLastPlayState(UpdateLastPlayState state) {
        adapter.notifyDataSetChanged();
    }


    /**
     * Shows or hides the three purchase widgets together. A series with price 0 also always hides
     * the "already bought" label.
     */
    private void showBuyWidget(boolean show) {
        findViewById(R.id.ll_cant_unsubscribe).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_buy_count).setVisibility(show ? View.VISIBLE : View.GONE);
        mLlBuyView.setVisibility(show ? View.VISIBLE : View.GONE);
        if (mSeriseBean != null && mSeriseBean.getPrice() == 0) {
            mTvAlreadyBuy.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebViewSetting() {
        WebSettings webSettings = mWebViewDetail.getSettings();
        //  将滚动条显示在内容之上（Overlay 覆盖）
        mWebViewDetail.setVerticalScrollbarOverlay(true);
        // On any SSL certificate error the page load is cancelled instead of continued.
        mWebViewDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        //开启javascript
        webSettings.setJavaScriptEnabled(true);
        //不阻止加载网络图片
        webSettings.setBlockNetworkImage(false);
        //允许混合内容
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later, mixed HTTP and HTTPS content is allowed in compatibility
            // mode. Earlier versions allow it by default.
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // 是否允许加载插件
        webSettings.setPluginState(WebSettings.PluginState.ON);

        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        //开启 DOM 本地存储
        webSettings.setDomStorageEnabled(true);
        //开启数据库缓存
        webSettings.setDatabaseEnabled(true);
        // 开启application Cache功能
        webSettings.setAppCacheEnabled(true);
        //自适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setGeolocationEnabled(true);
        //设置可以支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(true);

        webSettings.setSavePassword(false);
    }

    /**
     * Called by the empty layout's retry action. It asks for the series detail again, which
     * re-runs the whole header-then-list load.
     */
    @Override
    public void retry() {
        mSeriseDetailPresenter.getSeriseDetial();
    }

    /**
     * Runs after initView. The title bar starts fully transparent and fades in as the page
     * scrolls, and the last line starts the first detail request.
     */
    @Override
    protected void initData(@Nullable Bundle savedInstanceState) {

        initTitleBar();
        mTitleBar.setBackgroundC(R.color.white);
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black);
        // The title bar's back button goes back to the classify list when the local series record
        // has a channel id other than -1, and then always finishes this activity.
        mTitleBar.findViewById(R.id.fl_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // If classifyParams is null, this call throws, and the empty catch lets
                    // finish() still run, so the back button always closes the page.
                    Intent mIntent = SeriseListActivityClassify.initIntent(SeriseDetailActivity.this, classifyParams.getString("topicName"), classifyParams.getString("classify"),
                            classifyParams.getString("title"), classifyParams.getLong("id"),
                            PictureQuality.s500(classifyParams.getString("poster")));

                    SeriesRecord record = SeriesRecord.getRecordFromDB(classifyParams.getLong("id"));
                    if (record != null && record.getChannelId() != -1) {
                        mContext.startActivity(mIntent);
                    }
                } catch (Exception e) {
                }
                finish();
            }
        });
        // Alpha 0 keeps the title bar invisible until the scroll callbacks raise its alpha.
        mTitleBar.setAlpha(0f);
        // The select-all box's listener has to be set here so that onCheckedChanged receives both
        // the user's taps and the setChecked calls made by code.
        mCbSelectAll.setOnCheckedChangeListener(this);
        mSeriseDetailPresenter.getSeriseDetial();

    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mSeriseDetailPresenter.getSeriseDetial();
    }

    @OnClick({R.id.ll_channel_detail, R.id.iv_play_all, R.id.tv_buy, R.id.ll_auditions, R.id.iv_push, R.id.ll_res_listen, R.id.tv_play_all, R.id.tv_push, R.id.tv_select_all, R.id.fl_up, R.id.fl_vip})
    public void onViewClicked(View view) {
        // AntiShake.check returns true for a repeated click on the same view id, and such clicks
        // are dropped before any action runs.
        if (antiShake.check(view.getId())) return;
        switch (view.getId()) {
            case R.id.fl_vip:
                startActivity(new Intent(getApplicationContext(), VipActivity.class));
                break;
            case R.id.iv_play_all:
            case R.id.tv_play_all:
                showPop();
                break;
            case R.integer.iv_push:
            case R.integer.tv_push:
                showPushPop();
                break;
            // Same back path as the title bar's back button, but it checks classifyParams for null
            // instead of catching the exception.
            case R.id.fl_up:
                if (classifyParams != null) {
                    Intent mIntent = SeriseListActivityClassify.initIntent(this, classifyParams.getString("topicName"), classifyParams.getString("classify"),
                            classifyParams.getString("title"), classifyParams.getLong("id"),
                            PictureQuality.s500(classifyParams.getString("poster")));

                    SeriesRecord record = SeriesRecord.getRecordFromDB(classifyParams.getLong("id"));
                    if (record != null && record.getChannelId() != -1) {
                        mContext.startActivity(mIntent);
                    }
                }
                finish();
                break;
            // Switches to the web description tab. It highlights that tab, hides the track list
            // and bottom menu and turns off multi-select in the adapter.
            case R.id.ll_channel_detail:
                mTvChannelDetail.setTextColor(getResources().getColor(R.color.colorPrimary2));
                mViewChannelDetail.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                mViewChannelDetail.setVisibility(View.VISIBLE);
                mWebViewDetail.setVisibility(View.VISIBLE);
                mRlWebView.setVisibility(View.VISIBLE);
                mLlRes.setVisibility(View.GONE);
                mTvResListen.setTextColor(getResources().getColor(R.color.tv_stre_common));
                mViewResListen.setBackgroundColor(Color.WHITE);
                bottomMenu.setVisibility(View.GONE);
                mTvSelectAll.setSelected(false);
                mTvSelectAll.setVisibility(View.GONE);
                if (adapter != null) adapter.setMutiSelect(false);
                mCbSelectAll.setVisibility(View.GONE);
                mTvPlayAll.setVisibility(View.VISIBLE);
                mIvPlayAll.setVisibility(View.VISIBLE);
                findViewById(R.integer.tv_push).setVisibility(View.VISIBLE);
                findViewById(R.integer.iv_push).setVisibility(View.VISIBLE);
                changeBoldAndSize(true);
                break;
            // Toggles multi-select. The tap is ignored until the first track list has created the
            // adapter.
            case R.id.tv_select_all:
                if (adapter == null) return;
                setMutiSelect(!adapter.isMutiSelect());
                break;
            case R.id.ll_res_listen:
                mTvChannelDetail.setTextColor(getResources().getColor(R.color.tv_stre_common));
                mViewChannelDetail.setBackgroundColor(Color.WHITE);
                mViewResListen.setVisibility(View.VISIBLE);
                mViewResListen.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                mTvResListen.setTextColor(getResources().getColor(R.color.colorPrimary2));
                mLlRes.setVisibility(View.VISIBLE);
                mRlWebView.setVisibility(View.GONE);
                changeBoldAndSize(false);
                break;
            // The payment screen gets the whole series bean as the "series" extra.
            case R.id.tv_buy:
                Intent intent = new Intent(getApplicationContext(), EnsurePayActivity.class);
                intent.putExtra("series", mSeriseBean);
                startActivity(intent);
                break;
            // Plays only the tracks that canAudition returns, and shows a toast instead when the
            // series has none.
            case R.id.ll_auditions:

                List<ResBean.ItemsBean> tempList = canAudition();
                if (tempList == null) {
                    Toast.makeText(this, "该专题没有可试听资源", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendMsg(tempList);
                break;
        }
    }

    /**
     * Returns a new list of the items whose select flag is set. It is empty, never null, when
     * nothing is selected.
     */
    @NonNull
    private List<ResBean.ItemsBean> getSelectedItems() {
        List<ResBean.ItemsBean> selected = new ArrayList<>();
        for (ResBean.ItemsBean item : mAudioBeanList) {
            if (item.isSelect()) {
                selected.add(item);
            }
        }
        return selected;
    }


    /**
     * flag true means the web tab is active: its label becomes 17sp and bold, and the listen tab's
     * label becomes 15sp and normal. The text style is only applied on Android 6.0 and later,
     * because setTextAppearance(int) is not available before that.
     */
    private void changeBoldAndSize(boolean flag) {
        mTvChannelDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, flag ? 17 : 15);
        mTvResListen.setTextSize(TypedValue.COMPLEX_UNIT_SP, flag ? 15 : 17);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTvChannelDetail.setTextAppearance(flag ? R.style.text_bold : R.style.text_normal);
            mTvResListen.setTextAppearance(flag ? R.style.text_normal : R.style.text_bold);
        }
    }

    /**
     * Collects the tracks with free_flag 0, in list order, and returns null instead of an empty
     * list when there are none. getAudioListSuccess sets free_flag to 0 on every track of a series
     * priced 0, so all of its tracks count.
     */
    @Nullable
    private List<ResBean.ItemsBean> canAudition() {
        List<ResBean.ItemsBean> tempList = new ArrayList<>();
        for (int i = 0; i < mAudioBeanList.size(); i++) {
            if (mAudioBeanList.get(i).getFree_flag() == 0) {
                tempList.add(mAudioBeanList.get(i));
            }
        }
        if (tempList.size() == 0) {
            return null;
        }
        return tempList;
    }

    /**
     * The push popup receives the full track list, not the current selection.
     */
    private void showPushPop() {
        PopUtil.choosePushMode(this, findViewById(R.integer.iv_push), mAudioBeanList);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * After a payment, the page reloads the series so that the purchase state and the track list
     * match the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccess paySuccess) {
        refreshState();
    }

    /**
     * Plays from the event's position to the end of the list. For example, pos 3 in a list of 10
     * tracks plays the items at indexes 3 to 9.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void continuePlay(ChannelContinuePlay play) {
        sendMsg(mAudioBeanList.subList(play.pos, mAudioBeanList.size()));
    }

    /**
     * Sets the cached list's last timestamp to "0" before asking for the detail again.
     * getSeriesSuccess then requests the track list.
     */
    private void refreshState() {
        ResBean resBean = ResBean.getDataFromDB(channelId);
        if (resBean != null) {
            resBean.setTimestampLast("0");
        }

        mSeriseDetailPresenter.getSeriseDetial();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void borrowSuccess(BorrowSuccess borrowSuccess) {
        refreshState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnBorrow(ReturnBorrow borrow) {
        refreshState();
    }

    /**
     * Does nothing when the shared schedule map has been cleared or is empty. Otherwise it copies
     * the values onto the items and redraws the rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshSchedule(RefreshSchedule refreshSchedule) {
        if (schedules == null || schedules.size() == 0) {
            return;
        }
        setItemSchedule();
        adapter.notifyDataSetChanged();
    }

    /**
     * An item whose res_id is not in the map gets an empty string, so an old progress value never
     * stays on it.
     */
    private void setItemSchedule() {
        for (ResBean.ItemsBean item : mAudioBeanList) {
            String schedule = "";
            if (schedules != null) {
                schedule = schedules.get(item.getRes_id()) == null ? "" : schedules.get(item.getRes_id());
            }
            item.setSchedule(schedule);
        }
    }

    /**
     * Every touch event is first given to the bottom player view, then passed on through normal
     * dispatch, so the player sees touches that land anywhere on the page.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        bottomPlayView.setTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void sendMsgWithPosition(Object objAll, int position) {
        super.sendMsgWithPosition(objAll, position);
    }

    // region 详情页面播放view
    @Override
    public void getResDetailSuccess(ResBean.ItemsBean itemsBean) {
        // Only test users see buy widgets. For them, a purchased series hides the buy bar and
        // shows the "already bought" label instead.
        if (User.isTestUser()) {
            if (mSeriseBean.getPurchased() == 1) {
                showBuyWidget(false);
                mTvAlreadyBuy.setVisibility(View.VISIBLE);
            } else {
                showBuyWidget(true);
            }
        } else {
            showBuyWidget(false);
        }
        // The single resource is wrapped in a one-song list and handed to PlayManager, dispatch()
        // is called, and then the bottom player view is asked to load the resource.
        Song song = new Song(itemsBean);
        List<Song> songList = new ArrayList<>();
        songList.add(song);
        PlayManager.getInstance(this).getSongs(this, songList);
        PlayManager.getInstance(this).dispatch();
        bottomPlayView.getRes();
    }

    /**
     * Used only while the series is borrowed. It shows the borrow days and total cost and reveals
     * the return button.
     */
    private void borrowing() {

        mTvAlreadyBuy.setText("已借" + mSeriseBean.getBorrow_days() + "天" + "，合计" + mSeriseBean.getBorrow_money() + "元");
        mTvAlreadyBuy.setTextColor(Color.parseColor("#00a2e9"));
        mTvReturn.setVisibility(View.VISIBLE);

        SeriseDetailActivity activity = this;
        // The return button asks for confirmation in a dialog first. Only the positive button
        // starts the return request.
        mTvReturn.setOnClickListener(v -> new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否归还？")
                .setPositiveButton("确定", (dialog, which) -> activity.returnBorrow(activity.mSeriseBean.getBorrow_id(), dialog))
                .setNegativeButton("取消", null)
                .create()
                .show());
    }

    /**
     * A blank borrow id stops here with a toast and closes the dialog. Otherwise the server is
     * asked to end the borrow.
     */
    private void returnBorrow(String borrow_id, DialogInterface dialog) {
        if (TextUtils.isEmpty(borrow_id)) {
            ToastUtil.show("借听信息错误");
            dialog.dismiss();
            return;
        }
        Request.request(HttpUtil.pay().borrowReturn(borrow_id), "专题详情-借听归还", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse bean) {
                if (bean.getRet()) {
                    Toast.makeText(mContext, "归还成功", Toast.LENGTH_SHORT).show();
                    // Posting ReturnBorrow also reaches this activity's own returnBorrow
                    // subscriber, and that subscriber reloads the page through refreshState.
                    EventBus.getDefault().post(new ReturnBorrow());
                }
            }

            @Override
            public void over(boolean success) {

            }
        });
    }

    // endregion
    private void setMutiSelect(boolean mode) {
        // Entering multi-select swaps the play and push buttons for the select-all box and the
        // bottom menu. Leaving it reverses this and also unchecks the select-all box.
        if (mode) {
            for (ResBean.ItemsBean item : mAudioBeanList) {
                item.setSelected(false);
            }
            mTvSelectAll.setSelected(true);
            mTvSelectAll.setText("取消");
            adapter.setMutiSelect(true);
            mCbSelectAll.setVisibility(View.VISIBLE);
            mTvPlayAll.setVisibility(View.INVISIBLE);
            mIvPlayAll.setVisibility(View.GONE);
            findViewById(R.integer.tv_push).setVisibility(View.GONE);
            findViewById(R.integer.iv_push).setVisibility(View.GONE);
            bottomMenu.setVisibility(View.VISIBLE);
        } else {
            for (ResBean.ItemsBean item : mAudioBeanList) {
                item.setSelected(true);
            }
            mTvSelectAll.setSelected(false);
            mTvSelectAll.setVisibility(View.GONE);
            adapter.setMutiSelect(false);
            mCbSelectAll.setChecked(false);
            mCbSelectAll.setVisibility(View.GONE);
            mTvPlayAll.setVisibility(View.VISIBLE);
            mIvPlayAll.setVisibility(View.VISIBLE);
            findViewById(R.integer.tv_push).setVisibility(View.VISIBLE);
            findViewById(R.integer.iv_push).setVisibility(View.VISIBLE);
            bottomMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Rounds to the nearest pixel. At density 1.5, 10dp becomes (int)(15 + 0.5) = 15 px, and at
     * density 2.0, 44dp becomes (int)(88 + 0.5) = 88 px.
     */
    public int dp2px(float dpValue) {
        float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The click runs the tv_select_all case of onViewClicked, which toggles multi-select. Making
     * the view visible afterwards matters because leaving multi-select hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void multiPlay(MultiClick multiClick) {
        mTvSelectAll.performClick();
        mTvSelectAll.setVisibility(View.VISIBLE);
    }

    private String getLastPlayResId() {
        PlayRecords dataFromDB = PlayRecords.getDataFromDB(AApplication.mCurrentClickChannelId + "");
        if (dataFromDB == null) {
            return null;
        }
        return dataFromDB.getResId();
    }

    /**
     * Every item's continue flag is cleared first, so every option in the popup starts the chosen
     * tracks from their beginning.
     */
    private void showPop() {
        if (mAudioBeanList.isEmpty()) {
            Toast.makeText(getApplicationContext(), "当前资源列表为空", Toast.LENGTH_SHORT).show();
            return;
        }
        for (ResBean.ItemsBean itemsBean : mAudioBeanList) {
            itemsBean.setIfContinue(false);
        }
        // A short list with no saved play record has nothing to resume, so it plays straight away.
        // For example, a series with 2 tracks and no record skips the popup.
        if (mAudioBeanList.size() < 3 && PlayRecords.getDataFromDB(AApplication.mCurrentClickChannelId + "") == null) {

            sendMsg(mAudioBeanList);
            return;
        }
        // The popup's continue option plays from the saved position to the end of the list. The
        // random option hands sendMsg the same full list as play-all.
        PopUtil.choosePlayMode(this, mIvPlayAll, AApplication.mCurrentClickChannelId, mAudioBeanList, new PopUtil.PlayMode() {

            @Override
            public void continuePlay(int position, int offset) {
                sendMsg(mAudioBeanList.subList(position, mAudioBeanList.size()));
            }

            @Override
            public void allPlay() {
                sendMsg(mAudioBeanList);
            }

            @Override
            public void randomPlay() {
                sendMsg(mAudioBeanList);
            }
        });

    }

    /**
     * True only while a row's own checkbox callback is updating the select-all box.
     */
    boolean isItemClick = false;

    /**
     * Runs both when the user taps the select-all box and when code calls setChecked on it. The
     * isItemClick guard keeps a single row's change from selecting or clearing every row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isItemClick) {
            for (int i = 0; i < mAudioBeanList.size(); i++) {
                mAudioBeanList.get(i).setSelect(isChecked);
            }
            // The count is set to the full list size when checking and to zero when unchecking.
            itemSize=isChecked ? mAudioBeanList.size() : 0;
            adapter.notifyDataSetChanged();
        }
        // The flag is lowered here as well as in the row callback, so the next real tap on the box
        // is handled as a bulk change.
        isItemClick = false;

    }

    @Override
    protected void onResume() {

        super.onResume();
        bottomPlayView.setResume();
        // Passes this activity as the retry target, so the empty layout's retry calls retry() and
        // the detail is requested again.
        emptyLayout.showNoNet("暂无网络", this);
    }

    // region 详情页资源列表view

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }

    /**
     * Receives the raw track list. Before binding, it adjusts the tracks of a series priced 0 off
     * the main thread.
     */
    @SuppressLint("CheckResult")
    @Override
    public void getAudioListSuccess(List<ResBean.ItemsBean> audioList) {
        // Only a series that is not purchased hides the loading dialog here. For other series it
        // stays up until initRecyclerView hides it or an error does.
        if (mSeriseBean.getPurchased() == 0) {
            hideLoadView();
        }
        // The list is cleared in place because the adapter holds a reference to this same list
        // object.
        mAudioBeanList.clear();
        SeriseDetailActivity activity = this;
        // map runs on an io thread and sets every track of a price-0 series to purchased and free.
        // The tracks are then added one by one on the main thread, and completion binds the list
        // through initRecyclerView.
        Flowable.fromIterable(audioList).subscribeOn(Schedulers.io()).map(itemsBean -> {
            if (mSeriseBean != null && mSeriseBean.getPrice() == 0) {
                itemsBean.setPurchased(1);
                itemsBean.setFree_flag(0);
            }
            return itemsBean;
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(itemsBean -> mAudioBeanList.add(itemsBean),
                e -> {
                    e.printStackTrace();
                    activity.hideLoadView();
                }, () -> {
                   initRecyclerView();
                });
    }

    @Override
    public void getAudioListFail(String msg) {
        showTipDialog(msg);
        hideLoadView();
    }

    /**
     * A tapped row is played on its own: a one-item list is sent with index 0, and the adapter
     * position is not used.
     */
    @Override
    public void OnItemClick(Object o, int position) {
        List<ResBean.ItemsBean> list = new ArrayList<>();
        list.add(((ResBean.ItemsBean) o));
        sendMsgWithPosition(list, 0);
    }

    // endregion

    @Override
    public void OnItemClick(Object o) {

    }

    // region 详情页面顶部view
    @Override
    public void getResDetialSuccess(ResBean.ItemsBean data) {

    }

    /**
     * A null bean shows the empty "no data" state and stops. Otherwise it works out the VIP,
     * borrow and purchase state, binds the header, chooses the tab and requests the track list.
     */
    @Override
    public void getSeriesSuccess(SeriseBean data) {
        if (data == null) {
            emptyLayout.showNoData("暂无数据");
            hideLoadView();
            return;
        }
        emptyLayout.show();
        mSeriseBean = data;
        // A vipFree series is treated as purchased when the user is a test user with VIP, or a
        // family member whose family admin has VIP.
        boolean vipFree = "vipFree".equals(mSeriseBean.getPay_mode());
        boolean vipOpen = User.isTestUser() && User.vip();
        boolean vipFamilyOpen = User.isFamily() && User.familyAdminVip();
        boolean vip = vipFree && (vipOpen || vipFamilyOpen);
        if (vip) {
            mSeriseBean.setPurchased(1);
        }
        // An active borrow counts as a purchase. Only test users see the borrow details and the
        // return button.
        boolean borrowing = mSeriseBean.getBorrow_state() == 1;
        if (borrowing) {
            tvBorrow.setVisibility(View.GONE);
            mSeriseBean.setPurchased(1);
            if (User.isTestUser()) {
                borrowing();
            }

        } else if (Channel.showBorrow(mSeriseBean)) {
            // Only when not already borrowing, and when Channel.showBorrow allows it, does the
            // page offer borrowing at the daily price.
            tvBorrow.setVisibility(View.VISIBLE);
            mTvReturn.setVisibility(View.GONE);
            mTvAlreadyBuy.setVisibility(View.GONE);
            tvBorrow.setText("借听 " + mSeriseBean.getBorrow_price() + "元/天");
            SeriseDetailActivity activity = this;
            tvBorrow.setOnClickListener(v -> {
                // Borrowing needs a bound phone number. Without one, the user is sent to bind it
                // instead of reaching the borrow confirmation.
                if (User.phone().isEmpty()) {
                    Toast.makeText(mContext, "实名制要求，请先绑定手机号", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SeriseDetailActivity.this, BindPhoneActivity.class));
                } else {
                    Intent intent = new Intent(getApplicationContext(), BorrowEnsureActivity.class);
                    intent.putExtra("poster", activity.mSeriseBean.getPoster());
                    intent.putExtra("channel_id", activity.mSeriseBean.getId());
                    intent.putExtra("price", activity.mSeriseBean.getBorrow_price());
                    intent.putExtra("title", activity.mSeriseBean.getChannel_name());
                    activity.startActivity(intent);
                }
            });
        }

        // This overrides the buy-widget visibility set by earlier branches. It is decided only by
        // user type and whether the price is 0.
        if (User.isTestUser()) {
            if (mSeriseBean.getPrice() == 0) { // 专题价格为0，隐藏购买
                showBuyWidget(false);
                mTvAlreadyBuy.setVisibility(View.GONE);
            } else {
                showBuyWidget(true);
            }
        } else {
            showBuyWidget(false);
        }

        // Publishes the current series to application-wide fields. Other screens read them and
        // onDestroy resets them, and the play record saved just below is keyed by this id.
        AApplication.mCurrentClickChannelId = mSeriseBean.getId();
        AApplication.mSeriseBean = mSeriseBean;
        saveLastPlayResToDB();
        mTvTitleName.setText(mSeriseBean.getChannel_name());
        tvCollectionCount.setText(mSeriseBean.getCount() + "集");
        // The "updated to episode N" text is set only when the released count differs from the
        // total count.
        if (mSeriseBean.getRes_count() != mSeriseBean.getCount()) {
            tvAlreadyOver.setText("更新至第" + mSeriseBean.getRes_count() + "集");
        }
        // A test user who has not bought the series sees the buy bar. The list gets 44dp of bottom
        // padding so that its last row is not hidden under the bar, and multi-select is hidden.
        if (mSeriseBean.getPurchased() == 0 && User.isTestUser()) {
            mLlBuyView.setVisibility(View.VISIBLE);
            int buyViewHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
            mRcSeriseAudioList.setPadding(0, 0, 0, buyViewHeight);
            mLlMultiChoose.setVisibility(View.GONE);
        } else if (mSeriseBean.getPurchased() == 1) {
            mLlBuyView.setVisibility(View.GONE);

            if (User.isTestUser() && mSeriseBean.getPrice() != 0) {
                mTvAlreadyBuy.setVisibility(View.VISIBLE);
                if (mSeriseBean.getBorrow_state()!=1) {
                    mTvAlreadyBuy.setText("已购买");
                    mTvAlreadyBuy.setTextColor(Color.parseColor("#FFA500"));
                }
            }
            showMultiChoose = true;
            mLlMultiChoose.setVisibility(View.VISIBLE);
        }
        // The measurements are taken one second later, once the header has been laid out with its
        // new content. top is the distance from the title bar's bottom to the list section, which
        // is where the multi-select bar gets pinned.
        SeriseDetailActivity act = this;
        new Handler().postDelayed(() -> {
            act.top = act.mLlRes.getTop() - act.mTitleBar.getBottom();
            act.height = act.mLlMultiChoose.getHeight();
        }, 1000);
        tvBuyCount.setText(mSeriseBean.getPay_num() + "人购买");
        tvInfo.setText(mSeriseBean.getDescr());
        if (TextUtils.isEmpty(mSeriseBean.getDescr())) {
            findViewById(R.id.ll_info).setVisibility(View.GONE);
        }
        mTitleBar.setTitle(mSeriseBean.getChannel_name());
        mIvSeriseImg.setImageUrlFitCenter(PictureQuality.s800(mSeriseBean.getPoster()));
        // Only a text_flag of 1 shows the tab bar and loads the web description. Any other value
        // shows only the track list.
        int textFlag = mSeriseBean.getText_flag(); // 为1时显示详情网页
        if (Channel.showTextVipFree(mSeriseBean)) {
            ivBuy.setImageResource(R.mipmap.icon_vip_2);
            tvBuyCount.setText("VIP免费畅听");
        } else if (Channel.showTextVipPriceDiscount(mSeriseBean)) {
            tvBuyCount.setText("VIP价格优惠");
            ivBuy.setImageResource(R.mipmap.icon_vip_2);
        }
        findViewById(R.id.fl_vip).setVisibility(Channel.showOpenVip(mSeriseBean) ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_no_vip_free).setVisibility(Channel.showVipTip(mSeriseBean) ? View.VISIBLE : View.GONE);
        if (textFlag == 1) {
            mLlTable.setVisibility(View.VISIBLE);
            initWebViewSetting();
            mWebViewDetail.loadUrl(URLHelper.CHANNEL_DETAIL_PREFIX + channelId.toString());
            // When the page was opened from search, it switches to the listen tab so that the
            // search scroll can find its row.
            String dstResId = this.getIntent().getStringExtra("search_res_id");
            if (dstResId != null && !dstResId.isEmpty()) {
                mLlResListen.performClick();
            }
        } else {
            mLlTable.setVisibility(View.GONE);
            mRlWebView.setVisibility(View.GONE);
            mLlRes.setVisibility(View.VISIBLE);
        }

        // 详情顶部获取完毕，请求资源列表
        mSeriseDetailPresenter.getSeriseList();
        // Opens on the web tab only when the buy bar is showing and a web description exists. In
        // every other case it opens on the track list.
        if (mLlBuyView.getVisibility() == View.VISIBLE && textFlag == 1) {
            findViewById(R.id.ll_channel_detail).performClick();
        } else {
            findViewById(R.id.ll_res_listen).performClick();
        }
        showFamilyTip();

        // For test users, a vipFree series hides all price-related widgets. Every other case
        // relabels the borrow and buy buttons with their prices.
        if (User.isTestUser() && "vipFree".equals(mSeriseBean.getPay_mode())) {
            List<View> views = new ArrayList<>();
            views.add(tvBorrow);
            views.add(mLlBuyView);
            views.add(mTvReturn);
            views.add(mTvAlreadyBuy);
            Channel.hideAboutPrice(views);
        } else {
            tvBorrow.setText("借听" + mSeriseBean.getBorrow_price() + "/天");
            tvBuy.setText("购买" + mSeriseBean.getPrice() + "元");
        }
    }

    /**
     * Only test users see the family tip. A borrow made by the family admin takes priority over a
     * purchase made by the admin, and the label shows whichever applies.
     */
    private void showFamilyTip() {
        if (!User.isTestUser()) {
            return;
        }
        // Either admin case hides the user's own bought label and return button, because the
        // family holds the access.
        if ("admin".equals(mSeriseBean.getBorrow_from())) {
            adminBorrowOrBuy();
            tvFamilyTip.setText("—— 您的家庭正在借听此专题 ——");
        } else if ("admin".equals(mSeriseBean.getPurchased_from())) {
            adminBorrowOrBuy();
            tvFamilyTip.setText("—— 您的家庭已购买此专题 ——");
        } else {
            tvFamilyTip.setVisibility(View.GONE);
        }
    }

    private void adminBorrowOrBuy() {
        mTvAlreadyBuy.setVisibility(View.GONE);
        mTvReturn.setVisibility(View.GONE);
        tvFamilyTip.setVisibility(View.VISIBLE);
    }

    /**
     * Loads or creates the play record keyed by the current channel id. The resume resource id is
     * replaced only when the server sends a non-empty one, so an empty value keeps the earlier id.
     */
    private void saveLastPlayResToDB() {
        PlayRecords playRecords = PlayRecords.getDataFromDB(AApplication.mCurrentClickChannelId + "");
        if (playRecords == null) {
            playRecords = new PlayRecords();
            playRecords.setId(AApplication.mCurrentClickChannelId + "");
        }
        String lastPlayResId = mSeriseBean.getLast_play_res_id();
        if (!lastPlayResId.isEmpty()) {
            playRecords.setResId(mSeriseBean.getLast_play_res_id());
        }
        playRecords.saveDataToDB();
    }

    @Override
    public void getSeriseTypeSuccess(ArrayList<SeriseTypeBean> seriseTypeList) {

    }

    @Override
    public void hidenBottom(Boolean hiden) {

    }

    // endregion

    // region 播放回调及其它
    @Override
    public void onAlbumListPrepared(List<Album> list) {

    }

    @Override
    public void onPlayListPrepared(List<Song> list) {

    }

    @Override
    public void onShutdown() {

    }

    @Override
    public void onPlayRuleChanged(Rule rule) {

    }


    @Override
    public void onPlayStateChanged(int state, Song song) {

    }

    @Override
    public Song getCurrentSong() {
        return null;
    }

    /**
     * The field starts at 0L and initView replaces it with the intent's channelId extra.
     * getChannelId hands it to the presenter side.
     */
    private Long channelId = 0L;


    // endregion

    // region 详情webview及滚动回调
    @Override
    public String getClassify() {
        // Each of these getters returns null when the activity was opened without classify
        // parameters.
        return classifyParams == null ? null : classifyParams.getString("classify");
    }

    @Override
    public String getTopicName() {
        return classifyParams == null ? null : classifyParams.getString("topicName");
    }

    @Override
    public String getId() {
        return getIntent().getStringExtra("resId");
    }

    @Override
    public String getCurrentUrl() {
        return this.getIntent().getStringExtra("path");
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    /**
     * Fades the title bar in over the first fifth of the screen height. On a 2000 px tall screen
     * the full range is 400 px, so t = 100 gives alpha 0.25, and the floating up button shows only
     * at t 0 or less.
     */
    @Override
    public void onScrollChanges(int l, int t, int oldl, int oldt) {
        float scrollHeight = t / ((float) getResources().getDisplayMetrics().heightPixels / 5);
        scrollHeight = scrollHeight < 0f ? 0 : scrollHeight;
        scrollHeight = scrollHeight > 1f ? 1f : scrollHeight;
        if (scrollHeight <= 0.0f) {
            findViewById(R.id.fl_up).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fl_up).setVisibility(View.GONE);
        }
        mTitleBar.setAlpha(scrollHeight);
    }
    // endregion

    @Override
    protected void onDestroy() {
        // Clears the shared schedule map and resets the application-wide series fields, so that
        // other screens don't see this series after the page closes.
        super.onDestroy();
        if (schedules != null) {
            schedules.clear();
            schedules = null;
        }
        AApplication.mCurrentClickChannelId = 0L;
        AApplication.mSeriseBean = new SeriseBean();
        mRcSeriseAudioList.removeAllViews();
        mAudioBeanList.clear();

        // EventBus.clearCaches drops EventBus's cached subscriber lookups before this activity
        // unregisters.
        EventBus.clearCaches();
        EventBus.getDefault().unregister(this);
        System.gc();
        // The WebView is detached from its parent before it is stopped and destroyed. The destroy
        // call is wrapped so that a failure there cannot break the rest of onDestroy.
        if (mWebViewDetail != null) {
            ViewParent parent = mWebViewDetail.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(mWebViewDetail);

            mSeriseDetailPresenter.onDestroy();
            mWebViewDetail.stopLoading();
            WebSettings settings = mWebViewDetail.getSettings();
            settings.setJavaScriptEnabled(false);
            mWebViewDetail.clearHistory();
            mWebViewDetail.clearView();
            mWebViewDetail.removeAllViews();
            try {
                mWebViewDetail.destroy();
            } catch (Throwable e) {
            }
        }
    }


    @Override
    public void onScroll(int scrollY) {
        // Does nothing until top has been measured, one second after the header is bound.
        // Scrolling earlier leaves the title bar and the bar position as they are.
        if (top <= 0) return;
        titleBarAlpha(scrollY);
        // Once the page scrolls past top, the multi-select bar moves from the list section into
        // the fixed top container. mLlRes is padded by the bar's height so that the content below
        // does not jump up.
        if (scrollY >= top) {
            if (mLlMultiChoose.getParent() != mLlTop) {
                mLlRes.removeView(mLlMultiChoose);
                mLlTop.addView(mLlMultiChoose);
                mLlRes.setPadding(0,height,0,0);
                if (mLlMultiChoose.getVisibility() == View.VISIBLE && showMultiChoose && mRlWebView.getVisibility() == View.VISIBLE) {
                    mLlMultiChoose.setVisibility(View.GONE);
                }
            }
        } else {
            // Scrolling back above top puts the bar back at index 0 of the list section and
            // removes the padding. The bar is shown again only when the series is purchased and
            // the track list is visible.
            if (mLlMultiChoose.getParent() != mLlRes) {
                mLlTop.removeView(mLlMultiChoose);
                mLlRes.addView(mLlMultiChoose, 0);
                mLlRes.setPadding(0,0,0,0);
                if (mLlMultiChoose.getVisibility() == View.GONE && showMultiChoose && mRcSeriseAudioList.getVisibility() == View.VISIBLE) {
                    mLlMultiChoose.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Works like onScrollChanges, but uses the measured top as the fade range. With top = 400,
     * scrolling to 200 gives alpha 0.5, and 400 or more gives 1.
     */
    private void titleBarAlpha(int l) {
        float scrollHeight = l / (float) top;
        scrollHeight = scrollHeight < 0f ? 0 : scrollHeight;
        scrollHeight = scrollHeight > 1f ? 1f : scrollHeight;
        if (scrollHeight <= 0.0f) {
            findViewById(R.id.fl_up).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.fl_up).setVisibility(View.GONE);
        }

        mTitleBar.setAlpha(scrollHeight);
    }
}
