/*
 * Lets the user push a list of audio resources to chosen speaker devices, to play at once or on a
 * schedule, or edit such a task. A static initIntent overload fills the shared mTempResList or
 * puts a resource or resource id in the intent, and initData reads it into resListAll. The
 * recycler shows only the first item while folded and the whole list while expanded. A tap on an
 * already checked push radio button runs push(), then pushPerform's checks and confirmation
 * dialogs, then pushNow. pushNow hands off to the headless PushDeviceSelectPresenter fragment,
 * which reads every task setting back through the PushDeviceView getters.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.xa.heard.AActivity;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.adapter.AlreadyAddAudioAdapter;
import com.xa.heard.constant.MQTTConstantTopic;
import com.xa.heard.eventbus.DeleteRes;
import com.xa.heard.eventbus.PushToListen;
import com.xa.heard.extension.ExtensionsKt;
import com.xa.heard.listner.GetHourAndMinute;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.mqtt.MQTTManager;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.model.network.OrgExpireResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.presenter.DeviceGroupPresenter;
import com.xa.heard.presenter.PushDeviceSelectPresenter;
import com.xa.heard.utils.NetStateUtil;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.database.SongDBUtils;
import com.xa.heard.utils.player.model.Song;
import com.xa.heard.utils.player.utils.HandlerUtil;
import com.xa.heard.utils.player.utils.MediaUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.DialogUtil;
import com.xa.heard.utils.shared.MqttShared;
import com.xa.heard.utils.shared.SpeakerShared;
import com.xa.heard.utils.shared.StudyTaskToDeviceShared;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.PushDeviceView;
import com.xa.heard.viewmodel.OrgThemeViewModel;
import com.xa.heard.widget.NetTipView;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.dialog.ChangeOrgDialog;
import com.xa.heard.widget.scrollview.StickyScrollView;
import com.xa.heard.widget.speaker.PlayModeChooseView;
import com.xa.heard.widget.speaker.PlayTimeChooseView;
import com.xa.heard.widget.speaker.PlayVolumChooseView;
import com.xa.heard.widget.speaker.SpeakerSelectView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

/**
 * Hosts the push screen and acts as the PushDeviceView the presenter reads from. resListAll holds
 * the full ordered resource list, while resList holds only what the adapter shows. playType,
 * loopType and playTimeLong hold the push settings the presenter reads back through the getters.
 */
