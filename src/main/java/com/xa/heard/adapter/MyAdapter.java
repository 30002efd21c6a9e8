/*
 * Flattens a list of playback tasks, each holding a list of resources, into one RecyclerView where
 * every task becomes a header row followed by one row per resource. mGroupPositions caches the
 * flat position of each header; initGroupPositions rebuilds it whenever mGroup changes, and
 * getItemViewType, getGroupPosition and getChildPosition read it to map a flat position back to
 * task and resource indexes. Header rows show the task status and delete the whole task after a
 * confirm dialog that sends a remove command to the device. Resource rows highlight the resource
 * now playing, switch playback on tap and delete a single resource through the delete listener,
 * which must be set before any delete is tapped because both delete paths call it directly.
 */
package com.xa.heard.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.ButterKnife;

import com.xa.heard.R;
import com.xa.heard.eventbus.listenbox.TrackJumpEvent;
import com.xa.heard.model.bean.databasebean.DevicesBean;
import com.xa.heard.model.bean.mqttbean.GetTaskListRespBean;
import com.xa.heard.model.mqtt.MqttUtils;
import com.xa.heard.model.mqtt.Speaker;
import com.xa.heard.utils.DeviceUtils;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.widget.recycleview.RecycleItemDeleteListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    private DevicesBean mDevice;

    /**
     * Flat position of the last bound resource row whose id matches its task's current resource
     * id; stays -1 until such a row is bound.
     */
    private int mPlayingNum = -1;

    public int getPlayingNum() {
        return mPlayingNum;
    }

    private RecycleItemDeleteListener mRecycleItemDeleteListener;
    /**
     * Header rows span the full width in grid and staggered layouts; resource rows take one span.
     */
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;
    /**
     * Tasks in display order, one header row each.
     */
    private final List<GetTaskListRespBean.TaskListBean> mGroup = new ArrayList<>();
    /**
     * Flat adapter position of each task's header, index-aligned with mGroup.
     */
    private final List<Integer> mGroupPositions = new ArrayList<>();

    public MyAdapter() {
    }

    public MyAdapter(Context context, DevicesBean mDevice, List<GetTaskListRespBean.TaskListBean> list) {
        this();
        this.mContext = context;
        this.mDevice = mDevice;
        setList(list);
    }

    /**
     * Clears first and then reuses append, so the change notification and the header positions are
     * both handled there.
     */
    public void setList(List<GetTaskListRespBean.TaskListBean> list) {
        mGroup.clear();
        append(list);
    }

    public RecycleItemDeleteListener getmRecycleItemDeleteListener() {
        return mRecycleItemDeleteListener;
    }

    public void setmRecycleItemDeleteListener(RecycleItemDeleteListener mRecycleItemDeleteListener) {
        this.mRecycleItemDeleteListener = mRecycleItemDeleteListener;
    }

    /**
     * Reports isNotEmpty on every call, even for an empty list; getItemCount reports isEmpty when
     * the total later comes to zero.
     */
    public void append(List<GetTaskListRespBean.TaskListBean> list) {
        mGroup.addAll(list);
        if (onDataIsEmptyListener != null) {
            onDataIsEmptyListener.isNotEmpty();
        }
        notifyDataSetChanged();
        // Header positions are rebuilt right after the notify call, before RecyclerView binds
        // again on its next layout pass.
        initGroupPositions();
    }

    public void initGroupPositions() {
        mGroupPositions.clear();

        int position = 0;
        int groupCount = getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            // Each header sits after the previous header and its resources; for tasks with 2, 0
            // and 3 resources the headers land at 0, 3 and 4, and the resources of the last task
            // fill 5 to 7.
            position = i == 0 ? 0 : (position + getChildCount(i - 1) + 1);
            mGroupPositions.add(position);
        }
    }

    /**
     * Deletes one resource: the listener gets the resource before it is removed, a task left with
     * no resources is dropped, and positions are rebuilt before the notify calls; the indexes are
     * the ones captured when the row was bound.
     */
    public void remove(int groupPosition, int childPosition, int itemPosition) {
        mRecycleItemDeleteListener.onDeleteClick(mGroup.get(groupPosition).getResList().get(childPosition));
        mGroup.get(groupPosition).getResList().remove(childPosition);
        if (mGroup.get(groupPosition).getResList().size() == 0) {
            mGroup.remove(groupPosition);
        }
        initGroupPositions();
        notifyItemRemoved(itemPosition);
        notifyItemRangeRemoved(itemPosition, 1);
        notifyDataSetChanged();
    }

    /**
     * The two-argument remove only opens a dialog, so these calls run before the user answers; the
     * data changes later, inside the dialog's positive button.
     */
    private void removeGroup(int groupPosition, int itemPosition) {
        remove(groupPosition, itemPosition);
        initGroupPositions();
        notifyDataSetChanged();
    }

    /**
     * Deletes a whole task only when it has at least one resource and MqttUtils.canOperate allows
     * it; on confirm it sends removeTask to the device, drops the task locally and notifies size +
     * 1 rows starting at the header, so a header at 4 with 3 resources removes rows 4 to 7.
     */
    private void remove(int groupPosition, int itemPosition) {
        try {
            // The resource count is read before the dialog opens, so the removed-row count
            // reflects the list at that moment.
            int size = mGroup.get(groupPosition).getResList().size();
            if (size > 0) {
                GetTaskListRespBean.TaskListBean taskListBean = mGroup.get(groupPosition);
                if (taskListBean != null) {
                    if (MqttUtils.canOperate(taskListBean)) {
                        new AlertDialog.Builder(mContext).setTitle("是否删除当前任务？").setPositiveButton("确定", (dialog, which) -> {
                            Speaker.with(mDevice).removeTask(taskListBean.getId());
                            mGroup.get(groupPosition).getResList().clear();
                            mGroup.remove(groupPosition);
                            initGroupPositions();
                            notifyItemRangeRemoved(itemPosition, size + 1);
                            mRecycleItemDeleteListener.onDeleteClick(taskListBean);
                        }).setNegativeButton("取消", null).create().show();
                    } else {
                        ToastUtil.show("你没有操作权限");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while reading the task shows a failure toast instead of propagating.
            e.printStackTrace();
            ToastUtil.show("操作失败");
        }

    }

    /**
     * A task whose resource list is null counts as having no resource rows.
     */
    public int getChildCount(int groupPosition) {
        List<GetTaskListRespBean.TaskListBean.ResListBean> resBeanList = mGroup.get(groupPosition).getResList();
        if (resBeanList != null) {
            return resBeanList.size();
        } else {
            return 0;
        }
    }

    public int getGroupCount() {
        return mGroup.size();
    }

    @Override
    public int getItemCount() {
        // Total rows are one per task plus one per resource; tasks with 2, 0 and 3 resources give
        // 3 + 5 = 8.
        int count = 0;
        int groupCount = getGroupCount();
        int childCount;
        for (int i = 0; i < groupCount; i++) {
            childCount = getChildCount(i);
            count += childCount;
        }
        count += getGroupCount();
        // Runs each time RecyclerView asks for the count, so isEmpty can be reported repeatedly.
        if (count == 0) {
            if (onDataIsEmptyListener != null) {
                onDataIsEmptyListener.isEmpty();
            }
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // A position is a header only if it appears in the cached header positions.
        if (mGroupPositions.contains(position)) {
            return TYPE_GROUP;
        }
        return TYPE_CHILD;
    }

    /**
     * Scans headers from the last one down and picks the first that starts at or before the
     * position; with headers at 0, 3 and 4, position 2 maps to task 0 and position 5 to task 2.
     */
    int getGroupPosition(int position) {
        int size = mGroupPositions.size();
        int groupPosition = 1;
        for (int i = size - 1; i >= 0; i--) {
            if (position >= mGroupPositions.get(i)) {
                groupPosition = i;
                break;
            }
        }
        return groupPosition;
    }

    int getChildPosition(int position) {
        int groupPosition = getGroupPosition(position);
        // Offset from the task's header minus one for the header itself; with headers at 0, 3 and
        // 4, position 6 gives 6 - 4 - 1 = 1.
        return position - mGroupPositions.get(groupPosition) - 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        switch (viewType) {
            case TYPE_GROUP:
                holder = new MyAdapter.GroupHolder(inflate(parent, R.layout.item_task_detail_list1));
                break;
            case TYPE_CHILD:
                holder = new MyAdapter.ChildHolder(inflate(parent, R.layout.item_task_detail_list_playlist));
                break;
            default:
                // Only the two view types from getItemViewType are expected here.
                throw new IllegalArgumentException("Wrong type!");
        }
        return holder;
    }

    private View inflate(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the cached header positions, so it matches the holder class
        // built in onCreateViewHolder.
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_GROUP:
                onBindGroupHolder((GroupHolder) holder, getGroupPosition(position), position);
                break;
            case TYPE_CHILD:
                onBindChildHolder((ChildHolder) holder, getGroupPosition(position), getChildPosition(position), position);
                break;
            default:
                break;
        }
    }

    /**
     * Views of one resource row, found by id before ButterKnife binding runs.
     */
    class ChildHolder extends RecyclerView.ViewHolder {
        TextView mTvAudioName; //音频名称
        LinearLayout mLlContent;
        TextView mTvDelete;

        public ChildHolder(View itemView) {
            super(itemView);
            mTvAudioName = itemView.findViewById(R.id.tv_audio_name);
            mLlContent = itemView.findViewById(R.id.ll_content);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
            ButterKnife.bind(this, itemView);

        }
    }

    private void onBindChildHolder(ChildHolder holder, int groupPosition, int childPosition, int itemPosition) {
        try {
            GetTaskListRespBean.TaskListBean.ResListBean bean = mGroup.get(groupPosition).getResList().get(childPosition);//资源
            // Highlights the row when its resource id equals the owning task's current resource
            // id, records its flat position and posts a TrackJumpEvent, which repeats each time
            // that row is rebound.
            if (!TextUtils.isEmpty(mGroup.get(getGroupPosition(itemPosition)).getCurrentResId()) && bean.getId().equals(mGroup.get(getGroupPosition(itemPosition)).getCurrentResId())) { //当前播放的资源
                holder.mTvAudioName.setTextColor(Color.parseColor("#00A2EA"));
                mPlayingNum = itemPosition;
                EventBus.getDefault().post(new TrackJumpEvent(mPlayingNum));
            } else {
                holder.mTvAudioName.setTextColor(Color.parseColor("#333333"));
            }
            // A resource without a name is shown with a fixed fallback label.
            holder.mTvAudioName.setText(TextUtils.isEmpty(bean.getName()) ? "即时消息推送" : bean.getName());
            // The content area is stretched to the full screen width.
            holder.mLlContent.getLayoutParams().width = (int) DeviceUtils.getScreenWidth(mContext);
            // Delete uses the task, resource and flat indexes captured at bind time.
            holder.mTvDelete.setOnClickListener(view -> remove(groupPosition, childPosition, itemPosition));       //删除点击
            holder.mLlContent.setOnClickListener(view -> { //条目点击
                // The task is looked up again from the flat position when clicked; switchRes is
                // sent only when both the resource id and the task id are non-empty.
                if (!TextUtils.isEmpty(bean.getId()) && !TextUtils.isEmpty(mGroup.get(getGroupPosition(itemPosition)).getId())) {
                    Speaker.with(mDevice).switchRes(bean.getId(), mGroup.get(getGroupPosition(itemPosition)).getId());
                }
            });
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Views of one task header row, found by id before ButterKnife binding runs.
     */
    static class GroupHolder extends RecyclerView.ViewHolder {

        TextView mTvTaskType; //类型
        TextView mTvTime; //时间
        TextView mTvPlayCircle;//周期
        ImageButton mIvTaskDel; //删除

        public GroupHolder(View itemView) {

            super(itemView);
            mTvTaskType = itemView.findViewById(R.id.tv_task_type);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvPlayCircle = itemView.findViewById(R.id.tv_play_cycle);
            mIvTaskDel = itemView.findViewById(R.id.iv_task_del);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * 状态：
     * NOPLAY
     * PLAYING（正在播放）
     * PAUSED（暂停中）
     * BREAK（被中断）
     * WAIT（排队中）
     * <p>
     * NOPLAY 时的类型：
     * 0:即时播放;1:定时播放;2:重复播放
     */
    private void onBindGroupHolder(GroupHolder holder, int groupPosition, int itemPosition) {

        GetTaskListRespBean.TaskListBean bean = mGroup.get(groupPosition);    //节目
        // A status not matched below leaves the texts from whatever task this recycled holder
        // showed before.
        switch (bean.getStatus()) {
            case "PLAYING":
                holder.mTvTaskType.setText("正在播放");
                holder.mTvTime.setText("");
                holder.mTvPlayCircle.setText("");
                break;
            case "PAUSED":
                holder.mTvTaskType.setText("暂停中");
                holder.mTvTime.setText("");
                holder.mTvPlayCircle.setText("");
                break;
            case "NOPLAY":
                switch (bean.getType()) {
                    case 0:
                        holder.mTvTaskType.setText("即时播放");
                        holder.mTvTime.setText("");
                        holder.mTvPlayCircle.setText("");
                        break;
                    case 1:
                        holder.mTvTaskType.setText("定时播放");
                        // Scheduled tasks show only the first five characters of the play time, so
                        // the value needs at least five characters.
                        holder.mTvTime.setText(bean.getPlayTime().substring(0, 5));
                        holder.mTvPlayCircle.setText("");
                        break;
                    case 2:
                        holder.mTvTaskType.setText("重复播放");
                        holder.mTvTime.setText(bean.getPlayTime().substring(0, 5));
                        // Repeating tasks also show the weekdays they run on.
                        holder.mTvPlayCircle.setText(parseWeek(bean.getPlayWeek()));
                        break;
                }
                break;
            case "BREAK":
                holder.mTvTaskType.setText("被中断");
                holder.mTvTime.setText("");
                holder.mTvPlayCircle.setText("");
                break;
            case "WAIT":
                holder.mTvTaskType.setText("排队中");
                holder.mTvTime.setText("");
                holder.mTvPlayCircle.setText("");
                break;
        }

        // Header delete goes through the confirm dialog in the two-argument remove.
        holder.mIvTaskDel.setOnClickListener(view -> removeGroup(groupPosition, itemPosition));

    }

    /**
     * Replaces each digit 1 to 6 and 0 with a weekday label and wraps the result in parentheses,
     * so "1,3" becomes "(周一,周三)"; other characters are kept, and the labels hold no digits, so no
     * label is replaced twice.
     */
    private String parseWeek(String week) {
        StringBuilder sb = new StringBuilder(week);
        sb.replace(0, week.length(), "(" + week.replace("1", "周一").replace("2", "周二").replace("3", "周三")
                .replace("4", "周四").replace("5", "周五").replace("6", "周六").replace("0", "周日") + ")");
        return sb.toString();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    boolean b = isFullSpanType(adapter.getItemViewType(position));
                    return b ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int viewType = getItemViewType(holder.getLayoutPosition());
        if (isFullSpanType(viewType)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p =
                        (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }

    private boolean isFullSpanType(int viewType) {
        switch (viewType) {
            case TYPE_GROUP:
                return true;
        }
        return false;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public OnDataIsEmptyListener onDataIsEmptyListener;

    public void setOnDataIsEmptyListener(OnDataIsEmptyListener onDataIsEmptyListener) {
        this.onDataIsEmptyListener = onDataIsEmptyListener;
    }

    /**
     * isNotEmpty is reported from append and isEmpty from getItemCount when there are no rows.
     */
    public interface OnDataIsEmptyListener {
        void isEmpty();

        void isNotEmpty();
    }
}
