/*
 * Shows each resource of a series as a list row with BaseQuickAdapter. Each row gets its progress
 * and play count, a lock or play icon, and a "last listened" mark when its id matches the stored
 * play record for the current channel. The row area, the play button and the more-menu actions
 * share one rule. In multi-select mode a tap toggles the item's selection and reports it through
 * the onClickItem callback. Otherwise the tap opens the detail page, or starts playback through
 * ifContinuePlay and then playRes. playRes either posts an EventBus event or hands the list to the
 * hosting activity through SendMessageCommunitor.
 */
package com.xa.heard.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.activity.DetailWebActivity;
import com.xa.heard.activity.PushToAudioActivity;
import com.xa.heard.eventbus.ChannelContinuePlay;
import com.xa.heard.eventbus.listentask.ContinuePlayResEvent;
import com.xa.heard.extension.BeanExtensionsKt;
import com.xa.heard.extension.DialogKt;
import com.xa.heard.model.http.URLHelper;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.util.AntiShake;
import com.xa.heard.utils.rxjava.util.Channel;
import com.xa.heard.utils.rxjava.util.PlayRecords;
import com.xa.heard.view.SendMessageCommunitor;

import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

public class SeriseDetailAdapter extends BaseQuickAdapter<ResBean.ItemsBean, BaseViewHolder> {
    private static final String TAG = "SeriseDetailAdapter";
    /**
     * When true, rows show a checkbox instead of the play icon and every tap toggles selection; it
     * is changed only through setMutiSelect, which rebinds all rows.
     */
    private boolean mutiSelect;
     /**
      * The Context passed to the constructor, used by playRes to start series playback from a
      * given position.
      */
     private SendMessageCommunitor sendMessage;
    /**
     * Zero selects the school/org more-menu; any other value selects the study-task menu and is
     * passed to it.
     */
    private long mTaskID = 0;
    /**
     * Receives every selection change; it must be set through setOnclickItem before any checkbox
     * tap or multi-select tap reaches it.
     */
    onClickItem click;
    /**
     * Shared by all rows; check returns true for a repeated tap on a view id, and the handlers
     * then return without acting.
     */
    private AntiShake antiShake = new AntiShake();


