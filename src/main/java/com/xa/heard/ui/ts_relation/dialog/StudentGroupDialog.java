/*
 * Dialog that lists student groups with checkboxes so a teacher can pick groups. Setters store the
 * texts, the group list and the preselected group ids. onCreate reads these values, so the setters
 * must run before the dialog is first shown. The right button either sends one student's chosen
 * and unchosen group ids to the server, or, for any other title, hands control to a callback that
 * can read the selection through getAddGroupIds.
 */
package com.xa.heard.ui.ts_relation.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xa.heard.AApplication;
import com.xa.heard.R;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.ui.ts_relation.adapter.DialogStudentGroupListAdapter;
import com.xa.heard.utils.LiveDataBus;
import com.xa.heard.utils.StandToastUtil;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.SearchStudentListResponse;

import java.util.ArrayList;

public class StudentGroupDialog extends Dialog implements View.OnClickListener {
    private DialogStudentGroupListAdapter adapter;
    private String stu_id;
    /**
     * Groups to check when the dialog opens; set directly or parsed from a comma-separated string.
     */
    private ArrayList<SearchStudentListResponse.Groups> add_group_ids;
    private ArrayList<SearchStudentListResponse.StudentGroup> group_list=new ArrayList<>();

    private boolean isLoadingMore = false;
    private boolean mHasMore = true;
    String title = "选择分组";

    String left = "取消";
    String right = "";
    private onSubmitCallback callback;

    public StudentGroupDialog(Context context) {
        super(context, R.style.Theme_AudioDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_student_group);
        TextView tv_title = findViewById(R.id.tv_title);
        RecyclerView rv_view = findViewById(R.id.rv_view);
        tv_title.setText(title);

        TextView tv_left = findViewById(R.id.tv_text_left);
        tv_left.setText(left);
        TextView tv_right = findViewById(R.id.tv_text_right);
        tv_right.setText(right);
        tv_right.setOnClickListener(this);
        tv_left.setOnClickListener(this);

        // The adapter is built on the group_list held at this moment, so setGroup_list must run
        // before onCreate for its groups to appear.
        adapter = new DialogStudentGroupListAdapter(R.layout.dialog_student_group_item, group_list);

        rv_view.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_view.setAdapter(adapter);
        // Converts the preselected groups to id strings and checks the matching rows.
        adapter.addExistGroupList(getGroupIds(add_group_ids));
    }

    public void setTitle(String title) {
        this.title = title;

    }

    public void setLeft(String left) {
        this.left = left;

    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setStu_id(String stu_id) {
        this.stu_id = stu_id;
    }


    /**
     * Sends the student id, the selected group ids and the remaining group ids in one request. On
     * success it closes the dialog and posts true on the update_student_list bus channel.
     * Otherwise it shows the server's error text.
     */
    private void addStudentFromGroup(String studentId, String groupIds, String ungroupIds) {
        Request.request(HttpUtil.user().addStudentToGroups(studentId, groupIds, ungroupIds),
                "教师添加分组", new Result<HttpResponse>() {
                    @Override
                    public void get(HttpResponse response) {
                        if (response.getRet()) {//成功
                            dismiss();
                            LiveDataBus.get().with("update_student_list").postValue(true);
                        } else {
                            StandToastUtil.showNewMsg("" + response.getErr_msg());
                        }

                    }

                    @Override
                    public void over(boolean success) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_text_left:
                dismiss();
                break;
            case R.id.tv_text_right:
                // Only a title equal to this string resource saves groups here; any other title
                // delegates to the callback, which must then have been set.
                if (title.equals(AApplication.getTxtString(R.string.push_leaving_message_select_title))) {
                    // An empty id string means no group is checked.
                    if (!TextUtils.isEmpty(adapter.getIds())) {
                        // Arguments evaluate left to right, so the selected ids are read before
                        // removeIds strips those groups from the adapter's list.
                        addStudentFromGroup(stu_id, adapter.getIds(), adapter.removeIds());
                    } else {
                        StandToastUtil.showNewMsg(R.string.please_select_at_least_one_groups);
                    }
                } else {
                    callback.submit();
                }
                break;
        }
    }

    public void setAdd_group_ids(ArrayList<SearchStudentListResponse.Groups> add_group_ids) {
        this.add_group_ids=add_group_ids;
    }

    /**
     * Splits comma-separated ids and skips empty pieces: "4,,9" yields groups 4 and 9, each with
     * an empty second field. A null argument keeps the previous value.
     */
    public void setAdd_group_ids_toString(String add_group_ids) {
        if (add_group_ids!=null){
            String[] strings=add_group_ids.split(",");
            ArrayList<SearchStudentListResponse.Groups>groups=new ArrayList<>();
            for (String item:strings){
                if (!TextUtils.isEmpty(item))groups.add(new SearchStudentListResponse.Groups(item,""));
            }
            this.add_group_ids=groups;

        }
    }

    /**
     * A null input gives an empty list, which preselects nothing.
     */
    private ArrayList<String> getGroupIds(ArrayList<SearchStudentListResponse.Groups>groups){ArrayList<String>group_id_list=new ArrayList<>();
        if (groups!=null){
        for (int i=0;i<groups.size();i++){
            group_id_list.add(groups.get(i).getGroup_id());
        }
        }
        return group_id_list;
    }

    public interface onSubmitCallback {
        void submit();
    }

    public void setCallback(onSubmitCallback callback) {
        this.callback = callback;
    }


    /**
     * Works only after onCreate has built the adapter.
     */
    public String getAddGroupIds() {
        return adapter.getIds();
    }

    /**
     * Must be called before the dialog is shown, because onCreate hands this list object itself to
     * the adapter.
     */
    public void setGroup_list(ArrayList<SearchStudentListResponse.StudentGroup> group_list) {
        this.group_list = group_list;
    }
}
