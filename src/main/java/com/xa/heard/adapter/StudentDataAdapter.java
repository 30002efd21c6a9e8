/*
 * Binds searched students into swipeable rows showing name, school type, grade, class and a round
 * avatar. Opening one row's swipe menu sends a "close_swipe_layout" payload to every other
 * position. The payload overload of onBindViewHolder then just closes that row's layout instead of
 * rebinding it, so the other rows fold shut. The revealed button opens a StudentGroupDialog for
 * the student's groups, and tapping the front layout opens StudentDataActivity with the student's
 * details and a joined group summary.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.xa.heard.R;
import com.xa.heard.ui.ts_relation.activity.StudentDataActivity;
import com.xa.heard.ui.ts_relation.dialog.StudentGroupDialog;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;

import java.util.ArrayList;
import java.util.List;

public class StudentDataAdapter extends BaseQuickAdapter<SearchStudentListResponse.Student, BaseViewHolder> {
    /**
     * Holds the most recently opened group dialog; each button tap replaces it with a new
     * instance.
     */
    private StudentGroupDialog dialog;

    public StudentDataAdapter(int layoutResId, List<SearchStudentListResponse.Student> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchStudentListResponse.Student item) {
        SwipeRevealLayout swipeRevealLayout = helper.getView(R.id.swipe_student_item);
        // A recycled holder may still be swiped open from the item it showed before, so every full
        // bind starts with the row closed.
        swipeRevealLayout.close(true);
        // Name and school type are joined by a space, while grade and class are concatenated with
        // no separator.
        helper.setText(R.id.tv_student_name, item.getStudent_name() +" "+ item.getSchool_type())
                .setText(R.id.tv_student_id, item.getStudent_grade() + item.getStudent_class());
        ImageView userIcon = helper.getView(R.id.iv_ts_head);
        ImageLoadUtils.loadRoundIcon(mContext, item.getHeadPic(), userIcon, R.mipmap.default_avatar);
        swipeRevealLayout.setSwipeListener(new SwipeRevealLayout.SwipeListener() {
            @Override
            public void onOpened(SwipeRevealLayout view) {
                // 打开一项时关闭其余已展开的项
                for (int i = 0; i < getData().size(); i++) {
                    // getAdapterPosition is read when the swipe opens, not when the row was bound,
                    // so the comparison still identifies this row after other rows have moved.
                    if (i != helper.getAdapterPosition()) {
                        notifyItemChanged(i, "close_swipe_layout");
                    }
                }
            }

            @Override
            public void onClosed(SwipeRevealLayout view) {
            }

            @Override
            public void onSlide(SwipeRevealLayout view, float slideOffset) {
            }
        });
        helper.setGone(R.id.add_right_button, true); // the shared row's 添加 is this adapter's alone
        Button button = (Button) helper.getView(R.id.add_right_button);
        button.setOnClickListener(v -> {
            dialog = new StudentGroupDialog(mContext);
            dialog.setRight(mContext.getString(R.string.listen_box_connect_left_button));
            dialog.setStu_id(item.getStudent_id());
            // The cast requires the student's group list to be an ArrayList at runtime.
            dialog.setAdd_group_ids((ArrayList<SearchStudentListResponse.Groups>) item.getGroups());
            dialog.show();
        });
        LinearLayout frontLayout = (LinearLayout)helper.getView(R.id.front_layout);
        frontLayout.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, StudentDataActivity.class);
            intent.putExtra("student_name", item.getStudent_name());
            intent.putExtra("student_phone", item.getStudent_tel());
            intent.putExtra("student_grade", item.getStudent_grade());
            intent.putExtra("student_class", item.getStudent_class());
            // The group extra is a display string built by getGroupNames, not the group list
            // itself.
            intent.putExtra("student_group", getGroupNames(item));
            intent.putExtra("attend_id", item.getId());
            intent.putExtra("head_pic", item.getHeadPic());
            mContext.startActivity(intent);
        });

    }

    /**
     * Builds the group summary: no groups give the not_group text, one to three names are joined
     * by commas, and more than three show the first three plus "...". For example, groups A, B, C,
     * D give "A,B,C...". A null student also yields the not_group text.
     */
    private String getGroupNames(SearchStudentListResponse.Student student) {
        String str = "";
        if (student != null) {
            int size = student.getGroups().size();
            switch (size) {
                case 0:
                    str = mContext.getString(R.string.not_group);
                    break;
                case 1:
                    str = "" + student.getGroups().get(0).getGroup_name();
                    break;
                case 2:
                    str = student.getGroups().get(0).getGroup_name() +"," +student.getGroups().get(1).getGroup_name() ;
                    break;
                case 3:
                    str = student.getGroups().get(0).getGroup_name() +"," +student.getGroups().get(1).getGroup_name() +"," +student.getGroups().get(2).getGroup_name() ;
                    break;
                default:
                    str = student.getGroups().get(0).getGroup_name() + "," + student.getGroups().get(1).getGroup_name() + "," + student.getGroups().get(2).getGroup_name() + "...";
                    break;
            }
        } else {
            str = mContext.getString(R.string.not_group);
        }
        return str;
    }

    /**
     * This is the full bind path: super calls convert, and the payload overload below falls back
     * to it.
     */
    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
        // Only the close payload skips convert; an empty payload list or any other payload
        // triggers a full rebind, so a plain notifyItemChanged still refreshes the text.
        if (payloads.contains("close_swipe_layout")) {
            SwipeRevealLayout swipeRevealLayout = (SwipeRevealLayout) holder.getView(R.id.swipe_student_item);
            swipeRevealLayout.close(true);
        } else {
            onBindViewHolder(holder, position);
        }
    }
}
