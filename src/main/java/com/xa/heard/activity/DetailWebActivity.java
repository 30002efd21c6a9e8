/*
 * Hosts a BridgeWebView that shows an H5 page for a resource or other web content, and connects
 * that page to native screens, sharing, recording and playback. The factory methods build the
 * launch Intent. initData reads its extras, loads the page, registers the JavaScript handlers and
 * sets up the title bar. Presenters then report back through the view callbacks, and
 * getResDetialSuccess stores the resource that the bottom-bar buttons act on. Native events reach
 * the page through callHandler, from the RecordViewModel observer and the EventBus subscriber. The
 * WebView is blanked in finish and torn down in onDestroy.
 */
package com.xa.heard.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity;
import com.xa.heard.eventbus.UserInfoBindWx;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.model.EventBusBean;
import com.xa.heard.model.bean.H5TokenBean;
import com.xa.heard.model.bean.ShareBean;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.AudioPlayPresenter;
import com.xa.heard.presenter.WebViewPresenter;
import com.xa.heard.ui.listeningtask.presenter.FamilyTaskInfoPresenter;
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter;
import com.xa.heard.ui.listeningtask.view.TeacherStudentView;
import com.xa.heard.ui.questionbank.activity.QuestionBankDirectoryActivity;
import com.xa.heard.utils.AESUtil;
import com.xa.heard.utils.ClassOrJsonUtils;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.UrlUtil;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.FamilyUserResponse;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.Res2List;
import com.xa.heard.utils.rxjava.util.ShareUtilKt;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.shared.task.StudyTaskShared;
import com.xa.heard.utils.webClient.ChromeWebClient;
import com.xa.heard.utils.webClient.WebViewClient;
import com.xa.heard.view.SendMessageCommunitor;
import com.xa.heard.view.PlayView;
import com.xa.heard.view.WebActivityView;
import com.xa.heard.viewmodel.RecordViewModel;
import com.xa.heard.widget.EmptyLayout;
import com.xa.heard.widget.TitleBar;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the web, play, empty-retry and teacher-student view interfaces so the presenters can
 * call back into it; bottomPlayView, emptyLayout, mContext and sendMessage are not declared here
 * and come from AActivity.
 */
public class DetailWebActivity extends AActivity implements WebActivityView, PlayView, EmptyLayout.EmptyRetry, TeacherStudentView {

    @BindView(R.id.wb_audio_detail)
    BridgeWebView mWbAudioDetail;
    /**
     * Handles resource detail, collection and the bottom-bar check; it is also added as a fragment
     * in initView and set to null in onDestroy.
     */
    private WebViewPresenter mWebViewPresenter;
    private TeacherStudentPresenter mTeacherStudentPresenter;
    @BindView(R.id.rl_web_view)
    RelativeLayout mRlWebView;
    @BindView(R.id.ll_bottom_web)
    LinearLayout mLlBottomWeb;
    @BindView(R.id.ll_collection)
    LinearLayout mLlCollection;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    /**
     * Page URL from the path extra, already passed through handleUrl; loaded in initData and
     * loaded again by retry.
     */
    private String mPath;
    /**
     * Set to an empty string in initData when the extra is absent; an empty title hides the title
     * bar, and fullScreen compares it with the mall title.
     */
    private String mTitle;
    /**
     * Playback position extra; it is copied onto currentRes only when a channel id is also
     * present.
     */
    private String schedule;
    private String currentChannelId;
    /**
     * Null until getResDetialSuccess receives a non-null resource; the deliver, push and share
     * buttons all act on it.
     */
    private ResBean.ItemsBean currentRes;
    /**
     * Song built from the last loaded resource; getCurrentSong falls back to it when the player
     * has no current song.
     */
    private Song currentSong;
    private AudioPlayPresenter mAudioPlayPresenter;
    /**
     * Listening-task id extra; when it is non-empty, deliver re-tags the resource for the task and
     * push targets the current child's device instead of a class.
     */
    private String mListenTaskID;

