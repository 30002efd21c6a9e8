/*
 * Runs the detail screen for one series: a poster header, price, borrow and purchase state, a tab
 * row that switches between the series' audio item list and an HTML description in a WebView, and
 * a multi-select mode with bottom action menus. initView binds views, registers with EventBus and
 * creates the presenter, and initData asks the presenter for the series detail. getSeriesSuccess
 * applies the purchase and VIP rules, then asks for the item list, and getAudioListSuccess fills
 * mAudioBeanList on the main thread before initRecyclerView binds it. Pay, borrow and return
 * events re-fetch the detail through refreshState. The static schedules map and the AApplication
 * series and channel fields are shared with other screens and reset in onDestroy.
 */
package com.xa.heard.abandoned;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.xa.heard.AActivity;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.activity.AudioPlayActivity;
import com.xa.heard.activity.BindPhoneActivity;
import com.xa.heard.activity.BorrowEnsureActivity;
import com.xa.heard.activity.EnsurePayActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.activity.SeriseListActivityClassify;
import com.xa.heard.activity.VipActivity;
import com.xa.heard.activity.VipActivityKt;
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
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity;
import com.xa.heard.ui.listeningtask.bean.SelectTopicData;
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
import com.xa.heard.widget.BottomMenu2;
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
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many callback interfaces so the presenter, PlayManager, the adapter, both scroll
 * views, the select-all checkbox and EmptyLayout all report back into this one activity.
 */
public class SeriseDetailActivity extends AActivity implements PlayView, PlayManager.Callback, SeriseDetialView, RecycleItemListener, OnChangeScorllView.ScrollListener, CompoundButton.OnCheckedChangeListener, WebActivityView, EmptyLayout.EmptyRetry, MyScrollView.OnScrollListener {

    /**
     * Created in initView and handed this activity as its view; it answers through
     * getSeriesSuccess, getAudioListSuccess, getAudioListFail and the other view methods below.
     */
    private SeriseDetailPresenter mSeriseDetailPresenter;
    @BindView(R.id.rl_top_img)
    RelativeLayout mRlTopImg;

    /**
     * setMutiSelect shows this menu in multi-select mode when User.isSchool() is false; its four
     * actions are play, push, share and collect.
     */
    @BindView(2131296421)
    BottomMenu bottomMenu1;
    /**
     * setMutiSelect shows this menu instead when User.isSchool() is true; it has a fifth action
     * that builds a listen task from the selection.
     */
    @BindView(2131296420)
    BottomMenu2 bottomMenu2;