@Deprecated
public class PushToAudioActivity extends AActivity implements PushDeviceView {
    private static final String TAG = "PushToAudioActivity";
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.llContent)
    LinearLayout llContent;
    /**
     * True between onResume and onStop, so the async org-expiry callback in push() can drop its
     * result once the screen is no longer in front.
     */
    private boolean isResumed = false;
    @BindView(R.id.rg_push)
    RadioGroup rgPush;
    @BindView(R.id.rb_push_imme)
    RadioButton rbPushImme;
    @BindView(R.id.rb_push_timing)
    RadioButton rbPushTiming;

    @BindView(R.id.play_time_chooser)
    PlayTimeChooseView playTimeChooser;
    @BindView(R.id.play_order_chooser)
    PlayModeChooseView playOrderChooser;
    @BindView(R.id.play_volume_view)
    PlayVolumChooseView playVolumeView;
    private PushDeviceSelectPresenter mPushDeviceSelectPresenter;
    @BindView(R.id.tv_already_added)
    TextView tvAlreadyAdded;
    @BindView(R.id.speaker_selector)
    SpeakerSelectView speakerSelector;
    @BindView(R.id.rc_res_list)
    RecyclerView resRecycler;
    /**
     * Static hand-off buffer between the list-taking initIntent overloads and initData, because
     * the list is not put into the intent. Each such overload clears it first, so only the most
     * recently built intent's list survives.
     */
    public static List<ResBean.ItemsBean> mTempResList = new ArrayList<>();

    @BindView(R.id.scrollView)
    StickyScrollView scrollView;
    @BindView(R.id.netTipView)
    NetTipView netTipView;
    @BindView(R.id.ll_res)
    LinearLayout llRes;
    @BindView(R.id.ll_top)
    LinearLayout llTop;

    //已添加列表
    private AlreadyAddAudioAdapter addResAdapter;
    private boolean resListOpen = false; //资源列表点击是否已展开
    private int playType = 0;   //0=及时播放，1=单次定时，2=每天播放
    /**
     * 0 plays the list once, 1 loops without limit, and a value above 1 is the number of passes.
     * onPlayModeClicked maps the dialog's choices onto this.
     */
    private int loopType = 0;   //循环的次数,默认不循环
    private String taskName = "";
    private List<ResBean.ItemsBean> resList; //资源展示列表
    private List<ResBean.ItemsBean> resListAll = new ArrayList<>(); //资源总列表

    @BindView(R.id.tvPlayTimeLong)
    TextView tvPlayTimeLong;//播放时长提示文字
    /**
     * Play duration in minutes, set by choosePlayTimeLong; 0 means no duration was chosen.
     */
    private int playTimeLong;
    @BindView(R.id.tvPlayTimes)
    TextView tvPlayTimes;//播放次数提示文字
    /**
     * Read from the "isEdit" extra; when true, whenIsEdit restores the old task's settings from
     * intent extras.
     */
    private boolean isEdit;
    private String currentTaskId;
    /**
     * Runs delayed UI work on the main thread: scrolling to the bottom, and restoring edit state
     * once views have laid out.
     */
    private Handler handler = new Handler();
    private NetStateUtil netStateUtil = new NetStateUtil();

    /**
     * Opens the screen with no resource extras, so initData leaves resListAll empty.
     */
    public static Intent initIntent(Context context) {
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The "date" extra is only a marker whose presence picks the statistics branch in initData;
     * the list itself travels through mTempResList.
     */
    public static Intent initIntent(Context context, List<ResBean.ItemsBean> resList, int resCount, int resDuration) { //数据统计-推送
        mTempResList.clear();
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.putExtra("date", "date");
        mTempResList.addAll(resList);
        intent.putExtra("resCount", resCount); //纯语音资源数量
        intent.putExtra("resDuration", resDuration); //纯语音资源时长
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Carries a single resource as a Serializable extra. Both initData and getTaskList read it
     * back from the intent.
     */
    public static Intent initIntent(Context context, ResBean.ItemsBean res) {
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("res", res);
        return intent;
    }

    /**
     * The "resList" extra is a presence marker for the list branch in initData; the items go
     * through mTempResList.
     */
    public static Intent initIntent(Context context, List<ResBean.ItemsBean> resList) {
        mTempResList.clear();
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("resList", "resList");
        mTempResList.addAll(resList);
        return intent;
    }

    /**
     * Cleared in onPause, so onResume unfolds the speaker selector only when returning to the
     * screen, not on the first show.
     */
    private boolean isFirst = true;

    /**
     * Same as the list overload, but the "on_time" flag makes initData preselect timed mode and
     * scroll down to the time picker.
     */
    public static Intent initIntent(Context context, List<ResBean.ItemsBean> resList, boolean onTime) {
        mTempResList.clear();
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.putExtra("resList", "resList");
        mTempResList.addAll(resList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("on_time", onTime);
        return intent;
    }

    //用来处理从我的课堂-学习任务组件学习任务分发到设备传过来的资源id和任务组id;id==0为非学习任务不需要做额外的干预
    private long mStudyTaskId = 0;

    /**
     * Pairs the list with a study-task id, which pushTaskId later stores with the created task id.
     */
    public static Intent initIntent(Context context, List<ResBean.ItemsBean> resList, long taskId) {
        mTempResList.clear();
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.putExtra("resList", "resList");
        mTempResList.addAll(resList);
        intent.putExtra("studyTaskId", taskId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * The "order" extra becomes the play-order chooser's default in whenIsEdit.
     */
    public static Intent initIntent(Context context, List<ResBean.ItemsBean> list, int order) {
        mTempResList.clear();
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.putExtra("resList", "resList");
        mTempResList.addAll(list);
        intent.putExtra("order", order);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Only the resource id is passed; initData asks the presenter to load the details, which
     * arrive in getResSuccess.
     */
    public static Intent initIntent(Context context, String resId) {
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.putExtra("resId", resId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Resource-id variant that also tags the push as part of a study task.
     */
    public static Intent initIntent(Context context, String id, long studyTaskId) {
        Intent intent = new Intent(context, PushToAudioActivity.class);
        intent.putExtra("resId", id);
        intent.putExtra("studyTaskId", studyTaskId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Binds views and registers for EventBus events, which onDestroy unregisters. It then attaches
     * the presenter fragment before anything can call it, and sets up title bar and radio
     * listeners.
     */
    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_push_to_audio);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);

        netStateUtil.listen(netTipView, this);
        netStateUtil.setShowNetState(true);
        mPushDeviceSelectPresenter = PushDeviceSelectPresenter.newInstance(this);
        getSupportFragmentManager().beginTransaction().add(mPushDeviceSelectPresenter, "PushDeviceSelectPresenter").commit();
        mPushDeviceSelectPresenter.setmContext(this);

        // Without a cached device there is nothing to push to, so the screen closes. The warning
        // is posted on an application-level handler 500 ms later, so it still shows after this
        // activity is gone.
        if (!DeviceCache.hasDevice()) {
            finish();
            HandlerUtil.getInstance(AApplication.getContext()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (User.numOfOrgs() > 1) {
                        ToastUtil.warn(AApplication.getApplicationInstants().getString(R.string.org_not_device));
                    } else {
                        ToastUtil.warn(AApplication.getApplicationInstants().getString(R.string.not_device_data));
                    }
                }
            }, 500);
            return;
        }
        setStatusBarColor();
        initTitleBar(mContext.getString(R.string.push_to_audio));
        mTitleBar.setRightText(R.string.question_bank_right_btn_name);
        // After switching organisation through the dialog, the theme is reapplied and the speaker
        // selector is folded, since the set of devices it lists can change with the org.
        mTitleBar.setRightOnclick(() -> {
            ChangeOrgDialog changeOrgDialog = new ChangeOrgDialog(getContext());
            changeOrgDialog.onChange(() -> {
                OrgThemeViewModel.changeTheme();
                speakerSelector.fold(true);
                return null;
            });
            changeOrgDialog.show();
        });

        if (onTimePlay) {
            handler.postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN), 100);
        }

        // Fires when the checked button changes, before that button's click handler. It flags
        // isCheckEvent so onViewClicked treats the tap as a mode switch rather than a push, then
        // widens the chosen button and shows or hides the timed controls.
        rgPush.setOnCheckedChangeListener((group, checkedId) -> {
            isCheckEvent = true;
            switch (checkedId) {
                case R.id.rb_push_imme:
                    tvAttr(false);
                    break;
                case R.id.rb_push_timing:
                    tvAttr(true);
                    break;
                default:
                    break;
            }
        });
        // Publishes an empty JSON object to the client-alive topic.
        MQTTManager.getInstance().sendMessageToTopic(MQTTConstantTopic.INSTANCE.getMClientIsLiveTopic(), "{}");
    }

    /**
     * Set by initData when the intent asked for timed play.
     */
    private boolean onTimePlay;

    /**
     * Picks the resource source by checking extras in a fixed order: resId, then res, then the
     * date marker, then the resList marker. The first match wins, and each branch also seeds the
     * presenter's task list, except the resId branch, which fills it later in getResSuccess.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        String resId = getIntent().getStringExtra("resId");
        if (!TextUtils.isEmpty(resId)) {
            mPushDeviceSelectPresenter.getResDetail(resId);
        } else if (getIntent().getSerializableExtra("res") != null) {
            ResBean.ItemsBean items = (ResBean.ItemsBean) getIntent().getSerializableExtra("res");
            resListAll.add(items);
            mPushDeviceSelectPresenter.getTaskList().add(items);
        } else if (getIntent().getStringExtra("date") != null) {
            resListAll.addAll(mTempResList);
            mPushDeviceSelectPresenter.getTaskList().addAll(resListAll);
        } else if (getIntent().getStringExtra("resList") != null) { //列表显示
            resListAll.addAll(mTempResList);
            if (resListAll.isEmpty()) {
                ToastUtil.show(R.string.not_push_data);
                finish();
                return;
            }
            mPushDeviceSelectPresenter.getTaskList().addAll(resListAll);
        }
        // Defaults to 0 when the extra is absent, which marks a normal push rather than a study
        // task.
        mStudyTaskId = getIntent().getLongExtra("studyTaskId", 0);
        // 如果是编辑任务进入
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        playType = 0;
        whenIsEdit(); //配置数据显示UI
        // Play order only matters with at least three resources, so it is hidden for one or two.
        // For example, two items means GONE.
        if (resListAll != null && resListAll.size() < 3) {
            playOrderChooser.setVisibility(View.GONE);
        }
        // Timed preset: mode 1 in the time chooser, unfolded, with the scroll view moved to the
        // bottom after 100 ms so the picker is in view.
        if (getIntent().getBooleanExtra("on_time", false)) {
            onTimePlay = true;
            playTimeChooser.setDefault(1);
            playTimeChooser.fold(false);
            handler.postDelayed(() -> scrollView.fullScroll(ScrollView.FOCUS_DOWN), 100);
        }
        // With the resId path, resListAll is still empty here, so the recycler is set up later in
        // getResSuccess.
        if (resListAll.size() > 0) {  //有资源的
            try {
                initResRecycler(totalCount = resListAll.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In edit mode, copies the old task's duration, loop count, name, type, time, day, week,
     * volume, task id and device selection from the intent. The UI is restored 200 ms later. The
     * play-order default is applied in every mode.
     */
    private void
    whenIsEdit() {
        if (isEdit) {
            playTimeLong = getIntent().getIntExtra("playTimeLong", 0);
            loopType = getIntent().getIntExtra("loopType", 0);
            taskName = getIntent().getStringExtra("task_name");
            playType = getIntent().getIntExtra("task_type", 0);
            playTime = getIntent().getStringExtra("play_time");
            playDay = getIntent().getStringExtra("play_day");
            // A volume extra of -1 is treated like a missing one, and falls back to the stored
            // speaker volume.
            int volume = getIntent().getIntExtra("volume", SpeakerShared.getVolume());
            if (volume == -1) {
                volume = SpeakerShared.getVolume();
            }
            taskWeek = getIntent().getStringExtra("task_week");
            currentTaskId = getIntent().getStringExtra("currentTaskId");
            String macs = getIntent().getStringExtra("macs");
            // Without an explicit device list, the devices of the last push are preselected. The
            // string is comma-separated, and split below into ids.
            if (macs == null) macs = MqttShared.lastPushedDevice();
            String deviceIds = getIntent().getStringExtra("device_ids");
            String groupIds = getIntent().getStringExtra("device_groups");
            speakerSelector.setAddDeviceGroupIdsAndDeviceIds(groupIds, deviceIds);
            speakerSelector.setDefaultChooseSpeakerIds(Arrays.asList(macs.split(",")));
            final int finalVolume = volume;
            // Runs after a 200 ms delay so the child views are ready. It then fills the labels and
            // sets radio and chooser state.
            handler.postDelayed(() -> runOnUiThread(() -> {
                if (playTimeLong != 0) {
                    tvPlayTimeLong.setText(mContext.getString(R.string.at_mine).replace("*", playTimeLong + ""));
                }
                // Label follows the loopType encoding: 1 shows unlimited, 3 shows the count
                // template with 3, and 0 shows the template with 1.
                if (loopType == 1) {
                    tvPlayTimes.setText(R.string.unlimited);
                } else if (loopType > 1) {
                    tvPlayTimes.setText(mContext.getString(R.string.at_all_over).replace("*", loopType + ""));
                } else if (loopType == 0) {
                    tvPlayTimes.setText(mContext.getString(R.string.at_all_over).replace("*", "1"));
                }

                // Day and time are joined as "yyyy-MM-dd HH:mm:ss" and parsed. If parsing throws,
                // for example because either part is null, the current time is used instead.
                DateTime dateTime = DateTime.now();
                try {
                    dateTime = DateTime.parse(playDay + " " + playTime, DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (dateTime == null) {
                    dateTime = DateTime.now();
                }
                // rgPush.check fires the change listener, which sets isCheckEvent to true. It is
                // reset at the end of this block so the next user tap is judged correctly.
                if (playType != 0) {                //定时
                    rgPush.check(R.id.rb_push_timing);
                    playTimeChooser.setDefault(playType, taskWeek, dateTime, dateTime.getHourOfDay(), dateTime.getMinuteOfHour());
                } else {
                    rgPush.check(R.id.rb_push_imme); //及时
                }
                playVolumeView.setDefault(finalVolume);
                isCheckEvent = false;
            }), 200);
        }
        // Defaults to 0 when no order was passed.
        int order = getIntent().getIntExtra("order", 0);
        playOrderChooser.setDefault(order);
    }

    /**
     * Re-creates and attaches the presenter fragment if the field is null. After the first pause
     * it also unfolds the speaker selector.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResumed = true;

        if (mPushDeviceSelectPresenter == null) {
            mPushDeviceSelectPresenter = PushDeviceSelectPresenter.newInstance(this);
            getSupportFragmentManager().beginTransaction().add(mPushDeviceSelectPresenter, "PushDeviceSelectPresenter").commit();
            mPushDeviceSelectPresenter.setmContext(this);
        }

        if (!isFirst) {
            speakerSelector.fold(false);
        }
        Speaker.sendNull();
    }

    /**
     * Marks the screen as not in front, so a late org-expiry result is ignored.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isResumed = false;
    }

    /**
     * 通过设置全屏，设置状态栏透明
     */
    public void setStatusBarColor() {
        // On Android 5.0 and 5.1 the status bar gets a solid colour from resources. On other
        // versions from KitKat up, the translucent-status flag is OR-ed into the window
        // attributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                Window window = getWindow();
                //After LOLLIPOP not translucent status bar
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //Then call setStatusBarColor.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(getResources().getColor(R.color.statubar_color));
                }
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
            }
        }
    }

    /**
     * Builds the adapter over resList, which starts holding only the first item of resListAll. It
     * enables drag reordering by the item's iv_drag handle and shows the total resCount in the
     * header.
     */
    private void initResRecycler(int resCount) {
        // Only the first call creates resList. A later call, such as from getResSuccess, keeps the
        // existing list object.
        if (resList == null) {
            resList = new ArrayList<>();
            resList.add(resListAll.get(0));
        }
        resRecycler.setLayoutManager(new LinearLayoutManager(this));
        resRecycler.setHasFixedSize(true);
        resRecycler.setNestedScrollingEnabled(false);
        addResAdapter = new AlreadyAddAudioAdapter(R.layout.adapter_already_push_item, resList);
        resRecycler.setAdapter(addResAdapter);
        //设置拖动
        ItemDragAndSwipeCallback itemDragAndSwipeCallback = new ItemDragAndSwipeCallback(addResAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        itemTouchHelper.attachToRecyclerView(resRecycler);
        addResAdapter.enableDragItem(itemTouchHelper, R.id.iv_drag, true);
        // Drag positions index into the displayed list. When expanded, the displayed list mirrors
        // resListAll, so swapping there keeps the real order in step, and openOrFold re-syncs the
        // view when a drag ends.
        OnItemDragListener onItemDragListener = new OnItemDragListener() {
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
                Collections.swap(resListAll, from, to);
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                openOrFold();
            }
        };
        addResAdapter.setOnItemDragListener(onItemDragListener);

        // The "*" in the count template is replaced with the total, for example 5 gives a header
        // with 5.
        tvAlreadyAdded.setText(mContext.getString(R.string.add_audio_at_count).replace("*", "" + resCount));

        notifyResSizeChange(); //资源显示额外处理
    }

    /**
     * Only reattaches the expand/collapse click listener to the "added resources" title bar;
     * llResClos is looked up but not used here.
     */
    private void notifyResSizeChange() { //资源显示额外处理
        View llResClos = findViewById(R.id.ll_res_clos);
        View llAddRes = findViewById(R.id.ll_title_add_res);
        llAddRes.setOnClickListener(onResMoreClick);
    }

    /**
     * Toggles the expanded list. When opening, the resource block moves from llContent into llTop,
     * and the scroll view and radio group are hidden so the list fills the screen. When closing,
     * it moves back to index 0 of llContent.
     */
    private View.OnClickListener onResMoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resListOpen = !resListOpen;
            if (resListOpen) {
                llContent.removeView(llRes);
                llTop.addView(llRes);
            } else {
                llTop.removeView(llRes);
                llContent.addView(llRes, 0);
            }
            scrollView.setVisibility(resListOpen ? View.GONE : View.VISIBLE);
            rgPush.setVisibility(resListOpen ? View.GONE : View.VISIBLE);
            openOrFold();
        }
    };

    /**
     * While the list is expanded, Back collapses it by simulating a tap on the title bar instead
     * of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (resListOpen) {
            findViewById(R.id.ll_title_add_res).performClick();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Removes the resource at the event's position in resListAll. The last remaining one cannot be
     * deleted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteRes(DeleteRes deleteRes) { //删除
        if (resListAll.size() == 1) {
            ToastUtil.warn(mContext.getString(R.string.one_audio_not_del));
            return;
        }
        resListAll.remove(deleteRes.pos);
        openOrFold();
        // Below three items the order chooser is folded and hidden. Otherwise it is shown again
        // only in a timed mode.
        if (resListAll.size() < 3) {  //单个不弹出排序选择
            playOrderChooser.fold(true);
            playOrderChooser.setVisibility(View.GONE);
        } else if (playType != 0) {
            playOrderChooser.setVisibility(View.VISIBLE);
        }
    }

    private String getCurrentTaskId() {
        return currentTaskId == null ? "" : currentTaskId;
    }

    /**
     * Re-syncs resList with resListAll: all items when expanded, just the first when folded. It
     * also switches the fold icon and hint, and refreshes the count header. Errors, such as get(0)
     * on an empty list, are caught and printed.
     */
    private void openOrFold() {
        ImageView iv_collapse_already_add_audio = findViewById(R.id.iv_collapse_already_add_audio);
        iv_collapse_already_add_audio.setVisibility(View.VISIBLE);
        final TextView foldTip = findViewById(R.id.tv_fold_tip);
        final View viewViewById = findViewById(R.id.line_01);
        try {
            if (resListOpen) {
                if (resListAll.size() >= 1) {
                    foldTip.setText(R.string.long_press_and_drag);
                    resList.clear();
                    resList.addAll(resListAll);
                    Glide.with(getApplicationContext()).load(R.drawable.icon_unfold).into(iv_collapse_already_add_audio);
                    addResAdapter.setNewData(resList);
                    viewViewById.setVisibility(View.GONE);
                }
            } else {
                foldTip.setText(R.string.expand_and_adjust);
                resList.clear();
                resList.add(resListAll.get(0));
                Glide.with(getApplicationContext()).load(R.drawable.icon_collapse).into(iv_collapse_already_add_audio);
                addResAdapter.setNewData(resList);
                viewViewById.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The count always reflects resListAll, even when only one item is displayed.
        tvAlreadyAdded.setText(mContext.getString(R.string.add_audio_at_count).replace("*", "" + resListAll.size()));
        notifyResSizeChange();
    }

    /**
     * True when the last radio event was a checked-state change, or a programmatic check in
     * whenIsEdit, and not a tap on an already checked button.
     */
    private boolean isCheckEvent = false;

    @OnClick({R.id.llPlayTimes, R.id.llPlayTimeLong})
    public void onPlayModeClicked(View view) {
        switch (view.getId()) {
            case R.id.llPlayTimes:
                // The dialog reports its choice as times. 1 is stored as 0 (play once), 11 is
                // stored as 1 (unlimited), and anything else is stored as-is, so picking 3 stores
                // 3.
                DialogUtil.dialogChooseTimes(PushToAudioActivity.this, loopType, (times, str) -> {
                    tvPlayTimes.setText(str);
                    if (times == 1) {
                        loopType = 0;
                    } else if (times == 11) {
                        loopType = 1;
                    } else {
                        loopType = times;
                    }
                });
                break;
            case R.id.llPlayTimeLong:
                choosePlayTimeLong();
                break;
            default:
                break;
        }
    }

    /**
     * A tap changes the checked button first and sets isCheckEvent through the change listener, so
     * the first tap on a button only selects its mode. Tapping a button that is already checked
     * fires no change, leaves isCheckEvent false, and starts a push.
     */
    @OnClick({R.id.rb_push_imme, R.id.rb_push_timing})
    public void onViewClicked(View view) {
        if (AntiShake.instance().check(view.getId())) { //判断是否多次点击
            return;
        }
        switch (view.getId()) {
            case R.id.rb_push_imme:
                if (!rbPushImme.isChecked() || isCheckEvent) {
                    isCheckEvent = false;
                    break;
                }
                isCheckEvent = false;
                playType = 0;
                push();
                break;
            case R.id.rb_push_timing:
                if (!rbPushTiming.isChecked() || isCheckEvent) {
                    isCheckEvent = false;
                    return;
                }
                isCheckEvent = false;
                // For timed pushes the type comes from the time chooser, such as 1 for a single
                // scheduled time and 2 for daily repeats.
                playType = playTimeChooser.getChooseMode();
                push();
                break;
            default:
                break;
        }
    }

    /**
     * Duration and time pickers are shown only in timed mode. The order chooser additionally needs
     * at least three resources.
     */
    private void showAboutOntime(boolean show) {
        findViewById(R.id.llPlayTimeLong).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.play_time_chooser).setVisibility(show ? View.VISIBLE : View.GONE);
        playOrderChooser.setVisibility((!show || resListAll.size() < 3) ? View.GONE : View.VISIBLE);
    }

    private void tvAttr(boolean timing) {   //点击哪哪个哪哪个就进去调整
        showAboutOntime(timing);
        // Weights 2 and 3 swap so the selected option's button gets the wider share of the row.
        LinearLayout.LayoutParams layoutParamsOn = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, timing ? 2 : 3);
        rbPushImme.setLayoutParams(layoutParamsOn);
        LinearLayout.LayoutParams layoutParamsTimer = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, timing ? 3 : 2);
        rbPushTiming.setLayoutParams(layoutParamsTimer);
    }

    /**
     * Family users and users with org id -1 skip the org-expiry check. Others wait for the
     * presenter's async answer, and continue only if pushing is allowed and the screen is still
     * resumed.
     */
    private void push() {
        if (User.isFamily() || User.orgId() == -1) {
            pushPerform();
            return;
        }
        // When pushing is not allowed, the org-expiry result is passed to a dialog built from it
        // instead of pushing.
        mPushDeviceSelectPresenter.requestOrgExpire(new Function1<OrgExpireResponse.OrgExpireBean, Unit>() {
            @Override
            public Unit invoke(OrgExpireResponse.OrgExpireBean onPushSuccessResult) {
                if (!isResumed) {
                    return Unit.INSTANCE;
                }
                if (onPushSuccessResult.getCanPush()) {
                    pushPerform();
                } else {
                    ExtensionsKt.showOvertimeOrgTipDialog(mContext, onPushSuccessResult);
                }
                return null;
            }
        });
    }

    /**
     * Validates settings, devices, resources and the chosen time, then asks for confirmation where
     * needed, before handing the selected devices to push(List).
     */
    private void pushPerform() {
        if (loopType == 1 && playTimeLong == 0 && getPlayType() != 0) { //选择循环必须搭配时长存在
            // 循环任务必须选择停止时间！
            Toast.makeText(this, R.string.cyclic_tasks_must_time, Toast.LENGTH_SHORT).show();
            return;
        }
        // Selected speaker ids are matched against the device cache to get full device records.
        List<?> list = speakerSelector.getSelectedSpeakerIds();
        List<DevicesBean> selectedDevicesBean = DeviceCache.getDevices(bean -> list.contains(bean.getId()));
        if (selectedDevicesBean.size() <= 0) {
            ToastUtil.show(R.string.tips_please_select_device);
            return;
        }
        // getTaskList can be empty while the resource detail is still loading on the resId path.
        if (getTaskList() == null || getTaskList().isEmpty()) {//防崩溃的逻辑
            ToastUtil.show(R.string.res_loading);
            return;
        }

        // Sets every selected device's volume to the slider value. It also records whether any
        // device has type "hlbox" or "HL-BOX-F002", which push(List) checks for the 20-item limit.
        hasListenBox = false;
        for (DevicesBean devicesBean : selectedDevicesBean) {
            devicesBean.setVol(playVolumeView.getVolum());
            if (TextUtils.equals(devicesBean.getDevice_type(), "hlbox") || TextUtils.equals(devicesBean.getDevice_type(), "HL-BOX-F002")) {
                hasListenBox = true;
            }
        }

        // Only single-time pushes (type 1) are checked against the clock.
        if (getPlayType() == 1) {  //立即推送不需要判断,定时的需要判断是否符合
            String time = playTimeChooser.getChooseTimingTime();
            // The pattern needs seconds, so a bare midnight "00:00" is expanded to "00:00:00".
            if (time.equals("00:00")) {
                time = "00:00:00";
            }
            DateTime nowTime = DateTime.parse(playTimeChooser.getChooseDay() + " " + time, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"));
            // A time less than 30 seconds ahead is rejected. For example, at 10:00:00 a choice of
            // 10:00:20 gets the previous-time message, and 09:59:00 gets the too-late message.
            if (nowTime.minusSeconds(30).isBeforeNow()) {
                String msg;
                if (nowTime.isBeforeNow()) {
                    msg = mContext.getString(R.string.choose_too_late_tips);
                } else {
                    msg = mContext.getString(R.string.choose_previous_time_tips);
                }

                new AlertDialog.Builder(this)
                        .setMessage(msg)
                        .setNegativeButton(R.string.again_choose, (dialogInterface, i) -> dialogInterface.dismiss())
                        .show();
                return;
            }
        }

        // With one device, a confirmation appears only if its current volume is 0 to 9 or above
        // 90. A negative volume fails both tests and pushes directly.
        if (selectedDevicesBean.size() == 1) {   //只选中一个设备时候
            int selectedDeviceVolume = selectedDevicesBean.get(0).getVolume();
            if (selectedDeviceVolume >= 0 && selectedDeviceVolume < 10
                    || selectedDeviceVolume > 90) { //设备当前音量小于10或者大于90时候
                String msg = mContext.getString(selectedDeviceVolume < 10 ? R.string.volume_below_10_tips : R.string.volume_over_90_tips);
                new AlertDialog.Builder(mContext)
                        .setTitle(R.string.notice)
                        .setMessage(msg)
                        .setPositiveButton(R.string.continue_to_push, (dialog, which) -> {
                            push(selectedDevicesBean);
                        })
                        .setNegativeButton(R.string.give_up_to_push, (dialog, id) -> {

                            dialog.dismiss();
                        })
                        .create()
                        .show();
            } else push(selectedDevicesBean);
        } else {
            // Pushing to several devices always asks for confirmation, showing the device count in
            // place of "*".
            new AlertDialog.Builder(mContext)
                    .setTitle(R.string.kind_tips)
                    .setMessage(mContext.
                            getString(R.string.push_count_on_device)
                            .replace("*", "" + selectedDevicesBean.size()))
                    .setPositiveButton(R.string.continue_to_push, (dialog, which) -> {
                        push(selectedDevicesBean);
                    })
                    .setNegativeButton(R.string.give_up_to_push, (dialog, id) -> {
                        dialog.dismiss();
                    })
                    .create()
                    .show();
        }
    }

    /**
     * Set in pushPerform before push(List) reads it.
     */
    private boolean hasListenBox = false;

    /**
     * If any selected device is a listen box and there are more than 20 resources, the user must
     * confirm before pushing.
     */
    private void push(List<DevicesBean> selectedDevicesBean) {
        if (hasListenBox && getTaskList().size() > 20) {
            new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.kind_tips))
                    .setMessage(mContext.getString(R.string.push_audio_option_20_tip))
                    .setPositiveButton(mContext.getString(R.string.continue_to_push), (dialog, which) -> pushNow(selectedDevicesBean))
                    .setNegativeButton(mContext.getString(R.string.give_up_to_push), (dialog, id) -> {

                        dialog.dismiss();
                    })
                    .create()
                    .show();
        } else pushNow(selectedDevicesBean);
    }

    /**
     * Starts the push through the presenter. It then remembers the devices for next time, saves
     * the resources as recent songs, records group and device ids, and posts PushToListen.
     */
    private void pushNow(List<DevicesBean> selectedDevicesBean) {
        // The duration label containing the "not limited" text means the duration is sent as 0.
        boolean e = tvPlayTimeLong.getText().toString().contains(mContext.getString(R.string.not_limited));
        if (getPlayType() == 0) {  //及时播放
            mPushDeviceSelectPresenter.pushTask(getCurrentTaskId(), 0, 0);
        } else {
            // Timed pushes send the chosen order and duration. Immediate pushes above send 0 for
            // both.
            mPushDeviceSelectPresenter.pushTask(getCurrentTaskId(), playOrderChooser.getChooseOrder(), !e ? playTimeLong : 0);
        }
        // Stores these device ids; whenIsEdit falls back to them when an edit intent has no macs
        // extra.
        MqttShared.editLastDevice(MqttUtils.getIds(selectedDevicesBean));
        savePushData();//保存当前推送列表在“最近任务”中
        //记录群组中的设备id
        DeviceGroupPresenter.newInstance().recordDeviceGroupStatus(speakerSelector.getAddDeviceGroupIds(), speakerSelector.getAddDeviceIds());
        // PushToListen is posted on the default EventBus after the push has been started.
        EventBus.getDefault().post(new PushToListen());
    }

    /**
     * Clearing isFirst makes later onResume calls unfold the speaker selector.
     */
    @Override
    protected void onPause() {
        super.onPause();
        isFirst = false;
    }

    /**
     * Pairs with the registration in initView, and stops the network-state listener started there.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        netStateUtil.setShowNetState(false);
        netStateUtil.clear();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Read from the intent each time; null when the screen was opened with a list.
     */
    @Override
    public String getResId() {
        return getIntent().getStringExtra("resId");
    }

    /**
     * Presenter callback for the resId path. The loaded resource replaces resListAll, the recycler
     * is built, and the item is added to the presenter's task list. A null description becomes two
     * spaces.
     */
    @Override
    public void getResSuccess(ResBean.ItemsBean res) {
        if (res.getDescr() == null) res.setDescr("  ");
        totalCount = 1;
        resListAll.clear();
        resListAll.add(res);
        try {
            initResRecycler(totalCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mPushDeviceSelectPresenter.getTaskList().add(res);
    }

    @Override
    public void showLoadView() {
    }

    @Override
    public void hideLoadView() {
    }

    @Override
    public void pushDeviceFail(String msg) {
    }

    /**
     * Builds the resource list to push on each call. On the resId path it returns the presenter's
     * own list object. On the res path it returns a fresh list holding the intent's resource, and
     * on the list and date paths a fresh copy of resListAll in its current order. It is empty
     * otherwise.
     */
    @Override
    public List<ResBean.ItemsBean> getTaskList() {
        List<ResBean.ItemsBean> taskList = new ArrayList<>();
        if (!TextUtils.isEmpty(getIntent().getStringExtra("resId"))) {
            taskList = mPushDeviceSelectPresenter.getTaskList();
        } else if (getIntent().getSerializableExtra("res") != null) {
            taskList.add((ResBean.ItemsBean) getIntent().getSerializableExtra("res"));
        } else if (getIntent().getStringExtra("date") != null || getIntent().getStringExtra("resList") != null) {
            taskList.addAll(resListAll);
        }
        return taskList;
    }

    /**
     * Same device lookup as in pushPerform, for the presenter to read.
     */
    @Override
    public List<DevicesBean> getSelectDevice() {
        List<?> list = speakerSelector.getSelectedSpeakerIds();
        List<DevicesBean> selectedDevicesBean = DeviceCache.getDevices(bean -> list.contains(bean.getId()));
        return selectedDevicesBean;
    }

    /**
     * Called with the created task's id. Only study-task pushes save the task id, study-task id
     * and comma-joined resource ids.
     */
    @Override
    public void pushTaskId(String taskId) {
        if (mStudyTaskId != 0) { //说明不是0,执行下列逻辑
            StudyTaskToDeviceShared.editTaskId(taskId);
            StudyTaskToDeviceShared.editStudyTaskId(mStudyTaskId);
            StudyTaskToDeviceShared.editTaskRes(getResIds());
        }
    }

    @Override
    public int getPlayType() {
        return playType;
    }

    @Override
    public int getLoopMode() {
        return loopType;
    }

    /**
     * Immediate pushes always use order 0, whatever the chooser shows.
     */
    @Override
    public int getOrder() {
        if (getPlayType() == 0) {
            return 0;
        }
        return playOrderChooser.getChooseOrder();
    }

    /**
     * Type 1 gives the single timing time and type 2 the daily repeat time; any other type gives
     * an empty string.
     */
    @Override
    public String getPlayTime() {
        if (getPlayType() == 1) {
            return playTimeChooser.getChooseTimingTime();
        } else if (getPlayType() == 2) {
            return playTimeChooser.getChooseRepeatTime();
        } else { //等于0和其他不清楚,直接返回空
            return "";
        }
    }

    private String playDay;

    /**
     * Always taken from the chooser, even for immediate pushes.
     */
    @Override
    public String getPlayDate() {
        return playTimeChooser.getChooseDay();
    }

    private String playTime, taskWeek;

    @Override
    public String getPlayWeek() {
        return playTimeChooser.getChooseWeeks();
    }

    /**
     * Names the task after the first resource. One item gets a suffix based on whether its name
     * contains the message-push text. Several items fill a template, where "*" becomes the first
     * name and "-" the count, for example 4 for four resources.
     */
    @Override
    public String getTaskName() {
        int resSize = resListAll.size();
        String resName = resListAll.get(0).getName();
        if (resSize == 1) {  //单个资源
            if (resName.contains(mContext.getString(R.string.message_push))) {//单送资源
                return resName + mContext.getString(R.string.one_audio);
            } else {//其他单个最后都算一个资源
                return resName + mContext.getString(R.string.one_res);
            }
        } else { //要么单一，要么混合
            return mContext.getString(R.string.how_topic_count_res).replace("*", resName).replace("-", resSize + "");
        }
    }

    /**
     * Resource count last passed to initResRecycler; getResSuccess sets it to 1.
     */
    private int totalCount;

    /**
     * The dialog calls setHour, then setMinute. setHour resets the total to hours times 60 and
     * setMinute adds the minutes, so 1 h 30 min gives 90. A total of 0 shows the not-open label.
     */
    private void choosePlayTimeLong() {
        DialogUtil.dialogChooseHourAndMinute(this, new GetHourAndMinute() {

            @Override
            public void setHour(int hour) {
                playTimeLong = 0;
                playTimeLong += hour * 60;
            }

            @Override
            public void setMinute(int minute) {
                playTimeLong += minute;
                if (playTimeLong == 0) {
                    tvPlayTimeLong.setText(R.string.un_open);
                    return;
                }
                tvPlayTimeLong.setText(playTimeLong + mContext.getString(R.string.mine));
            }
        });
    }

    /**
     * 获取资源字符拼接
     */
    private String getResIds() {
        // Each id is followed by a comma, the last included, so "a,b," for two resources. An empty
        // list gives null.
        StringBuilder resIds = new StringBuilder();
        if (!resListAll.isEmpty()) {
            for (ResBean.ItemsBean resBean : resListAll) {
                resIds.append(resBean.getRes_id()).append(",");
            }
            return resIds.toString();
        }
        return null;
    }

    /**
     * Group and device ids come straight from the speaker selector's added selection.
     */
    @Override
    public String getDeviceGroups() {
        return speakerSelector.getAddDeviceGroupIds();
    }

    @Override
    public String getDevicesIds() {
        return speakerSelector.getAddDeviceIds();
    }

    @Override
    public int getVolume() {
        return playVolumeView.getVolum();
    }

    /**
     * Stores every pushed resource as a song in the local database, stamped with the current time.
     * createOrUpdate means pushing the same item again updates its row.
     */
    private void savePushData() { //保存当前任务数据到数据库(最近音频相关)
        List<Song> songs = MediaUtils.converToRes(resListAll);
        SongDBUtils musicDB = new SongDBUtils(this);
        for (Song song : songs) {
            song.setSource_id("PD");//pushDistribute
            // The "PD" suffix keeps the stored id apart from the plain song id.
            song.setId(song.getId() + "PD");
            song.setPlaytime(TimeUtils.getCurrectTime(System.currentTimeMillis()));
            musicDB.createOrUpdate(song);
        }
    }
}