    /**
     * The activity must implement SendMessageCommunitor, otherwise this cast throws
     * ClassCastException.
     */
    public SeriseDetailAdapter(int layoutResId, List<ResBean.ItemsBean> data, Context activity) {
        super(layoutResId, data);
         sendMessage = (SendMessageCommunitor) activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, ResBean.ItemsBean item) {
        // Only the first row hides its divider, so the list does not start with a line.
        if (helper.getLayoutPosition() == 0) {
            helper.getView(R.id.divider).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.divider).setVisibility(View.VISIBLE);
        }
        // The play record is read again on every bind; when none exists, resId stays empty and no
        // row gets the last-listened mark.
        PlayRecords playRecords = PlayRecords.getDataFromDB("" + AApplication.mCurrentClickChannelId);
        String resId = "";
        if (playRecords != null) {
            resId = playRecords.getResId();
        }
        helper.setGone(R.id.length, false).setGone(R.id.tv_push_length, false);
        // On a match the record's name is refreshed from the item and saved, so this write repeats
        // each time that row is bound.
        if (item.getRes_id().equals(resId)) {
            if (playRecords != null) {
                playRecords.setResName(item.getName());
                playRecords.saveDataToDB();
            }
            helper.getView(R.id.tv_last_listen).setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.tv_last_listen).setVisibility(View.GONE);
        }

        String schedule = "";
        // "100%" becomes " | 已学完" and "40%" becomes " | 已学40%"; an empty schedule adds nothing.
        if (!item.getSchedule().isEmpty()) {
            schedule = " | 已学" + item.getSchedule().replace("100%", "完");
        }
        ImageLoadUtils.loadNotFormatIcon(mContext, PictureQuality.s100(item.getPoster()), helper.getView(R.id.tv_push_icon));

        helper.setText(R.id.tv_push_name, item.getName())
                .setText(R.id.tv_push_describ, item.getDescr())
                .setText(R.id.tv_push_num, item.getPlay_times() + "次 | 时长:" + TimeUtils.secToTime(item.getDuration()) + schedule);
        // Items that need no money count as owned: they show the play icon and may play, while the
        // others show a lock.
        boolean is_mine = !item.needMoney();
        // 测试代码 ----------- 正式代码时 删除

        Log.d("测试000", "itemsBean:" + item);

        if (is_mine) {
            helper.setImageResource(R.id.iv_res_play, R.mipmap.btn_play);
        } else {
            helper.setImageResource(R.id.iv_res_play, R.mipmap.icon_lock);
        }

        CheckBox cbSelect = helper.getView(R.id.cb_select);
        helper.getView(R.id.ll_audio_size).setOnClickListener(v -> {
            // 防抖
            if (antiShake.check(v.getId())) return;
            // 多选
            if (mutiSelect) {
                // 无论是否购买
                switchChecked(item, cbSelect);
            } else {
// Owned items pass the channel id and progress to the detail page as well; locked items open it
// with only the id and name.
if (is_mine) {
    mContext.startActivity(
            DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(),
                    item.getName(), item.getRes_id(),"day_list",""+AApplication.mCurrentClickChannelId,item.getSchedule())
    );
}else {
    mContext.startActivity(
            DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(),
                    item.getName(), item.getRes_id())
    );
}

            }
        });
        // The click lambdas need an effectively final copy of schedule, which was reassigned
        // above.
        String tempSchedule = schedule;

        helper.getView(R.id.fl_play).setOnClickListener(v -> {
            // 防抖
            if (antiShake.check(v.getId())) return;
            // 多选
            if (mutiSelect) {
                // 无论是否购买
                switchChecked(item, cbSelect);
            } else {
                if (is_mine) {
                    // Empty, "0%" or "100%" progress starts from the beginning with no prompt.
                    // Other values such as "10%" or "50%" ask whether to resume.
                    if (item.getSchedule().isEmpty() || item.getSchedule().equals("0%") || item.getSchedule().contains("100%")) {
                        // The count is raised on the item itself, so the text refreshed in playRes
                        // shows the new count at once, for example 4 becomes "5次".
                        item.setPlay_times(item.getPlay_times() + 1);
                        item.setIfContinue(false);
                        playRes(helper,item, tempSchedule);

                    } else {
                        ifContinuePlay(helper,item, tempSchedule);
                    }

                } else {
                    // Locked items only show the buy or VIP prompt for the current series.
                    Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean);
                }

            }

        });

        // Keeps the item's select flag equal to the box, including when setChecked runs at the end
        // of convert.
        cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> item.setSelect(isChecked));
        // A direct tap on the box reports the new state; the change listener has already written
        // it to the item by then.
        cbSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click.onclick(cbSelect.isChecked());
            }
        });

        helper.getView(R.id.iv_push_to_audio).setOnClickListener(v -> {
            // 防抖
            if (antiShake.check(v.getId())) return;
            if (is_mine) {
                mContext.startActivity(PushToAudioActivity.initIntent(mContext, item));
            } else {
                ToastUtil.warn("该资源为收费资源，请购买后重试");
            }
        });

        String finalSchedule = schedule;
        // Both menus get a play action and a detail action that repeat the play-button and
        // row-click logic; the lambdas return Unit.INSTANCE because the menus take Kotlin function
        // types.
        helper.getView(R.id.iv_device_res_more_menu).setOnClickListener(v -> {

            //判断是否是学习类任务资源--
            if (0 != mTaskID) {
                DialogKt.showStudyTaskResMoreMenu(mContext, item, mTaskID,
                        // 播放
                        () -> {
                            if (is_mine) {
                                if (item.getSchedule().isEmpty() || item.getSchedule().equals("0%") || item.getSchedule().contains("100%")) {
                                    item.setPlay_times(item.getPlay_times() + 1);
                                    item.setIfContinue(false);
                                     playRes(helper,item, finalSchedule);
                                } else {
                                    ifContinuePlay(helper,item, finalSchedule);
                                }

                            } else {
                                Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean);
                            }
                            return Unit.INSTANCE;
                        },
                        // 查看详情
                        () -> {

                            if (is_mine) {
                                mContext.startActivity(
                                        DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(),
                                                item.getName(), item.getRes_id(),"day_list",""+AApplication.mCurrentClickChannelId,item.getSchedule())
                                );
                            }else {
                                mContext.startActivity(
                                        DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(),
                                                item.getName(), item.getRes_id())
                                );
                            }
                            return Unit.INSTANCE;
                        },
                        is_mine);


            } else {
                // The school/org menu takes the item converted to a base resource rather than the
                // item and task id.
                DialogKt.showSchoolOrgResMoreMenu(mContext, BeanExtensionsKt.asBaseRes(item), () -> {
                            if (is_mine) {
                                if (item.getSchedule().isEmpty() || item.getSchedule().equals("0%") || item.getSchedule().contains("100%")) {
                                    item.setPlay_times(item.getPlay_times() + 1);
                                    item.setIfContinue(false);
                                    playRes(helper,item, finalSchedule);
                                } else {
                                    ifContinuePlay(helper,item, finalSchedule);
                                }

                            } else {
                                Channel.showNeedBuyOrVipTip(AApplication.mSeriseBean);
                            }
                         return Unit.INSTANCE;
                        }, () -> {
                            if (is_mine) {
                                mContext.startActivity(
                                        DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(),
                                                item.getName(), item.getRes_id(),"day_list",""+AApplication.mCurrentClickChannelId,item.getSchedule())
                                );
                            }else {
                                mContext.startActivity(
                                        DetailWebActivity.initIntent(mContext, URLHelper.RES_DETIAL_PREFIX + item.getRes_id(),
                                                item.getName(), item.getRes_id())
                                );
                            }
                        return Unit.INSTANCE;
                        }, is_mine
                );

            }


        });

        // Both views are set on every bind because rows are recycled and could still carry the
        // other mode.
        if (mutiSelect) {
            helper.getView(R.id.iv_res_play).setVisibility(View.GONE);
            cbSelect.setVisibility(View.VISIBLE);
        } else {
            helper.getView(R.id.iv_res_play).setVisibility(View.VISIBLE);
            cbSelect.setVisibility(View.GONE);
        }
        // This also fires the change listener set above, which writes the same value back to the
        // item.
        if (item.isSelect()) {
            cbSelect.setChecked(true);
        } else {
            cbSelect.setChecked(false);
        }

    }

    /**
     * Flips the item's flag, syncs the box and reports the new value; for example, an unselected
     * item becomes selected, the box is checked and the callback gets true.
     */
    private void switchChecked(ResBean.ItemsBean itemsBean, CheckBox cbSelect) {
        boolean select = !itemsBean.isSelect();
        itemsBean.setSelect(select);
        cbSelect.setChecked(select);
        click.onclick(select);
    }


    /**
     * Both buttons raise the play count and call playRes; they differ only in the ifContinue flag,
     * which decides the path playRes takes.
     */
    private void ifContinuePlay(BaseViewHolder helper,ResBean.ItemsBean itemsBean, String schedule) {
        new AlertDialog.Builder(mContext).setTitle("提示").setMessage("该资源已学" + itemsBean.getSchedule() + ",是否继续播放？").setPositiveButton("继续播放", (dialog, which) -> {
            itemsBean.setPlay_times(itemsBean.getPlay_times() + 1);
            itemsBean.setIfContinue(true);
            playRes(helper,itemsBean,schedule);
        }).setNegativeButton("从头播放", (dialog, which) -> {
            itemsBean.setPlay_times(itemsBean.getPlay_times() + 1);
            itemsBean.setIfContinue(false);
            playRes(helper,itemsBean,schedule);
        }).create().show();
    }

    /**
     * Tags the item with the current channel id and marks its source "C" unless it is already "L".
     * A fresh start posts ChannelContinuePlay with the row position. A resumed "L" item posts
     * ContinuePlayResEvent with the item, and any other resumed item passes the whole data list
     * and this row's position to the activity.
     */
    private void playRes(BaseViewHolder helper,ResBean.ItemsBean itemsBean, String schedule) {
        itemsBean.setChannelId(""+AApplication.mCurrentClickChannelId);
        if(!itemsBean.getFrom().equals("L")){
            itemsBean.setFrom("C");
        }

        if (!itemsBean.getIfContinue()) {
            ChannelContinuePlay mChannelContinuePlay = new ChannelContinuePlay();
            mChannelContinuePlay.pos = helper.getLayoutPosition();
            EventBus.getDefault().post(mChannelContinuePlay);

        } else {

            Log.d(TAG, "playRes: " + itemsBean);

            if (itemsBean.getFrom().equals("L")) {//音频
                ContinuePlayResEvent events = new ContinuePlayResEvent(itemsBean);
                EventBus.getDefault().post(events);
            } else {
                sendMessage.sendMsgWithPosition(getData(), helper.getAdapterPosition());//系列播放
            }

        }

        // The row text is updated directly, without a notify, using the progress suffix computed
        // when the row was bound.
        helper.setText(R.id.tv_push_num, itemsBean.getPlay_times() + "次 | 时长:" + TimeUtils.secToTime(itemsBean.getDuration()) + schedule);

    }

    public boolean isMutiSelect() {
        return mutiSelect;
    }

    /**
     * notifyDataSetChanged makes every row run convert again, so icons and checkboxes switch
     * together.
     */
    public void setMutiSelect(boolean mutiSelect) {
        this.mutiSelect = mutiSelect;
        notifyDataSetChanged();
    }


    public void setOnclickItem(SeriseDetailAdapter.onClickItem onItem) {
        this.click = onItem;
    }

    /**
     * Nothing is rebound; the new id takes effect on the next more-menu tap, because the listener
     * reads it at click time.
     */
    public void setTaskID(long id) {
        mTaskID = id;
    }

    /**
     * Clears any pending or shown poster load, so a reused row does not get the previous item's
     * image.
     */
    @Override
    public void onViewRecycled(BaseViewHolder holder) {
        super.onViewRecycled(holder);
        ImageView imageView = holder.getView(R.id.tv_push_icon);
        if (imageView != null) {
            Glide.with(mContext).clear(imageView);
        }
    }

    /**
     * Called with the item's new selection state after every toggle.
     */
    public interface onClickItem {
        void onclick(Boolean select);
    }

    
}
