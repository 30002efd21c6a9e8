/*
 * Lists students in swipe-reveal rows with name, school type, grade and class, and a round avatar;
 * the delete button is always hidden. Tapping the front layout opens StudentDataActivity with the
 * student's fields, a summary of group names and the teacher ids. Those ids come from the setters
 * and stay empty strings unless the setters are called before a tap.
 */
package com.xa.heard.adapter;

import android.content.Intent;
import android.view.View;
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
import com.xa.heard.utils.rxjava.response.QueryStudentDatasResponse;

import java.util.List;

public class GroupStudentAdapter extends BaseQuickAdapter<QueryStudentDatasResponse.Student, BaseViewHolder> {

    public GroupStudentAdapter(int layoutResId, List<QueryStudentDatasResponse.Student> data) {
        super(layoutResId, data);
    }

    /**
     * Declared but never assigned or read in this class.
     */
    private StudentGroupDialog dialog;
    private String mTeacherId = "";
    private String mTeacherOrgId = "";

    public void setTeacherId(String teacherId) {
        this.mTeacherId = teacherId;
    }

    public void setTeacherOrgId(String teacherOrgId) {
        this.mTeacherOrgId = teacherOrgId;
    }

    @Override
    protected void convert(BaseViewHolder helper, QueryStudentDatasResponse.Student item) {
        SwipeRevealLayout sw = helper.getView(R.id.swipe);
        // Closes instantly without animation, so a recycled row that was swiped open does not
        // appear open for another student.
        sw.close(true);
        // A null school type becomes an empty string instead of the text "null"; the separating
        // space is added either way.
        helper.setText(R.id.student_name, item.getStudent_name() + " " + (item.getSchool_type() == null ? "" : item.getSchool_type()));
        // Grade and class are joined with no separator.
        helper.setText(R.id.student_grade, item.getStudent_grade() + item.getStudent_class());
        ImageView imageView = helper.getView(R.id.head_pic);
        ImageLoadUtils.loadRoundIcon(mContext, item.getHeadPic(), imageView, R.mipmap.default_avatar);

        Button delete = helper.getView(R.id.delete);
        delete.setVisibility(View.GONE);

        LinearLayout front_layout = helper.getView(R.id.front_layout);

        front_layout.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, StudentDataActivity.class);
            intent.putExtra("student_name", item.getStudent_name());
            intent.putExtra("student_phone", item.getStudent_tel());
            intent.putExtra("student_grade", item.getStudent_grade());
            intent.putExtra("student_class", item.getStudent_class());
            // Group names are computed at tap time from the item's current groups.
            intent.putExtra("student_group", getGroupNames(item));
            intent.putExtra("attend_id", item.getId());
            intent.putExtra("head_pic", item.getHeadPic());
            intent.putExtra("teacher_id", mTeacherId);
            intent.putExtra("teacher_org_id", mTeacherOrgId);

            mContext.startActivity(intent);
        });
    }

    /**
     * Shows at most three names: a null list or an empty list gives the not_group string, and [A,
     * B, C, D] gives "A,B,C...".
     */
    private String getGroupNames(QueryStudentDatasResponse.Student item) {
        String detailText;
        if (item.getGroups() != null) {
            switch (item.getGroups().size()) {
                case 0:
                    detailText = mContext.getString(R.string.not_group);
                    break;
                case 1:
                    detailText = item.getGroups().get(0).getGroup_name() + "";
                    break;
                case 2:
                    detailText = item.getGroups().get(0).getGroup_name() + ","
                            + item.getGroups().get(1).getGroup_name();
                    break;
                case 3:
                    detailText = item.getGroups().get(0).getGroup_name() + ","
                            + item.getGroups().get(1).getGroup_name() + ","
                            + item.getGroups().get(2).getGroup_name();
                    break;
                default:
                    detailText = item.getGroups().get(0).getGroup_name() + ","
                            + item.getGroups().get(1).getGroup_name() + ","
                            + item.getGroups().get(2).getGroup_name() + "...";

            }
        } else {
            detailText = mContext.getString(R.string.not_group);
        }
        return detailText;
    }


}
