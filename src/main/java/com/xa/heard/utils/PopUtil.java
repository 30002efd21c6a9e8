/*
 * Builds small anchored popup menus for audio playback, pushing resources to devices, and managing
 * collected groups. Each public method inflates a layout into a focusable PopupWindow and wires
 * click listeners on its rows. Each listener either calls back into the caller (PlayMode,
 * MultiClickMode, JiaobenRightAdd), posts an EventBus event (MultiClick, ChangeGroup,
 * ToJoinTeachingEvent), starts an activity, or sends a network request, and most then close the
 * window. The push-mode methods check the list first: an empty list only warns, and for most of
 * them a list of one or two items skips the menu and acts at once. The only shared state they
 * touch is outside the class: the PlayManager and EventBus singletons, the stored play records,
 * and the static topic selection list read by CreateListenTaskActivity.
 */
package com.xa.heard.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.xa.heard.R;
import com.xa.heard.activity.EditPlayInfoActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.eventbus.ChangeGroup;
import com.xa.heard.eventbus.MultiClick;
import com.xa.heard.listner.JiaobenRightAdd;
import com.xa.heard.model.bean.IdCollectBean;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.cache.DeviceCache;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.ui.listeningtask.activity.CreateListenTaskActivity;
import com.xa.heard.ui.listeningtask.activity.student.CreateFamilyTaskActivity;
import com.xa.heard.ui.listeningtask.bean.SelectTopicData;
import com.xa.heard.ui.listeningtask.presenter.FamilyTaskInfoPresenter;
import com.xa.heard.ui.listeningtask.presenter.TeacherStudentPresenter;
import com.xa.heard.ui.school.activity.ToJoinTeachingEvent;
import com.xa.heard.utils.player.PlayManager;
import com.xa.heard.utils.player.ruler.Rulers;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.CollGroupList;
import com.xa.heard.utils.rxjava.response.FamilyUserResponse;
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse;
import com.xa.heard.utils.rxjava.util.PlayRecords;
import com.xa.heard.utils.shared.User;
import com.xa.heard.utils.shared.task.StudyTaskShared;

import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no fields, and every method is static, so each call builds a fresh popup; nothing carries
 * over between calls except through the singletons and listeners it reaches.
 */
public class PopUtil {