    @BindView(R.id.ll_top)
    LinearLayout mLlTop;
    @BindView(R.id.sv_content)
    MyScrollView mSvContent;
    @BindView(R.id.tv_collection_count)
    TextView tvCollectionCount;//集数
    @BindView(R.id.iv_serise_img)
    GrayScaleImageView mIvSeriseImg;
    @BindView(R.id.container)
    RelativeLayout mContainer;
    private SeriesRecord seriesRecord;
    @BindView(2131297976)
    RecyclerView mRcSeriseAudioList;
    @BindView(R.id.iv_play_all)
    ImageView mIvPlayAll;
    @BindView(R.id.tv_push_all)
    TextView tvPushAll;


    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.ll_res_listen)
    LinearLayout mLlResListen;
    @BindView(R.id.tv_res_listen)
    TextView mTvResListen;
    @BindView(R.id.view_res_listen)
    View mViewResListen;
    @BindView(R.id.ll_channel_detail)
    LinearLayout mLlChanelDetail;
    @BindView(R.id.tv_channel_detail)
    TextView mTvChannelDetail;
    @BindView(R.id.view_channel_detail)
    View mViewChannelDetail;
    @BindView(2131296762)
    WebView mWebViewDetail;
    /**
     * Backing list handed by reference to SeriseDetailAdapter, so the adapter draws whatever this
     * list holds. getAudioListSuccess clears and refills it, and every play, push, share and
     * selection action reads it.
     */
    private List<ResBean.ItemsBean> mAudioBeanList = new ArrayList<>();
    private SeriseDetailAdapter adapter;
    @BindView(R.id.tv_select_all)
    TextView mTvSelectAll;
    @BindView(R.id.tv_play_all)
    TextView mTvPlayAll;
    @BindView(R.id.ll_table)
    LinearLayout mLlTable;
    @BindView(R.id.ll_res)
    LinearLayout mLlRes;
    @BindView(R.id.rl_web_view)
    RelativeLayout mRlWebView;
    private SpinnerSingleShowAdapter<SeriseTypeBean> mSpinnerTypeAdapter;


    /**
     * Running count of checked rows, moved by the adapter's click callback and set to the full
     * list size by the select-all checkbox; it is compared with the list size to keep the checkbox
     * in step.
     */
    int itemSize = 0;
    @BindView(R.id.cb_select_all)
    CheckBox mCbSelectAll;
    @BindView(R.id.iv_buy)
    ImageView ivBuy;//根据专题类型显示
    @BindView(R.id.ll_buy_view)
    LinearLayout mLlBuyView;

    @BindView(R.id.tv_already_buy)
    TextView mTvAlreadyBuy;

    @BindView(R.id.tv_title_name)
    TextView mTvTitleName;

    @BindView(R.id.ll_multi_choose)
    LinearLayout mLlMultiChoose;

    @BindView(R.id.tv_buy_count)
    TextView tvBuyCount;
    @BindView(R.id.tv_info)
    TextView tvInfo;//专题介绍
    @BindView(R.id.tv_already_over)
    TextView tvAlreadyOver;//是否完结

    @BindView(R.id.tv_return)
    TextView mTvReturn;

    /**
     * Null until getSeriesSuccess stores the presenter's result; the item list is only requested
     * after that, so the list callbacks can read it.
     */
    private SeriseBean mSeriseBean;//专题对象

    /**
     * Optional bundle from the "classifyParams" extra; when present its keys topicName, classify,
     * title, id and poster drive the back navigation and the presenter's type lookup.
     */
    private Bundle classifyParams;
    /**
     * onViewClicked checks each view id against this first and drops the click when check returns
     * true.
     */
    private AntiShake antiShake = new AntiShake();
    /**
     * Taken from the "channelId" extra, 0 when absent; used for the web detail URL and for the
     * cached ResBean lookup in refreshState.
     */
    private Long channelId = 0L;
    @BindView(R.id.tv_borrow)
    TextView tvBorrow;//借听
    @BindView(R.id.tv_buy)
    TextView tvBuy;//购买
    @BindView(R.id.tv_family_tip)
    TextView tvFamilyTip;
    @BindView(R.id.tv_vip_free_tip)
    TextView tvVipFreeTip;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_serise_detail);
        ButterKnife.bind(this);
        // Registration makes the @Subscribe methods below receive events on the main thread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        setStatuBarTran();
        classifyParams = getIntent().getBundleExtra("classifyParams");

        //滑动监听
        mSvContent.setOnScrollListener(this);
        mSeriseDetailPresenter = new SeriseDetailPresenter();
        mSeriseDetailPresenter.setView(this, this.getApplicationContext());

        channelId = getIntent().getLongExtra("channelId", 0);
        // Buy controls stay hidden until getSeriesSuccess knows the price and purchase state.
        showBuyWidget(false);
        sendMessage = (SendMessageCommunitor) mContext;

        //默认选中资源收听
        mTvChannelDetail.setTextColor(getResources().getColor(R.color.tv_stre_common));
        // Starts on the item list tab with the tab row hidden; getSeriesSuccess shows the tab row
        // only when the series has a text description.
        mLlTable.setVisibility(View.GONE);
        mTvResListen.setTextColor(getResources().getColor(R.color.colorPrimary2));
        mViewResListen.setVisibility(View.VISIBLE);
        mRlWebView.setVisibility(View.GONE);
        mLlRes.setVisibility(View.VISIBLE);


        //按比例设置宽高
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int width = dm.widthPixels;
        int height = width / 2 + 25;
        ViewGroup.LayoutParams lp = mIvSeriseImg.getLayoutParams();
        lp.height = height;
        mIvSeriseImg.setLayoutParams(lp);
        //设置滚动时不加载图片
        mRcSeriseAudioList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        Glide.with((Context) mContext).resumeRequests();
                        break;
                    default:
                        Glide.with((Context) mContext).pauseRequests();
                        break;
                }
            }
        });
        //获取分类的所有Type
        if (classifyParams != null) {
            mSeriseDetailPresenter.getSeriseTypeList();
        }

        bottomMenu2.setup(false, true);
        // Each lambda returns Unit.INSTANCE to fit the Kotlin function type. Every action first
        // shows a tip dialog ("please select at least one resource") when nothing is selected;
        // otherwise it acts and leaves multi-select mode.
        bottomMenu2.menu(() -> {
            List<ResBean.ItemsBean> selectItems = getSelectedItems();
            if (selectItems.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                for (ResBean.ItemsBean bean : selectItems) {
                    // Clearing the continue flag on each chosen item makes the player start at the
                    // selection rather than resume a saved position.
                    bean.setIfContinue(false);
                }
                startActivity(AudioPlayActivity.initIntentRes(mContext, selectItems));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            List<ResBean.ItemsBean> selectItems = getSelectedItems();
            if (selectItems.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                startActivity(PushToAudioActivity.initIntent(mContext, selectItems));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            // Share and collect build their own BaseRes list from the selected items instead of
            // calling getSelectedItems, because ShareUtilKt takes a BaseRes array.
            ArrayList<BaseRes> baseResList = new ArrayList<>();
            for (ResBean.ItemsBean item : mAudioBeanList) {
                if (item.isSelect()) {
                    baseResList.add(BeanExtensionsKt.asBaseRes(item));
                }
            }
            if (baseResList.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                ShareUtilKt.share(this, baseResList.toArray(new BaseRes[baseResList.size()]));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            ArrayList<BaseRes> baseResList = new ArrayList<>();
            for (ResBean.ItemsBean item : mAudioBeanList) {
                if (item.isSelect()) {
                    baseResList.add(BeanExtensionsKt.asBaseRes(item));
                }
            }
            if (baseResList.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                ShareUtilKt.collect(this, baseResList.toArray(new BaseRes[baseResList.size()]));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            List<ResBean.ItemsBean> selectItems = getSelectedItems();
            if (selectItems.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                ArrayList<BaseRes> baseResList = new ArrayList<>();
                // Joins the selected res ids with commas; the last element is found by reference,
                // so no trailing comma is added, for example ids a, b, c give "a,b,c".
                StringBuilder resIds = new StringBuilder();
                for (ResBean.ItemsBean item : selectItems) {
                    resIds.append(item.getRes_id());
                    if (item != selectItems.get(selectItems.size() - 1)) {
                        resIds.append(",");
                    }
                }
                // The same topic entry is added to both of CreateListenTaskActivity's static
                // selection lists; mSeriseBean must already be loaded because its id and name are
                // read here.
                CreateListenTaskActivity.Companion.getMSelectResAll().add(
                        new SelectTopicData(this.mSeriseBean.getId(), resIds + "", selectItems.size(),
                                this.mSeriseBean.getChannel_name()));
                CreateListenTaskActivity.Companion.getMTempSelectResAll().add(
                        new SelectTopicData(this.mSeriseBean.getId(), resIds + "", selectItems.size(),
                                this.mSeriseBean.getChannel_name()));
                Intent intent = new Intent(mContext, CreateListenTaskActivity.class);
                intent.putExtra("first_res_name",
                        (mSeriseBean != null) ? mSeriseBean.getChannel_name() : selectItems.get(0).getName());
                startActivity(intent);
                // The detail screen closes once the listen task screen is started.
                finish();
            }
            return Unit.INSTANCE;
        });
        // Same play, push, share and collect actions as the school menu, without the listen task
        // action.
        bottomMenu1.menu(() -> {
            List<ResBean.ItemsBean> selectItems = getSelectedItems();
            if (selectItems.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                for (ResBean.ItemsBean bean : selectItems) {
                    bean.setIfContinue(false);
                }
                startActivity(AudioPlayActivity.initIntentRes(mContext, selectItems));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            List<ResBean.ItemsBean> selectItems = getSelectedItems();
            if (selectItems.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                startActivity(PushToAudioActivity.initIntent(mContext, selectItems));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            ArrayList<BaseRes> baseResList = new ArrayList<>();
            for (ResBean.ItemsBean item : mAudioBeanList) {
                if (item.isSelect()) {
                    baseResList.add(BeanExtensionsKt.asBaseRes(item));
                }
            }
            if (baseResList.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                ShareUtilKt.share(this, baseResList.toArray(new BaseRes[baseResList.size()]));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        }, () -> {
            ArrayList<BaseRes> baseResList = new ArrayList<>();
            for (ResBean.ItemsBean item : mAudioBeanList) {
                if (item.isSelect()) {
                    baseResList.add(BeanExtensionsKt.asBaseRes(item));
                }
            }
            if (baseResList.size() == 0) {
                showTipDialog("请至少选择一首资源");
            } else {
                ShareUtilKt.collect(this, baseResList.toArray(new BaseRes[baseResList.size()]));
                setMutiSelect(false);
            }
            return Unit.INSTANCE;
        });
        // School accounts get a different label on the push-all button.
        if (User.isSchool()) {
            tvPushAll.setText(getString(R.string.series_data_info_push_to_device_tv));
        }
        // On this first call the list is still empty, so only the adapter and layout manager are
        // set up; getAudioListSuccess calls it again once items arrive.
        initRecyclerView();
    }

    /**
     * Map from res_id to a schedule string that setItemSchedule copies onto rows when a
     * RefreshSchedule event arrives. onDestroy clears it and sets it to null, so every reader
     * checks for null first.
     */
    public static Map<String, String> schedules = new HashMap<>();

    /**
     * Called once from initView to build the adapter and again after each list load to redraw it.
     * The audition entry is shown only while at least one item has free_flag 0.
     */
    private void initRecyclerView() {
        //有可试听资源时显示试听入口
        if (canAudition() == null) {
            findViewById(R.id.ll_already_tips).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_already_tips).setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new SeriseDetailAdapter(R.layout.item_audio_push, mAudioBeanList, this);
            // The adapter reports each row check or uncheck. isItemClick is raised around
            // setChecked so onCheckedChanged does not treat the change as select-all; for example
            // with 5 items, checking the fifth makes itemSize 5, which is at least 5, so the
            // checkbox turns on.
            adapter.setOnclickItem(isCheck -> {
                isItemClick = true;
                if (isCheck) {
                    itemSize++;
                } else {
                    itemSize--;
                }
                Log.d("mytest", "itemSize:" + itemSize + ",mAudioBeanList:" + mAudioBeanList.size() + ",isCheck" + isCheck);
                if (itemSize >= mAudioBeanList.size()) {
                    mCbSelectAll.setChecked(true);
                } else {
                    mCbSelectAll.setChecked(false);
                }
                isItemClick = false;
            });
            RvUtil.initRvLinear(mRcSeriseAudioList, getApplicationContext());
            mRcSeriseAudioList.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
            // On later calls the loading dialog is hidden after a fixed 3 second delay on the
            // current thread's looper.
            new Handler(Looper.myLooper()).postDelayed(this::hideLoadView, 3 * 1000);
        }
        //从专辑搜索跳转过来的 自动定位到搜索结果
        String searchResId = getIntent().getStringExtra("search_res_id");
        String resId;
        if (searchResId != null && !searchResId.isEmpty()) {
            resId = searchResId;
            mRcSeriseAudioList.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                // Target offset inside the scroll view: the list's parent top plus the list's own
                // top.
                int top = ((View) mRcSeriseAudioList.getParent()).getTop() + mRcSeriseAudioList.getTop();
                if (loadOver) {
                    return;
                }
                // index keeps the last matching position, and stays 0 when nothing matches, so a
                // match at position 0 produces no scroll.
                int index = 0;
                for (int i = 0; i < mAudioBeanList.size(); i++) {
                    if (resId.equals(mAudioBeanList.get(i).getRes_id())) {
                        index = i;
                    }
                }
                // Clearing the extra stops getSeriesSuccess from forcing the list tab again on a
                // later detail refresh.
                getIntent().putExtra("search_res_id", "");
                if (index != 0) {
                    View view = mRcSeriseAudioList.getLayoutManager().findViewByPosition(index);
                    // If the row is not laid out yet, findViewByPosition returns null and the
                    // scroll falls back to the top of the list.
                    int resTop = view == null ? top + 0 : top + view.getTop();
                    AtomicInteger offPos = new AtomicInteger();
                    // Calling onScroll with the target first pins the multi-select bar to the top,
                    // so its height can be subtracted below.
                    onScroll(resTop);
                    // After 200 ms the pinned bar's height and the visible title bar's height are
                    // subtracted so the row is not hidden under them; for example a target of 1500
                    // with a 120 px bar and a 150 px title bar scrolls to 1230.
                    new Handler().postDelayed(() -> {
                        if (mLlMultiChoose.getParent() == mLlTop) {
                            offPos.addAndGet(mLlMultiChoose.getHeight());
                        }
                        if (mTitleBar.getVisibility() == View.VISIBLE) {
                            offPos.addAndGet(mTitleBar.getHeight());
                        }
                        mSvContent.smoothScrollTo(0, resTop - offPos.get());
                    }, 200L);
                }
                loadOver = true;
            });
        }
    }

    /**
     * Redraws every row so the adapter can show the new last-played marker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLastPlayState(UpdateLastPlayState updateLastPlayState) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Set once the search-result scroll has run; it also stops later layouts from scrolling again.
     */
    private boolean loadOver;

    /**
     * Shows or hides the two views looked up by numeric id together with the buy bar; when the
     * loaded series has price 0 the already-bought label is hidden as well.
     */
    private void showBuyWidget(boolean isShow) {
        if (isShow) {
            findViewById(2131297559).setVisibility(View.VISIBLE);
            findViewById(2131297556).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131297559).setVisibility(View.GONE);
            findViewById(2131297556).setVisibility(View.GONE);
        }
        mLlBuyView.setVisibility(isShow ? View.VISIBLE : View.GONE);
        if (mSeriseBean != null && mSeriseBean.getPrice() == 0.00) {
            mTvAlreadyBuy.setVisibility(View.GONE);
        }
    }

    /**
     * Configured each time getSeriesSuccess finds a text description. On any SSL error the client
     * cancels the load instead of proceeding.
     */
    private void initWebViewSetting() {
        WebSettings setting = mWebViewDetail.getSettings();
        mWebViewDetail.setVerticalScrollbarOverlay(true);
        mWebViewDetail.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }
        });
        // JavaScript, DOM storage and database support are enabled for the description page, and
        // caching is turned off so each load fetches it fresh.
        setting.setJavaScriptEnabled(true);
        setting.setBlockNetworkImage(false);//不禁止网络图像


        // Mixed content mode only exists from API 21, so older devices keep the platform default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 因安全问题默认禁止了http页面中加载https内容的,需要开启
            //noinspection ConstantConditions
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        /**
         * 插件状态，有三个值：
         * ON：你可以使用所有插件。
         * OFF：你不能使用任何插件。
         * ON_DEMAND：仅在有必要时才可以使用插件，默认值。
         */
        setting.setPluginState(WebSettings.PluginState.ON);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDomStorageEnabled(true);
        setting.setDatabaseEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);//关闭webview中缓存
        /**
         * 缩放至屏幕的大小
         */
        setting.setLoadWithOverviewMode(true);
        /**
         * 将图片调整到适合WebView的大小
         */
        setting.setUseWideViewPort(true);
        /**
         * 启用定位
         */
        setting.setGeolocationEnabled(true);
        /**
         * 设置可以支持缩放
         */
        setting.setSupportZoom(true);
        /**
         * 设置出现缩放工具
         */
        setting.setBuiltInZoomControls(true);
        setting.setDisplayZoomControls(true);
        setting.setSavePassword(false);
    }


    /**
     * EmptyLayout's retry button re-requests the series detail, which restarts the whole load
     * chain.
     */
    @Override
    public void retry() {
        mSeriseDetailPresenter.getSeriseDetial();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // The back button goes to the classify list only when classify parameters exist and a
        // stored SeriesRecord for that id has a channelId other than -1. A null classifyParams
        // throws inside the try, the exception is printed, and the activity still finishes.
        initTitleBar();

        mTitleBar.setBackgroundC(R.color.white);
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_black);
        mTitleBar.findViewById(R.id.image_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = SeriseListActivityClassify.initIntent(SeriseDetailActivity.this, classifyParams.getString("topicName"), classifyParams.getString("classify"),
                            classifyParams.getString("title"), classifyParams.getLong("id"), PictureQuality.s500(classifyParams.getString("poster")));
                    SeriesRecord record = SeriesRecord.getRecordFromDB(classifyParams.getLong("id"));
                    if (record != null) {
                        if (record.getChannelId() != -1) {
                            mContext.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SeriseDetailActivity.this.finish();
            }
        });
        // The title bar starts fully transparent; onScrollChanges and titleBarAlpha fade it in as
        // the content scrolls.
        mTitleBar.setAlpha(0);

        mCbSelectAll.setOnCheckedChangeListener(this);
        // Starts the load chain: the presenter answers through getSeriesSuccess, which then
        // requests the item list.
        mSeriseDetailPresenter.getSeriseDetial();

        // The callback receives a string and puts it into the VIP free-trial advertisement text.
        VipActivityKt.requestMonth1Vip(new Function1<String, Unit>() {
            @Override
            public Unit invoke(String t) {
                tvVipFreeTip.setText(mContext.getString(R.string.tv_open_vip_advertise_n, t));
                return null;
            }
        });
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        mSeriseDetailPresenter.getSeriseDetial();
    }

    /**
     * One handler for the tab row, play, push, select, buy, VIP and audition controls; repeated
     * clicks are dropped by antiShake before the switch runs.
     */
    @OnClick({2131297006, R.id.ll_already_tips, R.id.tv_buy, 2131296475, R.id.iv_select_all, R.id.tv_push_all,
            R.id.iv_play_all, R.id.tv_play_all, R.id.tv_select_all, R.id.ll_channel_detail, R.id.ll_res_listen})
    public void onViewClicked(View view) {
        if (antiShake.check(view.getId())) {
            return;
        }
        switch (view.getId()) {
            // Same back navigation as the title bar's back button.
            case 2131296475:
                try {
                    Intent intent = SeriseListActivityClassify.initIntent(SeriseDetailActivity.this, classifyParams.getString("topicName"), classifyParams.getString("classify"),
                            classifyParams.getString("title"), classifyParams.getLong("id"), PictureQuality.s500(classifyParams.getString("poster")));
                    SeriesRecord record = SeriesRecord.getRecordFromDB(classifyParams.getLong("id"));
                    if (record != null) {
                        if (record.getChannelId() != -1) {
                            mContext.startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                SeriseDetailActivity.this.finish();
                break;
            case R.id.tv_buy:
                Intent buyIntent = new Intent(getApplicationContext(), EnsurePayActivity.class);
                // The whole series bean is passed to the payment screen under the "series" key.
                buyIntent.putExtra("series", mSeriseBean);
                startActivity(buyIntent);
                break;
            case 2131297006:
                // 跳转到 会员专区
                startActivity(new Intent(getApplicationContext(), VipActivity.class));
                break;
            case R.id.ll_already_tips:
                // Plays only the items with free_flag 0; canAudition returns null when there are
                // none, which gives a toast instead.
                List<ResBean.ItemsBean> auditionList = canAudition();
                if (auditionList == null) {
                    Toast.makeText(this, "该专题没有可试听资源", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendMsg(auditionList);
                break;
            // Shows the web description tab, hides both bottom menus and resets the list controls
            // out of multi-select, so the description is never covered by selection actions.
            case R.id.ll_channel_detail:
                mTvChannelDetail.setTextColor(getResources().getColor(R.color.colorPrimary2));
                mViewChannelDetail.setBackgroundColor(getResources().getColor(R.color.colorPrimary2));
                mViewChannelDetail.setVisibility(View.VISIBLE);
                mWebViewDetail.setVisibility(View.VISIBLE);
                mRlWebView.setVisibility(View.VISIBLE);
                mLlRes.setVisibility(View.GONE);

                mTvResListen.setTextColor(getResources().getColor(R.color.tv_stre_common));
                mViewResListen.setBackgroundColor(Color.WHITE);


                bottomMenu1.setVisibility(View.GONE);
                bottomMenu2.setVisibility(View.GONE);
                mTvSelectAll.setSelected(false);
                mTvSelectAll.setVisibility(View.GONE);
                if (adapter != null) {
                    adapter.setMutiSelect(false);
                }
                mCbSelectAll.setVisibility(View.GONE);
                mTvPlayAll.setVisibility(View.VISIBLE);
                mIvPlayAll.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_select_all).setVisibility(View.VISIBLE);
                tvPushAll.setVisibility(View.VISIBLE);
                changeBoldAndSize(true);
                break;
            // Only swaps tab colours and visibility; it leaves the multi-select state as it was.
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
            case R.id.iv_play_all:
            case R.id.tv_play_all:
                showPop();
                break;
            case R.id.iv_select_all:
            case R.id.tv_push_all:
                showPushPop();
                break;
            case R.id.tv_select_all:
                if (adapter == null) {
                    return;
                }
                // Toggles multi-select from the adapter's current mode; adapter is null only
                // before initView finishes.
                boolean isClickMulti = !adapter.isMutiSelect();
                setMutiSelect(isClickMulti);
                break;
        }
    }

    /**
     * Returns the checked items in list order, or an empty list when none are checked.
     */
    private List<ResBean.ItemsBean> getSelectedItems() {
        List<ResBean.ItemsBean> selectItems = new ArrayList<>();
        for (ResBean.ItemsBean item : mAudioBeanList) {
            if (item.isSelect()) {
                selectItems.add(item);
            }
        }
        return selectItems;
    }

    /**
     * The active tab is drawn at 17 sp and the other at 15 sp; setTextAppearance(int) needs API
     * 23, so older devices only get the size change.
     */
    private void changeBoldAndSize(boolean isSeries) {
        mTvChannelDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSeries ? 17 : 15);
        mTvResListen.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSeries ? 15 : 17);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            mTvChannelDetail.setTextAppearance(isSeries ? R.style.text_bold : R.style.text_normal);
            mTvResListen.setTextAppearance(isSeries ? R.style.text_normal : R.style.text_bold);
        }
    }

    /**
     * Collects items with free_flag 0. It returns null rather than an empty list, and callers test
     * for null; getAudioListSuccess sets free_flag to 0 on every item of a price 0 series, so all
     * of them count here.
     */
    private List<ResBean.ItemsBean> canAudition() {
        List<ResBean.ItemsBean> mAudition = new ArrayList<>();
        for (ResBean.ItemsBean itemsBean : mAudioBeanList) {
            if (itemsBean.getFree_flag() == 0) {
                mAudition.add(itemsBean);
            }
        }
        if (mAudition.size() == 0) {
            return null;
        }
        return mAudition;
    }

    /**
     * The push mode popup is anchored to the push icon and gets the full item list.
     */
    private void showPushPop() {
        PopUtil.choosePushMode(this, findViewById(R.id.iv_select_all), mAudioBeanList);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * A completed payment re-fetches the detail so the purchase state and list are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(PaySuccess paySuccess) {
        refreshState();
    }

    /**
     * Plays from the event's position to the end; subList is a view of mAudioBeanList and throws
     * IndexOutOfBoundsException if pos is past the size. For example pos 2 in a 5 item list plays
     * items 2, 3 and 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void continuePlay(ChannelContinuePlay play) {
        sendMsg(mAudioBeanList.subList(play.pos, mAudioBeanList.size()));
    }

    /**
     * Resets timestampLast to "0" on the cached ResBean for channelId, when one exists, and then
     * re-requests the detail.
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

    /**
     * This activity also posts ReturnBorrow itself after a successful return, so that path ends
     * here in a refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void returnBorrow(ReturnBorrow borrowSuccess) {
        refreshState();
    }

    /**
     * Does nothing when the map is null or empty; otherwise copies schedules onto rows and redraws
     * them.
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
     * Items without an entry get an empty string, so stale schedules are cleared.
     */
    private void setItemSchedule() {
        for (ResBean.ItemsBean item : mAudioBeanList) {
            item.setSchedule(schedules == null || schedules.get(item.getRes_id()) == null ? "" : schedules.get(item.getRes_id()));
        }
    }

    /**
     * Every touch is forwarded to the inherited bottom player view before normal dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        bottomPlayView.setTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * For test users the buy widgets follow the purchase flag: bought series show the bought
     * label, others show the buy bar; other users never see them. The one resource then becomes
     * the play queue and playback starts.
     */
    @Override
    public void getResDetailSuccess(ResBean.ItemsBean resBean) {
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

        Song song = new Song(resBean);

        List<Song> playList = new ArrayList<>();

        playList.add(song);
        //队列中获取资源
        PlayManager.getInstance(this).getSongs(this, playList);
        PlayManager.getInstance(this).dispatch();
        bottomPlayView.getRes();
    }

    /**
     * Shows the borrow days and total amount in blue and wires the return button to a confirmation
     * dialog.
     */
    private void borrowing() {
        mTvAlreadyBuy.setText("已借" + mSeriseBean.getBorrow_days() + "天，合计" + mSeriseBean.getBorrow_money() + "元");
        mTvAlreadyBuy.setTextColor(Color.parseColor("#00a2e9"));
        //等待借听 蓝色样式
        mTvReturn.setVisibility(View.VISIBLE);

        mTvReturn.setOnClickListener(v -> {
            new AlertDialog.Builder(mContext)
                    .setTitle("提示")
                    .setMessage("是否归还？")
                    .setPositiveButton("确定", (dialog, which) -> {
                        returnBorrow(mSeriseBean.getBorrow_id(), dialog);
                    })
                    .setNegativeButton("取消", null)
                    .create()
                    .show();
        });
    }

    /**
     * An empty borrow id only shows an error toast and closes the dialog. A successful return
     * posts ReturnBorrow, which this activity's own subscriber turns into a refresh; the over
     * callback does nothing.
     */
    private void returnBorrow(String borrowId, DialogInterface dialog) {
        if (TextUtils.isEmpty(borrowId)) {
            ToastUtil.show("借听信息错误");
            dialog.dismiss();
            return;
        }

        Request.request(
                HttpUtil.pay().borrowReturn(borrowId),
                "专题详情-借听归还",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse t) {
                        if (t.getRet()) {
                            Toast.makeText(mContext, "归还成功", Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new ReturnBorrow());
                        }
                    }

                    @Override
                    public void over(boolean error) {

                    }
                }
        );
    }

    /**
     * @param isClickMulti true:进入多选 false:退出多选
     */
    private void setMutiSelect(boolean isClickMulti) {
        // Entering multi-select calls setSelected(false) on every item and shows the checkbox
        // while hiding play-all and push-all; leaving calls setSelected(true), unchecks the
        // checkbox and restores those controls.
        if (isClickMulti) {
            //进入多选
            for (ResBean.ItemsBean bean : mAudioBeanList) {
                bean.setSelected(false);
            }
            mTvSelectAll.setSelected(true);
            mTvSelectAll.setText("取消");
            adapter.setMutiSelect(true);
            mCbSelectAll.setVisibility(View.VISIBLE);
            mTvPlayAll.setVisibility(View.INVISIBLE);
            mIvPlayAll.setVisibility(View.GONE);
            findViewById(R.id.iv_select_all).setVisibility(View.GONE);
            tvPushAll.setVisibility(View.GONE);
        } else {
            //退出多选
            for (ResBean.ItemsBean bean : mAudioBeanList) {
                bean.setSelected(true);
            }
            mTvSelectAll.setSelected(false);
            mTvSelectAll.setVisibility(View.GONE);
            adapter.setMutiSelect(false);
            // Unchecking here fires onCheckedChanged with isItemClick false, which deselects every
            // row as a side effect.
            mCbSelectAll.setChecked(false);
            mCbSelectAll.setVisibility(View.GONE);
            mTvPlayAll.setVisibility(View.VISIBLE);
            mIvPlayAll.setVisibility(View.VISIBLE);
            findViewById(R.id.iv_select_all).setVisibility(View.VISIBLE);
            tvPushAll.setVisibility(View.VISIBLE);
        }
        // Only one bottom menu is shown at a time, picked by User.isSchool(); leaving hides both.
        if (isClickMulti) {
            if (User.isSchool()) {
                bottomMenu2.setVisibility(View.VISIBLE);
            } else {
                bottomMenu1.setVisibility(View.VISIBLE);
            }
        } else {
            bottomMenu1.setVisibility(View.GONE);
            bottomMenu2.setVisibility(View.GONE);
        }
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example 1.5 dp at density 3
     * gives 4.5 + 0.5, which becomes 5.
     */
    public int dp2px(float dpVal) {
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * 多选播放
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void multiPlay(MultiClick multiClick) {
        mTvSelectAll.performClick();
        mTvSelectAll.setVisibility(View.VISIBLE);
    }

    /**
     * 获取上次播放ResId
     * 返回null则未播放任何资源
     */
    private String getLastPlayResId() {
        PlayRecords playRecords = PlayRecords.getDataFromDB(AApplication.mCurrentClickChannelId + "");
        if (playRecords == null) {
            return null;
        }
        return playRecords.getResId();
    }

    /**
     * An empty list only shows a toast. Continue flags are cleared first so a full play starts
     * from the beginning.
     */
    private void showPop() {
        if (mAudioBeanList.isEmpty()) {
            Toast.makeText(getApplicationContext(), "当前资源列表为空", Toast.LENGTH_SHORT).show();
            return;
        }
        for (ResBean.ItemsBean item : mAudioBeanList) {
            item.setIfContinue(false);
        }
        // The mode popup appears when there are 3 or more items or a play record exists; for
        // example 2 items with no record play straight through without it.
        if (mAudioBeanList.size() >= 3 || PlayRecords.getDataFromDB(AApplication.mCurrentClickChannelId + "") != null) {
            PopUtil.choosePlayMode(this, mIvPlayAll, AApplication.mCurrentClickChannelId, mAudioBeanList, new PopUtil.PlayMode() {
                @Override
                public void continuePlay(int index, int resIndex) {
                    // Continue starts at the index chosen by the popup; both all play and random
                    // play send the full list from here.
                    sendMsg(mAudioBeanList.subList(index, mAudioBeanList.size()));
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
        } else {
            sendMsg(mAudioBeanList);
        }
    }


    /**
     * Raised while the adapter callback changes the checkbox so onCheckedChanged skips the
     * select-all loop; it is always lowered again afterwards.
     */
    boolean isItemClick = false;

    /**
     * A user toggle of the checkbox selects or deselects every item and redraws. The flag is reset
     * on every call so only the next change after an adapter click is skipped.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isItemClick) {
            for (int index = 0; index < mAudioBeanList.size(); index++) {
                mAudioBeanList.get(index).setSelect(isChecked);
            }
            itemSize = mAudioBeanList.size();
            adapter.notifyDataSetChanged();
        }

        isItemClick = false;
    }

    @Override
    public void OnItemClick(Object object) {
    }


    /**
     * Resumes the bottom player and hands EmptyLayout this activity as its retry callback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        bottomPlayView.setResume();
        emptyLayout.showNoNet("暂无网络", this);
    }

    @Override
    public void showLoadView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView() {
        hideLoadingDialog();
    }


    /**
     * Only unpurchased series hide the loading dialog here; otherwise it is hidden by
     * initRecyclerView's 3 second delayed call.
     */
    @Override
    public void getAudioListSuccess(List<ResBean.ItemsBean> resBeanList) {
        if (mSeriseBean.getPurchased() == 0) {
            hideLoadView();
        }

        mAudioBeanList.clear();
        // The mapping runs on an io thread and adding runs on the main thread. Flowable keeps the
        // order, so the list ends up in server order; for a price 0 series each item is marked
        // purchased with free_flag 0.
        Flowable.fromIterable(resBeanList)
                .subscribeOn(Schedulers.io())
                .map(bean -> {
                    if (mSeriseBean != null && mSeriseBean.getPrice() == 0) {
                        bean.setPurchased(1);
                        bean.setFree_flag(0);
                    }
                    return bean;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bean -> {
                    mAudioBeanList.add(bean);
                    // The adapter is refreshed once, when the last item has been added; an empty
                    // response adds nothing.
                    if (mAudioBeanList.size() == resBeanList.size()) {
                        //全部结束才设置adapter
                        initRecyclerView();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    hideLoadView();
                });
    }

    @Override
    public void getAudioListFail(String showMsg) {
        showTipDialog(showMsg);
        hideLoadView();
    }


    /**
     * The clicked row alone becomes the play list at index 0; pos is not used.
     */
    @Override
    public void OnItemClick(Object object, int pos) {
        List<ResBean.ItemsBean> data = new ArrayList<>();
        data.add((ResBean.ItemsBean) object);
        sendMsgWithPosition(data, 0);
    }

    @Override
    public void getResDetialSuccess(ResBean.ItemsBean resBean) {

    }

    /**
     * Set once the series counts as purchased; onScroll reads it before showing the multi-select
     * bar again.
     */
    private boolean showMultiChoose;

    @Override
    public void getSeriesSuccess(SeriseBean resBean) {
        // A null result shows the no-data state and stops, leaving the rest of the screen
        // unchanged.
        if (resBean == null) {
            emptyLayout.showNoData("暂无数据");
            hideLoadView();
            return;
        } else {
            emptyLayout.show();
        }
        mSeriseBean = resBean;
        // A "vipFree" series is marked purchased locally when the user is a VIP test user or a
        // family with an admin VIP.
        boolean vipFree = "vipFree".equals(resBean.getPay_mode());
        boolean vipNormal = false;
        boolean familyAdminVip = false;
        if (User.isTestUser()) {
            vipNormal = User.vip();
        }
        if (User.isFamily()) {
            familyAdminVip = User.familyAdminVip();
        }
        if (vipFree && (vipNormal || familyAdminVip)) {
            //限免未购买
            mSeriseBean.setPurchased(1);
        }
        // An active borrow counts as a purchase for display; test users also get the borrow
        // summary and return button.
        if (mSeriseBean.getBorrow_state() == 1) {
            //借听跟购买是一样的样式
            tvBorrow.setVisibility(View.GONE);
            mSeriseBean.setPurchased(1);
            if (User.isTestUser()) {
                borrowing();
            }
        } else if (Channel.showBorrow(mSeriseBean)) {
            tvBorrow.setVisibility(View.VISIBLE);
            mTvReturn.setVisibility(View.GONE);
            mTvAlreadyBuy.setVisibility(View.GONE);
            tvBorrow.setText("借听 " + mSeriseBean.getBorrow_price() + "元/天");
            tvBorrow.setOnClickListener(v -> {
                // Borrowing needs a bound phone number; without one the user is sent to bind a
                // phone first.
                if (User.phone().isEmpty()) {
                    Toast.makeText(mContext, "实名制要求，请先绑定手机号", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(SeriseDetailActivity.this, BindPhoneActivity.class));
                } else {
                    Intent intent = new Intent(getApplicationContext(), BorrowEnsureActivity.class);
                    intent.putExtra("poster", mSeriseBean.getPoster());
                    intent.putExtra("channel_id", mSeriseBean.getId());
                    intent.putExtra("price", mSeriseBean.getBorrow_price());
                    intent.putExtra("title", mSeriseBean.getChannel_name());
                    startActivity(intent);
                }
            });
        }
        // Test users see the buy widgets only when the price is not 0; all other users never see
        // them.
        if (User.isTestUser()) {
            if (mSeriseBean.getPrice() == 0.00) {
                showBuyWidget(false);
                mTvAlreadyBuy.setVisibility(View.GONE);
            } else {
                showBuyWidget(true);
            }
        } else {
            showBuyWidget(false);
        }
        // These application-wide fields are read by other screens and reset by onDestroy.
        AApplication.mSeriseBean = resBean;
        AApplication.mCurrentClickChannelId = resBean.getId();
        saveLastPlayResToDB();
        mTvTitleName.setText(resBean.getChannel_name());

        tvCollectionCount.setText(resBean.getCount() + "集");

        // When fewer episodes exist than the total, the label shows the latest episode number.
        if (resBean.getRes_count() != resBean.getCount()) {
            tvAlreadyOver.setText("更新至第" + resBean.getRes_count() + "集");
        }

        // Unpurchased series for test users get the buy bar and a 44 dp bottom list padding so the
        // bar does not cover the last row; at density 3 that is 132 px.
        if (mSeriseBean.getPurchased() == 0 && User.isTestUser()) {
            mLlBuyView.setVisibility(View.VISIBLE);
            final int offset = (int) TypedValue
                    .applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            44, getResources().getDisplayMetrics());
            mRcSeriseAudioList.setPadding(0, 0, 0, offset);
            mLlMultiChoose.setVisibility(View.GONE);
        } else if (mSeriseBean.getPurchased() == 1) {
            //已购买
            mLlBuyView.setVisibility(View.GONE);
            if (User.isTestUser() && resBean.getPrice() != 0.00) {
                mTvAlreadyBuy.setVisibility(View.VISIBLE);
                if (mSeriseBean.getBorrow_state() != 1) {
                    mTvAlreadyBuy.setText("已购买");
                    mTvAlreadyBuy.setTextColor(Color.parseColor("#FFA500"));
                }
            }
            showMultiChoose = true;
            mLlMultiChoose.setVisibility(View.VISIBLE);
        }
        // After a 1 second delay, so layout has finished, the offsets onScroll needs are measured;
        // until then top is 0 and onScroll does nothing.
        new Handler().postDelayed(() -> {
            top = mLlRes.getTop() - mTitleBar.getBottom();
            height = mLlMultiChoose.getHeight();
        }, 1000);
        tvBuyCount.setText(resBean.getPay_num() + "人购买");
        tvInfo.setText(resBean.getDescr());
        if (TextUtils.isEmpty(resBean.getDescr())) {
            findViewById(R.id.ll_info).setVisibility(View.GONE);
        }
        mTitleBar.setTitle(mSeriseBean.getChannel_name());
        mIvSeriseImg.setImageUrlFitCenter(PictureQuality.s800(resBean.getPoster()));
        int textFlag = resBean.getText_flag();

        // The VIP free text takes precedence over the VIP discount text; both replace the buyer
        // count label.
        if (Channel.showTextVipFree(mSeriseBean)) {
            tvBuyCount.setText("VIP免费畅听");
            ivBuy.setImageResource(R.mipmap.icon_vip_2);
        } else if (Channel.showTextVipPriceDiscount(mSeriseBean)) {
            tvBuyCount.setText("VIP价格优惠");
            ivBuy.setImageResource(R.mipmap.icon_vip_2);
        }

        findViewById(2131297006).setVisibility(Channel.showOpenVip(mSeriseBean) ? View.VISIBLE : View.GONE);
        findViewById(2131299512).setVisibility(Channel.showVipTip(mSeriseBean) ? View.VISIBLE : View.GONE);

        // text_flag 1 means the series has a text description, so the tab row and WebView are set
        // up; the URL uses the channelId extra, not the bean's id.
        if (textFlag == 1) {///1-有txt，0-没有txt
            mLlTable.setVisibility(View.VISIBLE);
            initWebViewSetting();
            mWebViewDetail.loadUrl(URLHelper.CHANNEL_DETAIL_PREFIX + channelId.toString());
            //从专辑搜索跳转过来的 自动定位到搜索结果
            String searchResId = getIntent().getStringExtra("search_res_id");
            // A search jump forces the list tab so the scroll to the result can be seen.
            if (searchResId != null && !searchResId.isEmpty()) {
                mLlResListen.performClick();
            }
        } else {
            mLlTable.setVisibility(View.GONE);
            mRlWebView.setVisibility(View.GONE);
            mLlRes.setVisibility(View.VISIBLE);
        }

        // The item list is only requested after mSeriseBean is assigned, which the list callbacks
        // rely on.
        mSeriseDetailPresenter.getSeriseList();
        // The description tab opens first only when the buy bar is visible and a description
        // exists; otherwise the list tab opens.
        if (mLlBuyView.getVisibility() == View.VISIBLE && textFlag == 1) {
            findViewById(R.id.ll_channel_detail).performClick();
        } else {
            findViewById(R.id.ll_res_listen).performClick();
        }
        //配置家庭标签信息
        showFamilyTip();

        // For vipFree series seen by test users the price, borrow and return views are handed to
        // Channel.hideAboutPrice; otherwise the borrow and buy texts are set here, replacing the
        // borrow text set earlier.
        if (User.isTestUser() && "vipFree".equals(mSeriseBean.getPay_mode())) {
            List<View> priceViewList = new ArrayList<>();
            priceViewList.add(tvBorrow);
            priceViewList.add(mLlBuyView);
            priceViewList.add(mTvReturn);
            priceViewList.add(mTvAlreadyBuy);
            Channel.hideAboutPrice(priceViewList);
        } else {
            tvBorrow.setText("借听" + mSeriseBean.getBorrow_price() + "/天");
            tvBuy.setText("购买" + mSeriseBean.getPrice() + "元");
        }
    }

    /**
     * Only for test users; a borrow by the family admin is checked before a purchase by the family
     * admin.
     */
    private void showFamilyTip() {
        if (!User.isTestUser()) {
            return;
        }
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

    /**
     * A family admin's purchase or borrow replaces the user's own bought label and return button
     * with the family tip.
     */
    private void adminBorrowOrBuy() {
        mTvAlreadyBuy.setVisibility(View.GONE);
        mTvReturn.setVisibility(View.GONE);
        tvFamilyTip.setVisibility(View.VISIBLE);
    }

    /**
     * 保存最后播放的资源到数据库
     */
    private void saveLastPlayResToDB() {
        PlayRecords playRecords = PlayRecords.getDataFromDB(AApplication.mCurrentClickChannelId + "");
        if (playRecords == null) {
            playRecords = new PlayRecords();
            playRecords.setId(AApplication.mCurrentClickChannelId + "");
        }
        if (!mSeriseBean.getLast_play_res_id().isEmpty()) {
            playRecords.setResId(mSeriseBean.getLast_play_res_id());
        }
        playRecords.saveDataToDB();
    }


    /**
     * The presenter reads the classify name and topic name from the optional bundle; both are null
     * when no classify parameters were passed.
     */
    @Override
    public String getClassify() {
        return classifyParams == null ? null : classifyParams.getString("classify");
    }

    @Override
    public void getSeriseTypeSuccess(ArrayList<SeriseTypeBean> seriseTypeBeanList) {
    }

    @Override
    public String getTopicName() {
        return classifyParams == null ? null : classifyParams.getString("topicName");
    }

    /**
     * Read from the "resId" intent extra.
     */
    @Override
    public String getId() {
        return getIntent().getStringExtra("resId");
    }

    /**
     * Read from the "path" intent extra.
     */
    @Override
    public String getCurrentUrl() {
        return getIntent().getStringExtra("path");
    }

    @Override
    public Long getChannelId() {
        return channelId;
    }

    @Override
    public Song getCurrentSong() {
        return null;
    }

    @Override
    public void onPlayListPrepared(List<Song> songs) {

    }

    @Override
    public void onAlbumListPrepared(List<Album> albums) {

    }

    @Override
    public void onPlayStateChanged(int state, Song song) {
        super.onPlayStateChanged(state, song);
    }

    @Override
    public void onShutdown() {
    }

    @Override
    public void onPlayRuleChanged(Rule playRule) {

    }

    /**
     * Alpha grows with scroll distance over one fifth of the screen height, clamped to 0 to 1; on
     * a 2000 px tall screen a 200 px scroll gives 0.5. The view with numeric id 2131296475 is
     * shown only at alpha 0.
     */
    @Override
    public void onScrollChanges(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        //设置toolbar的透明度
        float alpha = scrollY / (getResources().getDisplayMetrics().heightPixels / 5f);
        alpha = alpha < 0 ? 0 : alpha;
        alpha = alpha > 1 ? 1 : alpha;
        if (alpha <= 0) {
            findViewById(2131296475).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131296475).setVisibility(View.GONE);
        }
        mTitleBar.setAlpha(alpha);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing and nulling the static map makes later RefreshSchedule events and
        // setItemSchedule calls skip it.
        if (schedules != null) {
            schedules.clear();
            schedules = null;
        }
        AApplication.mCurrentClickChannelId = 0L;
        AApplication.mSeriseBean = new SeriseBean();
        mRcSeriseAudioList.removeAllViews();
        mAudioBeanList.clear();
        // Clears EventBus's static caches and unregisters, so no event reaches this instance after
        // destruction.
        EventBus.clearCaches();
        EventBus.getDefault().unregister(this);
        System.gc();
        // The WebView is detached from its parent, stopped and cleared before destroy; destroy is
        // wrapped so any throwable it raises is ignored. The presenter is released inside this
        // null check.
        if (mWebViewDetail != null) {
            ViewParent it = mWebViewDetail.getParent();
            if (it != null) {
                ((ViewGroup) it).removeView(mWebViewDetail);
            }
            mSeriseDetailPresenter.onDestroy();
            mWebViewDetail.stopLoading();
            mWebViewDetail.getSettings().setJavaScriptEnabled(false);
            mWebViewDetail.clearHistory();
            mWebViewDetail.clearView();
            mWebViewDetail.removeAllViews();

            try {
                mWebViewDetail.destroy();
            } catch (Throwable ex) {
            }
        }
    }

    /**
     * Distance from the list section's top to the title bar's bottom, measured in
     * getSeriesSuccess; while it is 0 or less, onScroll does nothing.
     */
    private int top;//线性布局距离顶部的距离
    /**
     * Height of the multi-select bar, used as the list section's top padding while the bar is
     * pinned so the content does not jump.
     */
    private int height;


    /**
     * Moves the multi-select bar between the list section and the top container as the scroll
     * crosses top; the parent checks make each move happen once per crossing. For example with top
     * 600, a scroll to 650 pins the bar and a scroll back to 590 returns it to index 0.
     */
    @Override
    public void onScroll(int scrollY) {
        if (top <= 0) {
            return;
        }
        titleBarAlpha(scrollY);
        if (scrollY >= top) {//滚动过头
            if (mLlMultiChoose.getParent() != mLlTop) {
                mLlRes.removeView(mLlMultiChoose);
                mLlTop.addView(mLlMultiChoose);
                mLlRes.setPadding(0, height, 0, 0);
                //详情页可见时隐藏多选栏
                if (mLlMultiChoose.getVisibility() == View.VISIBLE && showMultiChoose) {
                    if (mRlWebView.getVisibility() == View.VISIBLE) {
                        //不显示
                        mLlMultiChoose.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            if (mLlMultiChoose.getParent() != mLlRes) {
                mLlTop.removeView(mLlMultiChoose);
                mLlRes.addView(mLlMultiChoose, 0);
                mLlRes.setPadding(0, 0, 0, 0);
                //如果多选栏隐藏了则显示
                if (mLlMultiChoose.getVisibility() == View.GONE && showMultiChoose) {
                    if (mRcSeriseAudioList.getVisibility() == View.VISIBLE) {
                        //显示
                        mLlMultiChoose.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Alpha is scrollY over top, clamped to 0 to 1, and top is above 0 whenever onScroll calls
     * this; for example top 600 and scrollY 300 give 0.5.
     */
    private void titleBarAlpha(int scrollY) {
        //设置toolbar的透明度
        float alpha = (float) scrollY / top;
        alpha = alpha < 0 ? 0 : alpha;
        alpha = alpha > 1 ? 1 : alpha;
        if (alpha <= 0) {
            findViewById(2131296475).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131296475).setVisibility(View.GONE);
        }
        mTitleBar.setAlpha(alpha);
    }

    @Override
    public void hidenBottom(Boolean hiden) {

    }
}
