/*
 * Hosts a web page in a JsBridge WebView and exposes native handlers that the page calls by name.
 * initView sets up the layout, binds the views and subscribes to recorded ids and EventBus events.
 * initData then configures the WebView, loads the URL that initIntent passed in, registers the
 * handlers and keeps the title bar in step with the page's title. The app calls into the page
 * through callHandler when a recording id arrives and when bindWXV2 succeeds. The isBack flag ties
 * onBackPressed to the playerVideo handler: leaving landscape with back makes the next toggle
 * request do nothing.
 */
package com.xa.heard.activity.olympic;

import com.xa.heard.view.PlayView;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.GsonBuilder;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.BindPhoneActivity;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.eventbus.UserInfoBindWx;
import com.xa.heard.model.EventBusBean;
import com.xa.heard.model.bean.H5TokenBean;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.AESUtil;
import com.xa.heard.utils.ClassOrJsonUtils;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.UrlUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.webClient.ChromeWebClient;
import com.xa.heard.utils.webClient.WebViewClient;
import com.xa.heard.presenter.AudioPlayPresenter;
import com.xa.heard.view.SendMessageCommunitor;
import com.xa.heard.view.WebActivityView;
import com.xa.heard.viewmodel.RecordViewModel;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.TitleBar;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OlympicWebActivity extends AActivity implements WebActivityView, PlayView, EmptyLayout.EmptyRetry {




    @BindView(R.id.wb_audio_detail)
    BridgeWebView mWbAudioDetail;
    @BindView(R.id.rl_web_view)
    RelativeLayout mRlWebView;

    /**
     * Final URL read from the "path" extra; loadUrl and retry both reload from it.
     */
    private String mPath;
    private String mTitle;
    /**
     * Set by onBackPressed when it leaves landscape and cleared by the next playerVideo call, so
     * that call does not toggle fullscreen again.
     */
    private boolean isBack = false;
    private AudioPlayPresenter mAudioPlayPresenter;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    @BindView(R.id.container)
    LinearLayout container;

    /**
     * Builds the launch intent; the URL is passed through handleUrl first, so callers pass the raw
     * address.
     */
    public static Intent initIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, OlympicWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        return intent;
    }


    /**
     * For a URL containing that marker, appends org_id and template_id from User, using "&" if a
     * query already exists, e.g. "a/zennetra?k=1" becomes
     * "a/zennetra?k=1&org_id=<org>&template_id=<template>". Other URLs are returned unchanged, and
     * a null url throws.
     */
    private static String handleUrl(String url) {

        if (url.contains("zennetra")) {
            url = url + (url.contains("?") ? "&" : "?") + "org_id=" + User.orgId() + "&template_id=" + User.template();
        }
        return url;
    }




    @Override
    protected void initView() {
        // LiveData delivers to this observer only once the activity is started, so overRecord
        // never runs before ButterKnife has bound the WebView below.
        RecordViewModel model = new ViewModelProvider(this).get(RecordViewModel.class);
        model.subRecordSaveId().observe(this, this::overRecord);
        setContentView(R.layout.activity_new_olympic_web);
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        sendMessage = (SendMessageCommunitor) mContext;

    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume the empty layout shows its no-network state, with this activity as the
        // retry target.
        emptyLayout.showNoNet(mContext.getString(R.string.u_manager_device_not_net), this);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void initData(Bundle bundle) {
        mPath = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        // A null title becomes "" so the isEmpty check and initTitleBar below never see null.
        if (mTitle == null) {
            mTitle = "";
        }


        initWebViewSetting();
        // This client is replaced by the title-tracking one that initJs installs, which is the one
        // left in use.
        mWbAudioDetail.setWebChromeClient(new ChromeWebClient());
        mWbAudioDetail.setWebViewClient(new WebViewClient(this, mWbAudioDetail));
        mWbAudioDetail.loadUrl(mPath);
        initJs();
        setWebViewLongClick(mWbAudioDetail);
        // Resource pages get the fixed res_info title instead of the one passed in.
        if (mPath.contains("h5/v1/res")) {
            initTitleBar(mContext.getString(R.string.res_info));
        } else {
            initTitleBar(mTitle);
        }
        if (mTitle.isEmpty())
            mTitleBar.setVisibility(View.GONE);
        // The back arrow navigates inside the page only when there is history and the current
        // title is neither that fixed string nor empty; otherwise the activity closes.
        mTitleBar.setLeftOnclick(() -> {
            if (mWbAudioDetail.canGoBack() && !TextUtils.equals(mTitleBar.getTitle(), "网页无法打开") && !mTitleBar.getTitle().isEmpty()) {
                mWbAudioDetail.goBack();
                getWebTitle();
            } else {
                finish();
            }
        });

    }


    /**
     * JavaScript and DOM storage are needed by the bridge pages, mixed content is allowed from
     * Lollipop on, and caching is off so each load fetches fresh content.
     */
    private void initWebViewSetting() {
        WebSettings webSettings = mWbAudioDetail.getSettings();
        //滚动条在WebView内侧显示
        mWbAudioDetail.setVerticalScrollbarOverlay(true);
        //设置是否支持与JS交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //启用地理位置
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);//隐藏原生缩放控件
        webSettings.setSavePassword(false);//不保存密码
        //支持JsBridge
        mWbAudioDetail.setDefaultHandler(new DefaultHandler());
    }

    /**
     * Registers the names the page can call through the bridge; a handler that throws before
     * calling callback leaves the page with no reply.
     */
    private void initJs() {
        // Decrypts the "sign" field with AES/ECB and treats its first 13 characters as a long
        // timestamp; TimeUtils decides expiry, giving ret 0 if expired and 1 otherwise. A sign
        // shorter than 13 characters, or one that is not numeric, is caught with no reply.
        mWbAudioDetail.registerHandler("getTokenFunc", (data, callback) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String sign = jsonObject.getString("sign");
                String decode = AESUtil.AesEcbDecode(sign, "AES_KEY_16_BYTES");

                String times = decode;
                long nowtimestamp = Long.parseLong(times.substring(0, 13));
                if (TimeUtils.isH5Exprise(nowtimestamp)) {
                    //过期了
                    H5TokenBean h5TokenBean = new H5TokenBean(0);
                    String json = new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean);
                    callback.onCallBack(json);
                } else {
                    H5TokenBean h5TokenBean = new H5TokenBean(1);
                    String json = new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean);
                    callback.onCallBack(json);
                    //没过期
                }

            } catch (JSONException e) {
                e.printStackTrace();


            } catch (Exception e) {
                e.printStackTrace();

            }
        });
        // Requires both "res_id" and "channel_id" (a missing one throws JSONException and sends no
        // reply), then answers ret 1.
        mWbAudioDetail.registerHandler("jumpResDetailFunc", (data, callback) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String resid = jsonObject.getString("res_id");
                String channelid = jsonObject.getString("channel_id");
                if (jsonObject.has("res_name")) {
                    String res_name = jsonObject.getString("res_name");
                }
                H5TokenBean h5TokenBean = new H5TokenBean();
                h5TokenBean.setRet(1);
                String json = new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean);
                callback.onCallBack(json);


            } catch (JSONException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
        });
        // Replies ret 1 before opening the series detail, so the page gets its answer even if the
        // launch then fails; a non-numeric channel_id throws and is only logged.
        mWbAudioDetail.registerHandler("jumpChannelBuyFunc", (data, callback) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String channelid = jsonObject.getString("channel_id");

                H5TokenBean h5TokenBean = new H5TokenBean();
                h5TokenBean.setRet(1);
                String json = new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean);
                callback.onCallBack(json);


                Intent intent = new Intent(getApplicationContext(), NewSeriseDetailActivity.class);
                intent.putExtra("channelId", Long.parseLong(channelid));
                startActivity(intent);


            } catch (JSONException e) {
                e.printStackTrace();

            } catch (Exception e) {
                e.printStackTrace();

            }
        });

        mWbAudioDetail.registerHandler("getParameter", (data, callback) -> {
            try {
                JSONObject result = new JSONObject();
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("parameters")) {
                    String parameters = jsonObject.getString("parameters");
                    // The split does not trim, so "orgId,userId" fills both keys but "orgId,
                    // userId" matches only orgId; unknown names are ignored.
                    List<String> strings = Arrays.asList(parameters.split(","));
                    if (strings.contains("orgId")) {
                        result.put("orgId", User.orgId() + "");
                    }
                    if (strings.contains("userId")) {
                        result.put("userId", User.uid() + "");
                    }
                    if (strings.contains("templateId")) {
                        result.put("templateId", User.template());
                    }
                    callback.onCallBack(result.toString());
                } else {
                    // With no "parameters" key the page still gets a reply, an empty JSON object.
                    callback.onCallBack("{}");
                }

            } catch (JSONException e) {
                e.printStackTrace();

            }
        });

        // Opens phone binding without calling callback, so the page receives no reply.
        mWbAudioDetail.registerHandler("bindPhone", (data, callback) -> {
            startActivity(new Intent(this, BindPhoneActivity.class));

        });

        mWbAudioDetail.registerHandler("useApp_PopToWebRoot", (data, callback) -> {
            finish();
        });
        mWbAudioDetail.registerHandler("getBlogNameFromObjC", (data, callback) -> {
            callback.onCallBack(data + "fromgandroid");
        });
        // Reads the current orientation: in portrait this requests fullscreen, in landscape it
        // returns to portrait. When isBack is set, one call is absorbed and only clears the flag.
        mWbAudioDetail.registerHandler("playerVideo", (data, callback) -> {
            int i = getResources().getConfiguration().orientation;
            boolean playing = i == Configuration.ORIENTATION_LANDSCAPE;
            if (isBack) {
                isBack = false;
                return;
            }
            fullscreen(!playing);
        });
        // Replaces the earlier client so that each received page title also refreshes the title
        // bar through getWebTitle.
        mWbAudioDetail.setWebChromeClient(new ChromeWebClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                getWebTitle();
            }
        });

    }

    /**
     * Takes the title from the current back/forward history entry, so after goBack the bar shows
     * that entry's title.
     */
    private void getWebTitle() {
        if (mWbAudioDetail != null) {


            WebHistoryItem webHistoryItem = mWbAudioDetail.copyBackForwardList().getCurrentItem();
            if (webHistoryItem != null) {
                mTitleBar.setTitle(webHistoryItem.getTitle());
            }
        }
    }


    /**
     * Fed by RecordViewModel; null or empty ids are skipped, otherwise the page's recordOver
     * handler gets {"id": id} and its reply is ignored.
     */
    private void overRecord(String id) {
        if (id == null || id.isEmpty()) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            mWbAudioDetail.callHandler("recordOver", jsonObject.toString(), data -> {

            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on the main thread for each UserInfoBindWx event; on a successful bindWXV2 it records
     * the bind state in User and notifies the page through bindWxJs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindWx(UserInfoBindWx type) {
        String wxCode = type.code;

        Request.request(HttpUtil.user().bindWXV2(wxCode), "个人信息页面绑定微信", new Result<HttpResponse>() {

            @Override
            public void over(boolean o) {
            }

            @Override
            public void get(HttpResponse httpResponse) {
                User.editShowBindWxTip(false);
                User.editBindWX(true);
                mWbAudioDetail.callHandler("bindWxJs", "", data -> {
                });
            }
        });

    }

    @Override
    public void onBackPressed() {
        // In landscape, back only leaves fullscreen and sets isBack instead of navigating.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullscreen(false);
            isBack = true;
            return;
        }
        // Web history is used only when the current URL passes UrlUtil's check; otherwise the
        // default back closes the activity.
        if (mWbAudioDetail.canGoBack() && UrlUtil.INSTANCE.isUrl(mWbAudioDetail.getUrl())) {
            mWbAudioDetail.goBack();
            getWebTitle();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getCurrentUrl() {
        return null;
    }

    @Override
    public String getId() {
        return null;
    }

    public void getResDetailSuccess(ResBean.ItemsBean resBean) {

    }

    @Override
    public void getResDetialSuccess(ResBean.ItemsBean resBean) {

    }

    /**
     * Shows the empty layout again and reloads the stored path.
     */
    @Override
    public void retry() {
        emptyLayout.show();
        mWbAudioDetail.loadUrl(mPath);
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
     * True switches the back icon and zeroes the WebView container's margins; its layout params
     * must be ConstraintLayout params or the cast throws. False only clears the title.
     */
    @Override
    public void hidenBottom(Boolean isAutorotate) {
        if (isAutorotate) {
            mTitleBar.setLeftImage(R.drawable.nav_btn_back_black);
            ConstraintLayout.LayoutParams bottomLayoutParams = (ConstraintLayout.LayoutParams) mRlWebView.getLayoutParams();
            bottomLayoutParams.setMargins(0, 0, 0, 0);
            mRlWebView.setLayoutParams(bottomLayoutParams);
        } else {
            mTitleBar.setTitle("");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("web", "onDestroy: ");
        // Posts a JSON string with type "scan_result" before unregistering, so subscribers get it
        // when this page closes.
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setType("scan_result");
        String object = ClassOrJsonUtils.Companion.toJson(eventBusBean);
        EventBus.getDefault().post(object);
        EventBus.getDefault().unregister(this);
        if (mWbAudioDetail != null) {
            mAudioPlayPresenter = null;
            sendMessage = null;

            // The WebView is detached from its parent and stopped before destroy; any Throwable
            // from destroy is caught so teardown goes on.
            ViewParent parent = mWbAudioDetail.getParent();
            if (parent != null)
                ((ViewGroup) parent).removeView(mWbAudioDetail);

            mWbAudioDetail.stopLoading();
            mWbAudioDetail.getSettings().setJavaScriptEnabled(false);
            mWbAudioDetail.clearHistory();
            mWbAudioDetail.clearView();
            mWbAudioDetail.removeAllViews();

            try {
                mWbAudioDetail.destroy();
            } catch (Throwable ex) {

            }


        }


    }

    /**
     * Enabling hides the title bar, draws past the system bars, locks to sensor landscape on black
     * and hides the status and navigation bars in sticky immersive mode. Disabling restores the
     * title bar, portrait, a white background and translucent bars with a light status bar.
     */
    private void fullscreen(boolean enable) {
        if (enable) {
            mTitleBar.setVisibility(View.GONE);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            container.setBackgroundColor(Color.rgb(0, 0, 0));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        } else {
            mTitleBar.setVisibility(View.VISIBLE);

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            container.setBackgroundColor(Color.rgb(255, 255, 255));
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

}