    /**
     * Shows a 130dp-wide menu under the anchor with two rows, upload and create-directory. Each
     * row forwards to the matching JiaobenRightAdd method and then closes the window.
     */
    public static void jiaobenTopRight(Context context, View anchor, JiaobenRightAdd jiaobenRightAdd) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jiaoben_top_right, null, false);
        // The final true makes the window focusable, so it takes input while shown and the back
        // key can close it.
        PopupWindow popupWindow = new PopupWindow(view, dp2px(context, 130), ViewGroup.LayoutParams.WRAP_CONTENT, true);

        view.findViewById(R.id.ll_upload).setOnClickListener(v -> {
            jiaobenRightAdd.upload();
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_create_dir).setOnClickListener(v -> {
            jiaobenRightAdd.createDir();
            popupWindow.dismiss();
        });
        // A fully transparent background is set together with outside-touchable so that a tap
        // outside the menu closes it; PopupWindow needs a background drawable for outside touches
        // to dismiss it on older platform versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Zero offsets place the window's top-left corner at the anchor's bottom-left corner.
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * 选择资源是否多点顺序播放
     *
     * @param anchor  将显示的view
     * @param resId   音频id，过滤已播放过的资源
     * @param resList 音频列表，过滤已播放过的资源
     * @param mode    具体播放样式
     */
    public static void choosePlayMode(Context context, View anchor, Long resId, List<ResBean.ItemsBean> resList, PlayMode mode) {
        // Builds a 200dp-wide play-mode menu. A continue row appears only when a saved record
        // matches an item in resList; the multi-play row posts a MultiClick event on the default
        // bus.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_choose_play_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(v, dp2px(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tvPlayingName = v.findViewById(R.id.tv_playing_name);
        tvPlayingName.setSelected(true);
        // Looks up the saved play record by the text form of resId. The record's resource id and
        // stored position decide whether resuming is offered.
        PlayRecords availablePlay = PlayRecords.getDataFromDB("" + resId);
        int resIndex = -1;
        int resPosition = 0;
        // The continue row is shown only when a record exists and resId is nonzero. Otherwise it
        // is hidden in the else branch, and resIndex stays -1.
        if (availablePlay != null && resId != 0) {
            v.findViewById(R.id.ll_continue_play).setVisibility(View.VISIBLE);
            tvPlayingName.setText("继续播放-" + availablePlay.getResName());
            // Linear search for the first list item whose res id equals the record's resource id.
            // Example: ids [5, 9, 12] and record id 12 give resIndex 2, and resPosition then takes
            // the record's saved position.
            for (int i = 0; i < resList.size(); i++) {
                if (resList.get(i).getRes_id().equals(availablePlay.getResId())) {
                    resIndex = i;
                    break;
                }
            }
            if (resIndex != -1) {
                resPosition = availablePlay.getPos();
            } else {
                v.findViewById(R.id.ll_continue_play).setVisibility(View.GONE);
                PlayRecords.clear();
            }
        } else {
            v.findViewById(R.id.ll_continue_play).setVisibility(View.GONE);
        }
        // Copies into effectively-final locals, because the lambda below can only capture
        // variables that are not reassigned.
        int finalResIndex = resIndex;
        int finalResPosition = resPosition;
        v.findViewById(R.id.ll_continue_play).setOnClickListener(view -> {
            // Guards the click even though the row is hidden when no match was found; with -1 the
            // click does nothing and the window stays open.
            if (finalResIndex != -1) {
                // The saved position is set on the player before the caller's continuePlay runs,
                // so playback started from that callback begins at the stored point.
                PlayManager.getInstance(context).setCurrentPos(finalResPosition);
                mode.continuePlay(finalResIndex, finalResPosition);
                popupWindow.dismiss();
            }
        });
        v.findViewById(R.id.ll_multi_play).setOnClickListener(view -> {
            // Multi-play is not handled by the caller here; it is broadcast as a MultiClick event
            // for whatever subscriber is registered.
            EventBus.getDefault().post(new MultiClick());
            popupWindow.dismiss();
        });
        v.findViewById(R.id.ll_random_play).setOnClickListener(view -> {
            // The random rule is set on the player before randomPlay is called, so the caller's
            // playback uses it; the all-play row below sets the list rule in the same order.
            PlayManager.getInstance(context).setRule(Rulers.RULER_RANDOM);
            mode.randomPlay();
            popupWindow.dismiss();
        });
        v.findViewById(R.id.ll_all_play).setOnClickListener(view -> {
            PlayManager.getInstance(context).setRule(Rulers.RULER_LIST);
            mode.allPlay();
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * 选择资源是否多点顺序播放
     *
     * @param anchor  将显示的view
     * @param resId   音频id，过滤已播放过的资源
     * @param resList 音频列表，过滤已播放过的资源
     * @param mode    具体播放样式
     * @param click   多点回调点击
     */
    public static void choosePlayMode(Context context, View anchor, Long resId, List<ResBean.ItemsBean> resList, PlayMode mode, MultiClickMode click) {
        // Same lookup, visibility and continue logic as the first overload. Only the multi-play
        // row differs: it calls click.multiClick() instead of posting a MultiClick event.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_choose_play_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(v, dp2px(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TextView tvPlayingName = v.findViewById(R.id.tv_playing_name);
        tvPlayingName.setSelected(true);
        PlayRecords availablePlay = PlayRecords.getDataFromDB("" + resId);
        int resIndex = -1;
        int resPosition = 0;
        if (availablePlay != null && resId != 0) {
            v.findViewById(R.id.ll_continue_play).setVisibility(View.VISIBLE);
            tvPlayingName.setText("继续播放-" + availablePlay.getResName());
            for (int i = 0; i < resList.size(); i++) {
                if (resList.get(i).getRes_id().equals(availablePlay.getResId())) {
                    resIndex = i;
                    break;
                }
            }
            if (resIndex != -1) {
                resPosition = availablePlay.getPos();
            } else {
                v.findViewById(R.id.ll_continue_play).setVisibility(View.GONE);
                PlayRecords.clear();
            }
        } else {
            v.findViewById(R.id.ll_continue_play).setVisibility(View.GONE);
        }
        int finalResIndex = resIndex;
        int finalResPosition = resPosition;
        v.findViewById(R.id.ll_continue_play).setOnClickListener(view -> {
            if (finalResIndex != -1) {
                PlayManager.getInstance(context).setCurrentPos(finalResPosition);
                mode.continuePlay(finalResIndex, finalResPosition);
                popupWindow.dismiss();
            }
        });
        v.findViewById(R.id.ll_multi_play).setOnClickListener(view -> {
            click.multiClick();
            popupWindow.dismiss();
        });
        v.findViewById(R.id.ll_random_play).setOnClickListener(view -> {
            PlayManager.getInstance(context).setRule(Rulers.RULER_RANDOM);
            mode.randomPlay();
            popupWindow.dismiss();
        });
        v.findViewById(R.id.ll_all_play).setOnClickListener(view -> {
            PlayManager.getInstance(context).setRule(Rulers.RULER_LIST);
            mode.allPlay();
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * 收藏列表-列表菜单-修改、分享、删除
     *
     * @param up 是否显示在anchor上方
     */
    public static void groupMore(Context context, View anchor, CollGroupList.GroupItem item, boolean up) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group_more, null, false);
        // Wrap-content in both directions, so the window's size comes from the layout itself; the
        // up branch below relies on measuring that natural size.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Opens the edit screen and passes the group's id, name and description under the extras
        // group_id, group_name and group_info.
        view.findViewById(R.id.ll_edit_playlist).setOnClickListener(v -> {
            Intent intent = new Intent(context, EditPlayInfoActivity.class);
            intent.putExtra("group_id", item.getGroup_id());
            intent.putExtra("group_name", item.getGroup_name());
            intent.putExtra("group_info", item.getGroup_descr());
            context.startActivity(intent);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_share).setOnClickListener(v -> {
        });
        view.findViewById(R.id.ll_delete).setOnClickListener(v -> {
            // Starts the asynchronous delete request and closes the menu right away; the toast and
            // refresh event come later from deleteGroup's callback.
            deleteGroup(context, item.getGroup_id());
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        if (up) {
            // measure(0, 0) passes UNSPECIFIED specs, so the not-yet-attached view reports its
            // natural width and height, which the centering below needs.
            view.measure(0, 0);
            int popupHeight = view.getMeasuredHeight();
            int popupWidth = view.getMeasuredWidth();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Centers the menu horizontally over the anchor and places its bottom 20px above it.
            // Example: an anchor at x=100, 60px wide, with a 200px-wide menu gives x = 100 + 30 -
            // 100 = 30; an anchor at y=800 with a 150px-tall menu gives y = 800 - 150 - 20 = 630.
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() / 2) - (popupWidth / 2), location[1] - popupHeight - 20);
        } else {
            // When not shown above, it drops below the anchor, shifted 50px to the left.
            popupWindow.showAsDropDown(anchor, -50, 0);
        }
    }

    /**
     * 老师端收藏
     */
    public static void teacherGroupMore(Context context, View anchor, QueryTeacherResContentResponse.DataBean item, boolean up) {
        // Same menu and positioning as groupMore, but the group fields come from the teacher
        // response's nested rmsUserfileGroup object.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_group_more, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.ll_edit_playlist).setOnClickListener(v -> {
            Intent intent = new Intent(context, EditPlayInfoActivity.class);
            intent.putExtra("group_id", item.getRmsUserfileGroup().getId());
            intent.putExtra("group_name", item.getRmsUserfileGroup().getName());
            intent.putExtra("group_info", item.getRmsUserfileGroup().getContext());
            context.startActivity(intent);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_share).setOnClickListener(v -> {
        });
        view.findViewById(R.id.ll_delete).setOnClickListener(v -> {
            Long groupId = null;
            // The delete request takes a Long, so the group id is parsed here. If parsing throws
            // NumberFormatException, groupId stays null and that null is passed on to deleteGroup.
            try {
                groupId = Long.valueOf(item.getRmsUserfileGroup().getId());
            } catch (NumberFormatException e) {
                // id is missing or not numeric
            }
            deleteGroup(context, groupId);
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        if (up) {
            view.measure(0, 0);
            int popupHeight = view.getMeasuredHeight();
            int popupWidth = view.getMeasuredWidth();
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0] + (anchor.getWidth() / 2) - (popupWidth / 2), location[1] - popupHeight - 20);
        } else {
            popupWindow.showAsDropDown(anchor, -50, 0);
        }
    }

    /**
     * Sends collectRemoveGroup with the id and an empty second argument, labelled for Request. On
     * success it shows a toast and posts ChangeGroup so subscribers can reload their group lists;
     * over does nothing.
     */
    private static void deleteGroup(Context context, Long groupId) {
        Request.request(HttpUtil.res().collectRemoveGroup(groupId, ""), "删除分组", new Result<HttpResponse>() {
            @Override
            public void get(HttpResponse data) {
                Toast.makeText(context, R.string.delete_success, Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post(new ChangeGroup());
            }

            @Override
            public void over(boolean complete) {
            }
        });
    }

    /**
     * 播放形式，弹出多点顺序播放、随机播放、列队顺序播放、定时播放
     */
    public static void choosePushMode(Context context, View anchor, List<ResBean.ItemsBean> resList) {
        // An empty list only shows a warning and no menu is built.
        if (resList.isEmpty()) {
            ToastUtil.warn(context.getString(R.string.res_list_is_empty));
            return;
        }
        // With one or two resources the menu is skipped and the push screen opens directly with
        // the two-argument intent, the same one the all-play row uses. The choice menu appears
        // only from three items up.
        if (resList.size() < 3) {
            context.startActivity(PushToAudioActivity.initIntent(context, resList));
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_push_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.ll_random_play).setOnClickListener(v -> {
            // The random row uses the initIntent overload with the int 1, the timed row below uses
            // the overload with true, and the all-play row uses the plain two-argument form.
            context.startActivity(PushToAudioActivity.initIntent(context, resList, 1));
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_multi_play).setOnClickListener(v -> {
            MultiClick multiClick = new MultiClick();
            // isPhoneClick = true marks this multi-point request as coming from this push menu;
            // choosePushModeForTopic posts the same event with false.
            multiClick.isPhoneClick = true;
            EventBus.getDefault().post(multiClick);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_all_play).setOnClickListener(v -> {
            // All-play needs a cached device. Without one, the warning depends on how many
            // organisations the user has: more than one shows org_not_device, otherwise
            // not_device_data. The window closes in both cases.
            if (!DeviceCache.hasDevice()) {
                if (User.numOfOrgs() > 1) {
                    ToastUtil.warn(context.getString(R.string.org_not_device));
                } else {
                    ToastUtil.warn(context.getString(R.string.not_device_data));
                }
            } else {
                context.startActivity(PushToAudioActivity.initIntent(context, resList));
            }
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_ontime_play).setOnClickListener(v -> {
            context.startActivity(PushToAudioActivity.initIntent(context, resList, true));
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);

    }

    /**
     * 学生资源 弹出
     */
    public static void choosePushModeForStudentTask(Context context, View anchor, List<ResBean.ItemsBean> resList, String studyTaskId) {
        // Same empty-list and fewer-than-three rules as choosePushMode. Here the direct path
        // pushes through FamilyTaskInfoPresenter instead of opening a screen, and the warning text
        // is inline rather than a resource.
        if (resList.isEmpty()) {
            ToastUtil.warn("资源列表为空");
            return;
        }
        if (resList.size() < 3) {
            // Pushes the whole list for studyTaskId, passing a single-element list as the last
            // argument.
            FamilyTaskInfoPresenter.Companion.newInstance().pushResTask(resList, studyTaskId, Collections.singletonList(""));
            return;
        }
        // Only the multi-play and all-play rows get listeners in this variant; the other rows in
        // the shared layout do nothing when tapped.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_push_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.ll_multi_play).setOnClickListener(v -> {
            EventBus.getDefault().post(new MultiClick());
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_all_play).setOnClickListener(v -> {
            FamilyTaskInfoPresenter.Companion.newInstance().pushResTask(resList, studyTaskId, Collections.singletonList(""));
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);

    }

    /**
     * 学生资源 弹出，推送到当前学习任务孩子绑定的设备
     */
    public static void choosePushModeForStudentTask(Context context, View anchor, List<ResBean.ItemsBean> resList, String studyTaskId, String schedule, boolean auto, boolean schedule_time_status, String selectDate) {
        // Same thresholds as above, but the push needs a target device. That device is fetched
        // asynchronously for the current study task's child before anything is sent.
        if (resList.isEmpty()) {
            ToastUtil.warn("资源列表为空");
            return;
        }
        if (resList.size() < 3) {
            TeacherStudentPresenter teacherStudentPresenter = TeacherStudentPresenter.Companion.newInstance();
            teacherStudentPresenter.setmContext(context);
            // The child id is turned into text with + "" for the lookup. The callback runs once
            // the presenter has a result, which may be after this method has returned.
            teacherStudentPresenter.requestDeviceStudentById(StudyTaskShared.getCurrentStudyTaskChildId() + "", new Function1<FamilyUserResponse.StudentBean, Unit>() {
                @Override
                public Unit invoke(FamilyUserResponse.StudentBean studentBean) {
                    // A null student means no bound device was found, so a message is shown and
                    // nothing is pushed. Otherwise the student's device id is the only push
                    // target, and the schedule values are passed through unchanged.
                    if (null == studentBean) {
                        StandToastUtil.showMsg(context.getString(R.string.the_children_no_binded_box));
                    } else {
                        FamilyTaskInfoPresenter.Companion.newInstance().pushResTask(resList, studyTaskId, schedule, auto, schedule_time_status, Collections.singletonList(studentBean.getDeviceId()));
                    }

                    // The Kotlin Function1 signature requires a Unit result; the result carries no
                    // data, so the Java implementation returns null.
                    return null;
                }
            });
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_push_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.ll_multi_play).setOnClickListener(v -> {
            EventBus.getDefault().post(new MultiClick());
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_all_play).setOnClickListener(v -> {
            TeacherStudentPresenter teacherStudentPresenter = TeacherStudentPresenter.Companion.newInstance();
            teacherStudentPresenter.setmContext(context);
            teacherStudentPresenter.requestDeviceStudentById(StudyTaskShared.getCurrentStudyTaskChildId() + "", new Function1<FamilyUserResponse.StudentBean, Unit>() {
                @Override
                public Unit invoke(FamilyUserResponse.StudentBean studentBean) {
                    if (null == studentBean) {
                        StandToastUtil.showMsg(context.getString(R.string.the_children_no_binded_box));
                    } else {
                        FamilyTaskInfoPresenter.Companion.newInstance().pushResTask(resList, studyTaskId, schedule, auto, schedule_time_status, Collections.singletonList(studentBean.getDeviceId()));
                    }

                    return null;
                }
            });
            // The window closes immediately after the lookup starts, without waiting for the
            // device result, so any message appears after the menu is gone.
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);

    }

    /**
     * 学习任务推送形式，弹出多点顺序播放、列队顺序播放
     */
    public static void choosePushModeForStudyTask(Context context, View anchor, List<ResBean.ItemsBean> resList, long id) {
        // Same empty-list and fewer-than-three rules. Both the direct path and the all-play row
        // open the push screen with the study task id.
        if (resList.isEmpty()) {
            ToastUtil.warn(context.getString(R.string.res_list_is_empty));
            return;
        }
        if (resList.size() < 3) {
            context.startActivity(PushToAudioActivity.initIntent(context, resList, id));
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_push_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.ll_multi_play).setOnClickListener(v -> {
            EventBus.getDefault().post(new MultiClick());
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_all_play).setOnClickListener(v -> {
            context.startActivity(PushToAudioActivity.initIntent(context, resList, id));

            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);

    }

    /**
     * 播放形式，多点播放交给回调处理
     */
    public static void choosePushMode(Context context, View anchor, List<ResBean.ItemsBean> resList, MultiClickMode click) {
        // Same as the first choosePushMode, except that multi-play goes to the caller's callback
        // and the all-play row opens the push screen without checking for a cached device.
        if (resList.isEmpty()) {
            ToastUtil.warn(context.getString(R.string.res_list_is_empty));
            return;
        }
        if (resList.size() < 3) {
            context.startActivity(PushToAudioActivity.initIntent(context, resList));
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_push_mode, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.ll_random_play).setOnClickListener(v -> {
            context.startActivity(PushToAudioActivity.initIntent(context, resList, 1));
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_multi_play).setOnClickListener(v -> {
            click.multiClick();
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_all_play).setOnClickListener(v -> {
            context.startActivity(PushToAudioActivity.initIntent(context, resList));
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_ontime_play).setOnClickListener(v -> {
            context.startActivity(PushToAudioActivity.initIntent(context, resList, true));
            popupWindow.dismiss();
        });
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Unlike the other push menus, this one has no fewer-than-three shortcut: the menu is always
     * shown for a non-empty list. It uses a second layout with extra rows for tasks, collecting
     * and teaching.
     */
    public static void choosePushModeForTopic(Context context, View anchor, List<ResBean.ItemsBean> resList, Long topicId, String firstResName, String topicName) {
        if (resList.isEmpty()) {
            ToastUtil.warn(context.getString(R.string.res_list_is_empty));
            return;
        }
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the resource ids with commas and no trailing separator, because the comma is
        // appended only before the last item. Example: ids 4, 7, 9 give "4,7,9". This string is
        // reused by the teaching, task and collect rows.
        for (int i = 0; i < resList.size(); i++) {
            stringBuilder.append(resList.get(i).getRes_id());
            if (i < resList.size() - 1) {
                stringBuilder.append(",");
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_push_mode2, null, false);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The create-task and collect rows are shown to school or family users; the join-teaching
        // row is shown to school users only. Their listeners are attached regardless of
        // visibility.
        if (User.isSchool() || User.isFamily()) {
            view.findViewById(R.id.ll_create_task).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_collation).setVisibility(View.VISIBLE);
        }
        if (User.isSchool()) {
            view.findViewById(R.id.ll_join_teaching).setVisibility(View.VISIBLE);
            view.findViewById(R.id.ll_join_teaching).setOnClickListener(v -> {
                // Sends the topic id, the joined ids, the resource count and the topic name as one
                // SelectTopicData inside the event.
                EventBus.getDefault().post(new ToJoinTeachingEvent(new SelectTopicData(topicId.longValue(), stringBuilder.toString(), resList.size(), topicName)));
            });
        }

        view.findViewById(R.id.ll_random_play).setOnClickListener(v -> {
            context.startActivity(PushToAudioActivity.initIntent(context, resList, 1));
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_multi_play).setOnClickListener(v -> {
            MultiClick multiClick = new MultiClick();
            multiClick.isPhoneClick = false;
            EventBus.getDefault().post(multiClick);
            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_all_play).setOnClickListener(v -> {
            if (!DeviceCache.hasDevice()) {
                if (User.numOfOrgs() > 1) {
                    ToastUtil.warn(context.getString(R.string.org_not_device));
                } else {
                    ToastUtil.warn(context.getString(R.string.not_device_data));
                }
            } else {
                context.startActivity(PushToAudioActivity.initIntent(context, resList));
            }

            popupWindow.dismiss();
        });
        view.findViewById(R.id.ll_ontime_play).setOnClickListener(v -> {
            context.startActivity(PushToAudioActivity.initIntent(context, resList, true));
            popupWindow.dismiss();
        });
        // School users open CreateListenTaskActivity, and all others open
        // CreateFamilyTaskActivity.
        view.findViewById(R.id.ll_create_task).setOnClickListener(v -> {
            Intent intent = null;
            if (User.isSchool()) {
                intent = new Intent(context, CreateListenTaskActivity.class);
            } else {
                intent = new Intent(context, CreateFamilyTaskActivity.class);
            }
            List<SelectTopicData> mSelectResAll = CreateListenTaskActivity.Companion.getMSelectResAll();
            // The selection is appended to the static list held by CreateListenTaskActivity's
            // companion before the screen starts, so the new screen reads it from there. Nothing
            // in this method clears that list, so repeated taps add further entries.
            mSelectResAll.add(new SelectTopicData(topicId.longValue(), stringBuilder.toString(), resList.size(), topicName));
            intent.putExtra("first_res_name", topicName);
            context.startActivity(intent);
        });
        view.findViewById(R.id.ll_collation).setOnClickListener(v -> {
            // Saves the topic as a collection of type "C" with the joined ids, topic name, first
            // resource name and topic id.
            Request.request(HttpUtil.res().collectSave("C", stringBuilder.toString(), topicName, firstResName, topicId.longValue(), topicName), "", new Result<ResultBean<IdCollectBean>>() {
                @Override
                public void get(ResultBean<IdCollectBean> data) {
                    // The success tip is shown only when the response's ret flag is true.
                    if (data.getRet()) {
                        ToastUtil.INSTANCE.collectTopicTip(context.getString(R.string.add_success), R.drawable.login_pop_icon);
                    }
                }

                @Override
                public boolean fail(int code, String message) {
                    // Only code 40003 shows the already-exists tip; every failure code returns
                    // true.
                    if (code == 40003) {
                        ToastUtil.INSTANCE.collectTopicTip(context.getString(R.string.topic_already_exists), R.drawable.icon_close_white);
                    }
                    return true;
                }

                @Override
                public void over(boolean success) {
                }
            });
        });
        // The remote-control setting row in this layout is always hidden for topic menus.
        view.findViewById(R.id.ll_telecontrol_setting).setVisibility(View.GONE);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.showAsDropDown(anchor, 0, 0);
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncating,
     * which rounds to the nearest pixel. Example: 130dp at density 2.75 gives 357.5 + 0.5 = 358;
     * 200dp at 1.5 gives 300.5, which truncates to 300.
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Callbacks for the play-mode menu. continuePlay receives the index of the matched item in the
     * caller's list and the saved position from the play record.
     */
    public interface PlayMode {
        void allPlay();

        void randomPlay();

        void continuePlay(int resIndex, int resPosition);

    }

    /**
     * Lets a caller handle the multi-play row directly instead of receiving a MultiClick event on
     * the bus.
     */
    public interface MultiClickMode {
        void multiClick();
    }
}