    /**
     * Each factory stores the URL only after handleUrl, so resource URLs always arrive with the
     * org and template parameters; the overloads differ only in which optional extras they add.
     */
    public static Intent initIntent(Context context, String url) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        return intent;
    }

    /**
     * Appends org_id and template_id whenever "res" appears anywhere in the URL, and picks the
     * separator by whether a query already exists. For example, "h5/v1/res/5" becomes
     * "h5/v1/res/5?org_id=<org>&template_id=<template>", while "h5/v1/res/5?a=1" gets
     * "&org_id=...". A null URL throws here.
     */
    private static String handleUrl(String url) {
        return url.contains("res") ? url + (url.contains("?") ? "&" : "?") + "org_id=" + User.orgId() + "&template_id=" + User.template() : url;
    }

    public static Intent initIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        return intent;
    }

    public static Intent initIntent(Context context, String url, String title, String id) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("resId", id);
        return intent;
    }

    public static Intent initIntent(Context context, String url, String title, String id, String from) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("resId", id);
        intent.putExtra("from", from);
        return intent;
    }

    /**
     * jumpResDetailFunc uses this overload with from "day_list", which makes getResDetialSuccess
     * show the bottom bar; channelId and schedule end up on currentRes there.
     */
    public static Intent initIntent(Context context, String url, String title, String id, String from, String channelId, String schedule) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("resId", id);
        intent.putExtra("from", from);
        intent.putExtra("currentChannelId", channelId);
        intent.putExtra("schedule", schedule);
        return intent;
    }

    /**
     * The taskId extra fills mListenTaskID, which switches deliver and push to the listening-task
     * flow.
     */
    public static Intent initListenTaskIntent(Context context, String url, String title, String id, String taskId) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("resId", id);
        intent.putExtra("taskId", taskId);
        return intent;
    }

    public static Intent initListenTaskIntent(Context context, String url, String title, String id, String from, String channelId, String schedule,String taskId) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("resId", id);
        intent.putExtra("from", from);
        intent.putExtra("currentChannelId", channelId);
        intent.putExtra("schedule", schedule);
        intent.putExtra("taskId", taskId);
        return intent;
    }

    public static Intent initIntent(Context context, String url, String title, ResBean.ItemsBean res, String from, String channelId, String schedule) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("resBean.ItemsBean", res);
        intent.putExtra("from", from);
        intent.putExtra("currentChannelId", channelId);
        intent.putExtra("schedule", schedule);
        return intent;
    }

    public static Intent initIntent(Context context, String url, String title, ResBean.ItemsBean res) {
        Intent intent = new Intent(context, DetailWebActivity.class);
        intent.putExtra("path", handleUrl(url));
        intent.putExtra("title", title);
        intent.putExtra("resBean.ItemsBean", res);
        return intent;
    }

    @Override
    protected void initView() {
        // Each saved recording id is forwarded to the page by overRecord; with this activity as
        // the owner, the observation follows its lifecycle.
        new ViewModelProvider(this).get(RecordViewModel.class).subRecordSaveId().observe(this, this::overRecord);
        setContentView(R.layout.activity_audio_detial_web);
        // Needed for the bindWx subscriber; the activity unregisters in onDestroy.
        EventBus.getDefault().register(this);
        // Binding has to follow setContentView, because the @BindView fields are looked up in that
        // layout and stay null until then.
        ButterKnife.bind(this);
        mWebViewPresenter = WebViewPresenter.newInstance(this);
        mTeacherStudentPresenter = TeacherStudentPresenter.Companion.newInstance(this);
        mWebViewPresenter.setmContext(this);
        mTeacherStudentPresenter.setmContext(this);
        // The presenter is attached as a fragment so it shares this activity's lifecycle; commit
        // only schedules the add and does not run it at once.
        getSupportFragmentManager().beginTransaction().add(mWebViewPresenter, "WebViewPresenter").commit();
        // sendMsg uses this inherited field for the deliver action; if mContext does not implement
        // SendMessageCommunitor, the cast throws.
        sendMessage = (SendMessageCommunitor) mContext;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the inherited bottom player view.
        bottomPlayView.setResume();
        // Gives emptyLayout the no-internet message and this activity as the EmptyRetry callback,
        // so its retry reloads the page.
        emptyLayout.showNoNet(mContext.getString(R.string.no_internet), this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the bottom player view first and then continues through the normal
        // dispatch.
        bottomPlayView.setTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void getResDetailSuccess(ResBean.ItemsBean res) {
        // Replaces the player's queue with a one-song list built from the resource, starts it with
        // dispatch, and then lets the bottom view refresh from the player.
        currentSong = new Song(res);
        List<Song> songs = new ArrayList<>();
        songs.add(currentSong);
        PlayManager.getInstance(this)
                .getSongs(this, songs);
        PlayManager.getInstance(this).dispatch();
        bottomPlayView.getRes();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The path extra is required: it is loaded and checked with contains below, and both would
        // throw if it were missing.
        mPath = getIntent().getStringExtra("path");
        mTitle = getIntent().getStringExtra("title");
        mListenTaskID = getIntent().getStringExtra("taskId");
        Log.d("sknsnvjdsnvjdnbf", "initData: "+mPath);
        mTitle = mTitle == null ? "" : mTitle;
        schedule = getIntent().getStringExtra("schedule");
        currentChannelId = getIntent().getStringExtra("currentChannelId");

        // Settings and the default bridge handler are set before loadUrl so that the first load
        // already has JavaScript and DOM storage.
        initWebViewSetting();

        mWbAudioDetail.setWebChromeClient(new ChromeWebClient());
        mWbAudioDetail.setWebViewClient(new WebViewClient(this, mWbAudioDetail));
        mWbAudioDetail.loadUrl(mPath);
        initJs();

        setWebViewLongClick(mWbAudioDetail);
        mWebViewPresenter.checkBottom();
        // A resource page gets the fixed res_data title whatever title was passed, and any other
        // page uses mTitle. The bar is still hidden just below when mTitle is empty, even on a
        // resource page.
        initTitleBar(mPath.contains("h5/v1/res") ? mContext.getString(R.string.res_data) : mTitle);
        if (mTitle.isEmpty()) {
            mTitleBar.setVisibility(View.GONE);
        }
        mTitleBar.setLeftClickBack(true);
    }

    private void initWebViewSetting() {
        WebSettings settings = mWbAudioDetail.getSettings();
        mWbAudioDetail.setVerticalScrollbarOverlay(true);
        // The JavaScript bridge depends on this setting; onDestroy turns it off.
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from Lollipop, hence the SDK check; compatibility
            // mode lets an HTTPS page load some HTTP subresources.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // Pages always come from the network rather than the HTTP cache, so retry and reloads
        // fetch fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setGeolocationEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        settings.setSavePassword(false);
        // The default handler receives bridge messages sent without a handler name.
        mWbAudioDetail.setDefaultHandler(new DefaultHandler());
    }

    private void initJs() {
        // Checks whether the page's signed value has expired. The sign field is AES-ECB decoded
        // with the fixed key, and its first 13 characters are parsed as a long and passed to
        // TimeUtils.isH5Exprise. The page gets an H5TokenBean built with 0 when it has expired and
        // with 1 otherwise. A missing sign, a decoded string shorter than 13 characters or a
        // non-numeric prefix throws and is only printed, so the page gets no reply.
        mWbAudioDetail.registerHandler("getTokenFunc", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String sign = jsonObject.getString("sign");
                String key = "KEY_PLACEHOLDER_";
                String decodeSign = AESUtil.AesEcbDecode(sign, key).substring(0, 13);
                boolean h5Exprise = TimeUtils.isH5Exprise(Long.parseLong(decodeSign));
                if (h5Exprise) {
                    H5TokenBean h5TokenBean = new H5TokenBean(0);
                    // HTML escaping is turned off so characters such as < and = reach the page as
                    // they are inside the JSON.
                    function.onCallBack(new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean));
                } else {
                    H5TokenBean h5TokenBean = new H5TokenBean(1);
                    function.onCallBack(new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        /**
         * data：{
         *      "res_id":id1：
         * }
         * "{"res_id":id1： }"
         */
        mWbAudioDetail.registerHandler("jumpResDetailFunc", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String id = jsonObject.getString("res_id");
                String channelIds = jsonObject.getString("channel_id");
                String mResName = jsonObject.has("res_name") ? jsonObject.getString("res_name") : "";
                //回调h5  type 0失败 1成功
                H5TokenBean h5TokenBean = new H5TokenBean();
                h5TokenBean.setRet(1);
                function.onCallBack(new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean));
                // Opens another instance of this activity with from "day_list", the channel id and
                // a null schedule, so the new screen shows the bottom bar and tags its resource
                // with the channel.
                startActivity(initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + id, mResName, id, "day_list",channelIds,null));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        // Replies ret 1 first and only then parses channel_id as a long for the series screen. A
        // non-numeric id has therefore already been answered with success but opens nothing,
        // because the NumberFormatException is caught below.
        mWbAudioDetail.registerHandler("jumpChannelBuyFunc", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String channelId = jsonObject.getString("channel_id");
                //回调h5  type 0失败 1成功
                H5TokenBean h5TokenBean = new H5TokenBean();
                h5TokenBean.setRet(1);
                function.onCallBack(new GsonBuilder().disableHtmlEscaping().create().toJson(h5TokenBean));
                Intent intent = new Intent(this, NewSeriseDetailActivity.class);
                intent.putExtra("channelId", Long.parseLong(channelId));
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        // Routes by type: "channel_all" opens the series list, "res" another detail page,
        // "channel" the series detail by numeric id, and "channel_classify" the classified list.
        // Any other type does nothing, and no path sends a reply. id and name default to empty
        // strings, so "channel" without an id throws in parseLong and is caught.
        mWbAudioDetail.registerHandler("jumpByFunc", (data, function) -> {
            /**
             * 跳转单个资源，系列年级、系列分类
             */
            try {
                JSONObject jsonObject = new JSONObject(data);
                String type = jsonObject.getString("type");
                String id = jsonObject.optString("id", "");
                String name = jsonObject.optString("name", "");
                if ("channel_all".equals(type)) {
                    mContext.startActivity(SeriseListActivity.initIntent(mContext, name, id, mContext.getString(R.string.series)));
                } else if ("res".equals(type)) {
                    startActivity(initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + id, name, id));
                } else if ("channel".equals(type)) {
                    Intent intent = new Intent(mContext, NewSeriseDetailActivity.class);
                    intent.putExtra("channelId", Long.parseLong(id));
                    mContext.startActivity(intent);
                } else if ("channel_classify".equals(type)) {
                    Intent intent = SeriseListActivityClassify.initIntent(mContext, name, id, name, 0L, null);
                    mContext.startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Only title is required; desc, link and imgUrl default to empty strings before being
        // copied into the ShareBean. The page gets no reply.
        mWbAudioDetail.registerHandler("shareWeiXin", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String title = jsonObject.getString("title");
                String desc = jsonObject.optString("desc", "");
                String link = jsonObject.optString("link", "");
                String imgUrl = jsonObject.optString("imgUrl", "");
                ShareBean shareBean = new ShareBean();
                shareBean.setUrl(link);
                shareBean.setPoster(imgUrl);
                shareBean.setShareTitle(title);
                shareBean.setShareText(desc);
                ShareUtilKt.shareJustWeiXin(this, shareBean);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // Maps the whole payload onto ShareBean by field name; this handler catches only
        // JsonSyntaxException.
        mWbAudioDetail.registerHandler("share", (data, function) -> {
            try {
                Type type = new TypeToken<ShareBean>() {
                }.getType();
                ShareBean shareBean = (ShareBean) ClassOrJsonUtils.Companion.json2Bean(data, type);
                ShareUtilKt.share(this, shareBean);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        });
        // Starts the inherited binding flow with this tag; the page hears of success only through
        // bindWxJs, which the bindWx subscriber calls.
        mWbAudioDetail.registerHandler("bindWx", (data, function) -> doRegistToWX("user_info_bind_wx"));
        // isFull true hides the title bar, except when the title is the mall string, where the bar
        // stays visible; isFull false always shows it. A missing isFull throws JSONException and
        // leaves the bar as it was.
        mWbAudioDetail.registerHandler("fullScreen", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                boolean isFull = jsonObject.getBoolean("isFull");
                if (isFull && !TextUtils.equals(mTitle, mContext.getResources().getString(R.string.tv_hear_mall))) {
                    mTitleBar.setVisibility(View.GONE);
                } else {
                    mTitleBar.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // type defaults to 0 and name to an empty string. Type 0 opens the record list with type
        // "voice", 1 opens it with "listening" and the name, and any other value opens it with no
        // type extra.
        mWbAudioDetail.registerHandler("localRecord", (data, function) -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int type = 0;
                if (jsonObject.has("type")) {
                    type = jsonObject.getInt("type");
                }
                String name = "";
                if (jsonObject.has("name")) {
                    name = jsonObject.getString("name");
                }
                Intent intent = new Intent(this, MyRecordActivity.class);
                intent.putExtra("fromWeb", true);
                if (type == 0) {
                    //0:语音测评录音  1: 听声辨人
                    intent.putExtra("type", "voice");
                } else if (type == 1) {
                    intent.putExtra("type", "listening");
                    intent.putExtra("name", name);
                }
                startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Returns only the requested values: parameters "orgId,templateId" gives
        // {"orgId":"<org>","templateId":<template>}. Names are matched exactly after splitting on
        // commas, with no trimming, so " userId" is not recognised. A request without parameters
        // gets "{}".
        mWbAudioDetail.registerHandler("getParameter", (data, function) -> {
            try {
                JSONObject result = new JSONObject();
                JSONObject jsonObject = new JSONObject(data);
                if (jsonObject.has("parameters")) {
                    String parameters = jsonObject.getString("parameters");
                    String[] split = parameters.split(",");
                    List<String> strings = Arrays.asList(split);
                    if (strings.contains("orgId")) {
                        // orgId and userId are joined with an empty string, so the page always
                        // receives them as JSON strings.
                        result.put("orgId", User.orgId() + "");
                    }
                    if (strings.contains("userId")) {
                        result.put("userId", User.uid() + "");
                    }
                    if (strings.contains("templateId")) {
                        result.put("templateId", User.template());
                    }
                    function.onCallBack(result.toString());
                } else {
                    function.onCallBack("{}");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        mWbAudioDetail.registerHandler("bindPhone", (data, function) -> {
            startActivity(new Intent(this, BindPhoneActivity.class));
        });
        mWbAudioDetail.registerHandler("useApp_PopToWebRoot", (data, function) -> {
            // Closes the screen through the overridden finish, which blanks the WebView first.
            finish();
        });
        mWbAudioDetail.registerHandler("getBlogNameFromObjC", (data, function) -> {
            // Sends the data back with a fixed suffix, so "abc" returns "abcfromgandroid".
            function.onCallBack(data + "fromgandroid");
        });
    }

    /**
     * Sends a saved recording id to the page's recordOver handler as {"id":...}; null or empty ids
     * are ignored, and the page's reply is discarded.
     */
    private void overRecord(String recordingId) {
        if (recordingId != null && !recordingId.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", recordingId);
                mWbAudioDetail.callHandler("recordOver", jsonObject.toString(), data -> {

                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the main thread because it touches the WebView. It sends the event's code to
     * bindWXV2; on success it stores the bound state, turns off the bind tip and calls bindWxJs so
     * the page can update.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void bindWx(UserInfoBindWx bindWx) {
        Request.request(
                HttpUtil.user().bindWXV2(bindWx.code),
                "个人信息页面绑定微信",
                new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse r) {
                        User.editShowBindWxTip(false);
                        User.editBindWX(true);
                        mWbAudioDetail.callHandler("bindWxJs", "", data -> {
                        });
                    }

                    @Override
                    public void over(boolean over) {
                    }
                });
    }

    @OnClick({R.id.ll_pushToClient, R.id.ll_collection, R.id.ll_share, R.id.ll_deliver_speech})
    public void onViewClicked(View view) {
        // Repeated taps on the same view are dropped.
        if (AntiShake.instance().check(view.getId())) {
            return;
        }
        String resId = getIntent().getStringExtra("resId");
        // Without a resId extra none of the four buttons does anything.
        if (TextUtils.isEmpty(resId)) {
            return;
        }
        switch (view.getId()) {
            case R.id.ll_collection:
                mWebViewPresenter.collectionRes();
                break;
            case R.id.ll_deliver_speech:
                // currentRes is set only after the detail callback, so delivering before that
                // shows an error toast.
                if (currentRes == null) {
                    ToastUtil.show(mContext.getString(R.string.res_data_error));
                    return;
                }
                // In a listening task the resource is re-tagged: its channel id becomes the task
                // id, from becomes "L", and mime carries the current child id. This overrides the
                // "C" tag set in getResDetialSuccess.
                if (!TextUtils.isEmpty(mListenTaskID)) {
                    currentRes.setChannelId(mListenTaskID);
                    currentRes.setFrom("L");
                    currentRes.setMime(String.valueOf(StudyTaskShared.getCurrentStudyTaskChildId()));
                }
                // Without a saved schedule the resource is sent from the start; with one, the user
                // chooses. Every path adds one to play_times before sending, and only the continue
                // button sets ifContinue to true. The "*" in the message is replaced by the
                // schedule, so a template "x*y" with schedule "30" becomes "x30y".
                if (currentRes.getSchedule() == null || currentRes.getSchedule().isEmpty()) {
                    currentRes.setPlay_times(currentRes.getPlay_times() + 1);
                    currentRes.setIfContinue(false);
                    sendMsg(Res2List.to(currentRes));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle(R.string.tips)
                            .setMessage(mContext.getString(R.string.is_continue_play).replace("*", currentRes.getSchedule() + ""))
                            .setPositiveButton(R.string.continue_play, (dialog, which) -> {
                                currentRes.setPlay_times(currentRes.getPlay_times() + 1);
                                currentRes.setIfContinue(true);
                                sendMsg(Res2List.to(currentRes));
                            })
                            .setNegativeButton(R.string.play_from_scratch, (dialog, which) -> {
                                currentRes.setPlay_times(currentRes.getPlay_times() + 1);
                                currentRes.setIfContinue(false);
                                sendMsg(Res2List.to(currentRes));

                            }).create().show();
                }
                break;
            case R.id.ll_pushToClient:
                // With a task id the push goes to the current child's device. The child is looked
                // up by id, and a missing child or an empty device id only shows the no-box toast.
                // The FamilyTaskInfoPresenter is created before the lookup and captured by the
                // callback.
                if (!TextUtils.isEmpty(mListenTaskID)) {// 推送给孩子
                    FamilyTaskInfoPresenter familyTaskInfoPresenter = new FamilyTaskInfoPresenter();
                    familyTaskInfoPresenter.setmContext(mContext);
                    mTeacherStudentPresenter.requestDeviceStudentById(String.valueOf(StudyTaskShared.getCurrentStudyTaskChildId()), new Function1<FamilyUserResponse.StudentBean, Unit>() {
                        @Override
                        public Unit invoke(FamilyUserResponse.StudentBean studentBean) {
                            if (studentBean != null) {
                                if (!TextUtils.isEmpty(studentBean.getDeviceId())) {
                                    familyTaskInfoPresenter.pushResTask(Res2List.to(currentRes), mListenTaskID, Collections.singletonList(studentBean.getDeviceId()));
                                } else {
                                    StandToastUtil.showMsg(getResources().getString(R.string.the_children_no_binded_box));
                                }
                            } else {
                                StandToastUtil.showMsg(getResources().getString(R.string.the_children_no_binded_box));
                            }

                            // Function1 expects a Unit result, which Java code can return as null.
                            return null;
                        }
                    });
                } else {// 推送给班级
                    // Without a task, the class push screen opens with the resId.
                    startActivity(PushToAudioActivity.initIntent(mContext, resId));
                }

                break;
            case R.id.ll_share:
                // Shares the resource after converting it with asBaseRes.
                ShareUtilKt.share(this, BeanExtensionsKt.asBaseRes(currentRes));
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Web history is used only when the current URL passes UrlUtil.isUrl; otherwise back
        // leaves the screen and flags the question bank directory for an update.
        if (mWbAudioDetail.canGoBack() && UrlUtil.INSTANCE.isUrl(mWbAudioDetail.getUrl())) {
            mWbAudioDetail.goBack();
        } else {
            super.onBackPressed();
            QuestionBankDirectoryActivity.Companion.setUpdate(true);
        }
    }

    @Override
    public void finish() {
        // Loading a blank page first unloads the current page before the activity closes; the
        // update flag is then set on every finish.
        mWbAudioDetail.loadUrl("about:blank");
        super.finish();
        QuestionBankDirectoryActivity.Companion.setUpdate(true);
    }

    @Override
    public void retry() {
        // Reloads the resource only when a resId extra exists, then shows the content area and
        // loads the page again.
        if (!TextUtils.isEmpty(getId())) {
            mWebViewPresenter.getResById();
        }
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

    @Override
    public void getResDetialSuccess(ResBean.ItemsBean res) {
        // A null resource shows the no-data state and leaves currentRes unchanged.
        if (res == null) {
            emptyLayout.showNoData(mContext.getString(R.string.no_data));
            return;
        }
        emptyLayout.show();
        currentRes = res;
        // A launch channel id overrides the resource's channel and tags it with from "C"; the
        // schedule extra is applied only in this case, and only when it is non-null.
        if (currentChannelId != null && !currentChannelId.isEmpty()) {
            currentRes.setChannelId(currentChannelId);
            currentRes.setFrom("C");
            if (schedule != null) currentRes.setSchedule(schedule);
        }
        this.currentSong = new Song(res);
        // Only a launch from "day_list" shows the bottom bar here.
        if (getIntent() != null && "day_list".equals(getIntent().getStringExtra("from"))) {
            mLlBottomWeb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidenBottom(Boolean isHor) {
        // When isHor is true, the page gets full height with no margins and no bottom bar. When it
        // is false, the bar is shown, the title is cleared and the resource is fetched. The
        // layout-params cast requires the web container to sit inside a LinearLayout.
        if (isHor) {
            mTitleBar.setLeftImage(R.drawable.nav_btn_back_black);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRlWebView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            mRlWebView.setLayoutParams(layoutParams);
            mLlBottomWeb.setVisibility(View.GONE);
        } else {
            mLlBottomWeb.setVisibility(View.VISIBLE);

            mTitleBar.setTitle("");
            mWebViewPresenter.getResById();
        }
        // An origin of "disEnable" hides the bar whichever branch ran.
        if (getIntent() != null && "disEnable".equals(getIntent().getStringExtra("from"))) {
            mLlBottomWeb.setVisibility(View.GONE);
        }
    }

    @Override
    public Song getCurrentSong() {
        // The player's song is used whenever there is one; the locally built song is only a
        // fallback.
        if (PlayManager.getInstance(mContext).getCurrentSong() == null) {
            return this.currentSong;
        } else {
            return PlayManager.getInstance(mContext).getCurrentSong();
        }
    }

    @Override
    public String getId() {
        return getIntent().getStringExtra("resId");
    }

    @Override
    public String getCurrentUrl() {
        // Returns the stored path, which already carries the parameters added by handleUrl.
        return getIntent().getStringExtra("path");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("web", "onDestroy: ");
        // Posts a "scan_result" event as a JSON string before unregistering, so only subscribers
        // to String events receive it.
        EventBusBean eventBusBean = new EventBusBean();
        eventBusBean.setType("scan_result");
        String json = ClassOrJsonUtils.Companion.toJson(eventBusBean);
        EventBus.getDefault().post(json);
        EventBus.getDefault().unregister(this);
        // The WebView is removed from its parent before destroy, as the platform requires for a
        // WebView. Loading is stopped and JavaScript turned off before the history is cleared, and
        // any error from destroy is swallowed.
        if (mWbAudioDetail != null) {
            mWebViewPresenter = null;
            mAudioPlayPresenter = null;
            sendMessage = null;
            ViewParent parent = mWbAudioDetail.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWbAudioDetail);
            }
            mWbAudioDetail.stopLoading();
            mWbAudioDetail.getSettings().setJavaScriptEnabled(false);
            mWbAudioDetail.clearHistory();
            mWbAudioDetail.clearView();
            mWbAudioDetail.removeAllViews();
            try {
                mWbAudioDetail.destroy();
            } catch (Throwable t) {
            }
        }
    }
}
