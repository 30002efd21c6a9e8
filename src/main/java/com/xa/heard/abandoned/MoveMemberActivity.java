/*
 * Lists the members of a group and lets the user move them to another group or remove them from
 * the group or from the organization. initView creates MoveMemeberPresenter and attaches it as a
 * fragment. initData wires a title-bar toggle between single and multi select and requests the
 * member list. Each action first fills currectList with the members it applies to. It then builds
 * request beans carrying the id of the group in the deptBean extra and passes them to the
 * presenter. Moving goes through SetGroupActivity and is completed in onActivityResult, and
 * results come back through the MoveMemberView callbacks implemented here.
 */
package com.xa.heard.abandoned;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.activity.SetGroupActivity;
import com.xa.heard.adapter.MemberListAdapter;
import com.xa.heard.eventbus.MoveMemberSuccess;
import com.xa.heard.model.bean.DeptUserBean;
import com.xa.heard.model.bean.MovetoDeptBean;
import com.xa.heard.model.bean.QuitDeptBean;
import com.xa.heard.model.bean.databasebean.DeptsStructureBean;
import com.xa.heard.presenter.MoveMemeberPresenter;
import com.xa.heard.utils.shared.User;
import com.xa.heard.view.MoveMemberView;
import com.xa.heard.widget.MenuDialog;
import com.xa.heard.widget.recycleview.RecycleItemListener;
import com.xa.heard.widget.recycleview.RecycleItemMoreListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:移动成员类
 *
 */
public class MoveMemberActivity extends AActivity implements MoveMemberView, RecycleItemListener, RecycleItemMoreListener<DeptUserBean.ItemsBean> {
    /**
     * Both bound fields are filled by MoveMemberActivity_ViewBinding during ButterKnife.bind in
     * initView.
     */
    @BindView(R.id.rc_member)
    RecyclerView         mRcMember;
    @BindView(R.id.ll_bottom_menu)
    LinearLayout         mLlBottomMenu;
    private MoveMemeberPresenter moveMemeberPresenter;
    private MemberListAdapter    memberListAdapter;
    /**
     * Stays -1 unless the deptBean entry point supplies a count. The menu logic treats -1 like any
     * count other than 0 or 1.
     */
    private int                  groupCount            = -1; //分组数
    /**
     * Shared by every action. It is refilled by OnItemMoreClick and onViewClicked, and read again
     * in onActivityResult once SetGroupActivity returns.
     */
    private List<DeptUserBean.ItemsBean> currectList;          //选中的item
    /**
     * The two request codes only record which mode opened SetGroupActivity, and onActivityResult
     * handles them identically.
     */
    private static final int MUTISELECT_GROUP_CODE = 3122; //选择分组，多选
    private static final int SELECT_GROUP_CODE     = 3123; //选择分组，单选

    public static Intent initIntent(Context context) {
        // With no extras, getCurrentOrg returns 0, groupCount stays -1 and the title is empty.
        Intent intent = new Intent(context, MoveMemberActivity.class);
        return intent;
    }

    /**
     * The only entry point that provides deptBean.
     */
    public static Intent initIntent(Context context, DeptsStructureBean deptsStructureBean, int groupCount) {
        // groupCount is read back in initData, with -1 as the default.
        Intent intent = new Intent(context, MoveMemberActivity.class);
        intent.putExtra("deptBean", deptsStructureBean);
        intent.putExtra("groupCount", groupCount);
        return intent;
    }

    public static Intent initIntent(Context context, Long groupId) {
        // Supplies only a group id for getCurrentOrg. The move and remove actions read the id from
        // the deptBean extra itself, so they need the entry point that provides it.
        Intent intent = new Intent(context, MoveMemberActivity.class);
        intent.putExtra("deptId", groupId);
        return intent;
    }


    @Override
    protected void initView() {
        setContentView(R.layout.activity_move_member);
        // Must run after setContentView so that the bound ids exist in the content.
        ButterKnife.bind(this);
        moveMemeberPresenter = MoveMemeberPresenter.newInstance(this);
        moveMemeberPresenter.setmContext(mContext);
        // Adds the presenter as a headless fragment so it is attached to this activity. commit is
        // asynchronous, so the add takes effect after this method returns.
        getSupportFragmentManager().beginTransaction().add(moveMemeberPresenter, "MoveMemeberPresenter").commit();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TextView tv_remove = (TextView) findViewById(R.id.tv_remove);
        // The remove button's text depends on User.isParty().
        if (User.isParty()) {
            tv_remove.setText("从组织删除");
        } else {
            tv_remove.setText("从学校删除");
        }

        groupCount = getIntent().getIntExtra("groupCount", -1);
        // Read again by each action instead of being cached, because every path fetches deptBean
        // from the intent at the time it runs.
        DeptsStructureBean deptsStructureBean = (DeptsStructureBean) getIntent()
                .getSerializableExtra("deptBean");
        // Starting through an entry point without deptBean leaves the title empty.
        initDefaultTitleBar(deptsStructureBean != null ? deptsStructureBean.getGroup_name() : "");

        mTitleBar.setRightText(R.string.tv_muti_select);
        mTitleBar.setLeftClickBack(true);
        // Each tap flips multi select, then shows or hides the bottom menu and adjusts which of
        // its buttons appear.
        mTitleBar.onClick(() -> {
            memberListAdapter.setMutiSelect(!memberListAdapter.isMutiSelect());
            if (memberListAdapter.isMutiSelect()) {
                mLlBottomMenu.setVisibility(View.VISIBLE);
                // With no group id (0), remove-from-group is hidden and move shows only when
                // groupCount is at least 1. With a group id, move is hidden only when groupCount
                // is exactly 1. Example: deptId 5 with groupCount 1 shows remove and hides move,
                // while groupCount -1 shows both.
                if (getCurrentOrg().compareTo(0L) == 0) {
                    mLlBottomMenu.findViewById(R.id.tv_remove_group).setVisibility(View.GONE);
                    if (groupCount >= 1) {
                        mLlBottomMenu.findViewById(R.id.bt_move_group).setVisibility(View.VISIBLE);
                    } else {
                        mLlBottomMenu.findViewById(R.id.bt_move_group).setVisibility(View.GONE);
                    }
                } else {
                    mLlBottomMenu.findViewById(R.id.tv_remove_group).setVisibility(View.VISIBLE);
                    if (groupCount == 1) {
                        mLlBottomMenu.findViewById(R.id.bt_move_group).setVisibility(View.GONE);
                    } else {
                        mLlBottomMenu.findViewById(R.id.bt_move_group).setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mLlBottomMenu.setVisibility(View.GONE);
            }
            // Reset after the toggle, so the right-hand text matches the mode just entered.
            mTitleBar.setRightText(memberListAdapter.isMutiSelect() ? "取消" : "多选");
            // The title bar's click callback is a Kotlin function, so it must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        // Created before the list loads, so that no click path meets a null list.
        currectList = new ArrayList<>();
        // The adapter starts with no data, and rows arrive in getMemberSuccess after getMemberList
        // completes.
        memberListAdapter = new MemberListAdapter(mContext, null);
        mRcMember.setLayoutManager(new LinearLayoutManager(mContext));
        mRcMember.setAdapter(memberListAdapter);
        memberListAdapter.setmRecycleItemListener(this);
        memberListAdapter.setmRecycleItemMoreListener(this);
        memberListAdapter.notifyDataSetChanged();
        moveMemeberPresenter.getMemberList();
    }

    @Override
    public void OnItemClick(Object data) {

    }

    @Override
    public void OnItemClick(Object data, int position) {

    }



    @Override
    public void OnItemMoreClick(DeptUserBean.ItemsBean bean) {
        // Replaces whatever the previous action left. Single select uses just the tapped row,
        // while multi select takes every row the adapter reports as selected.
        currectList.clear();
        if (!memberListAdapter.isMutiSelect()) {
            currectList.add(bean);
        } else {
            currectList.addAll(memberListAdapter.getSelectItem());
        }
        MenuDialog dialog = new MenuDialog(mContext);
        dialog.setMenuSelectListener(new MenuDialog.OnMenuSelectListener() {
            @Override
            public void onMenu1Select() {
                //移动成员分组
                if (memberListAdapter.isMutiSelect()) {
                    // Both branches open SetGroupActivity, and the chosen group is applied in
                    // onActivityResult using currectList as it stands now.
                    startActivityForResult(SetGroupActivity.initIntent(mContext), MUTISELECT_GROUP_CODE);
                } else {
                    startActivityForResult(SetGroupActivity.initIntent(mContext), SELECT_GROUP_CODE);
                }
            }

            @Override
            public void onMenu2Select() {
                // Builds one QuitDeptBean per member for the current deptBean group. Three chosen
                // members give three beans in a single removeMember call.
                List<QuitDeptBean> quitDeptBeanList = new ArrayList<>();
                DeptsStructureBean deptsStructureBean = (DeptsStructureBean) getIntent()
                        .getSerializableExtra("deptBean");
                //从分组删除
                for (DeptUserBean.ItemsBean userBean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(userBean.getUser_id());
                    quitDeptBean.setGroup_id(deptsStructureBean.getId());
                    quitDeptBeanList.add(quitDeptBean);
                }
                moveMemeberPresenter.removeMember(quitDeptBeanList);
            }

            @Override
            public void onMenuCancelSelect() {

            }

            @Override
            public void onMenu3Select() {
                // Builds the same beans as the group removal, but sends them to removeFromOrg
                // instead.
                List<QuitDeptBean> quitDeptBeanList = new ArrayList<>();
                DeptsStructureBean deptsStructureBean = (DeptsStructureBean) getIntent()
                        .getSerializableExtra("deptBean");
                //从组织删除
                for (DeptUserBean.ItemsBean userBean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(userBean.getUser_id());
                    quitDeptBean.setGroup_id(deptsStructureBean.getId());
                    quitDeptBeanList.add(quitDeptBean);
                }
                moveMemeberPresenter.removeFromOrg(quitDeptBeanList);
            }
        });
        String[] items;
        if (User.isParty()) {
            items = new String[]{"移动到其他分组", "从该分组删除", "从该组织删除"};
        } else {
            items = new String[]{"移动到其他分组", "从该分组删除", "从该学校删除"};
        }

        dialog.setItem(items);
        dialog.setItem(items);
        // Rows are hidden after show: menu1 when groupCount is 0, and menu2 when there is no group
        // id.
        dialog.show();
        if (groupCount == 0) {
            dialog.getView().findViewById(R.id.ll_menu1).setVisibility(View.GONE);
        }
        if (getCurrentOrg().compareTo(0L) == 0) {
            dialog.getView().findViewById(R.id.ll_menu2).setVisibility(View.GONE);
        }
        // Removes the window's own background, so only the dialog layout's drawing is visible.
        dialog.getWindow().setBackgroundDrawable(null);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result acts. A cancelled pick leaves currectList unused until the next action
        // refills it.
        if (resultCode == Activity.RESULT_OK) {
            // Defaults to 0 when the result carries no orgId, and it becomes the new group id of
            // every moved member.
            Long orgId = data.getLongExtra("orgId", 0L);
            if (requestCode == MUTISELECT_GROUP_CODE || requestCode == SELECT_GROUP_CODE) {
                List<MovetoDeptBean> movetoDeptBeanList = new ArrayList<>();
                DeptsStructureBean deptsStructureBean = (DeptsStructureBean) getIntent()
                        .getSerializableExtra("deptBean");
                // Each selected member moves from the deptBean group to orgId. Members 7 and 9 in
                // group 3, with orgId 4, give two beans: (7, 3 to 4) and (9, 3 to 4).
                for (DeptUserBean.ItemsBean userBean : currectList) {
                    MovetoDeptBean movetoDeptBean = new MovetoDeptBean();
                    movetoDeptBean.setUser_id(userBean.getUser_id());
                    movetoDeptBean.setOld_group_id(deptsStructureBean.getId());
                    movetoDeptBean.setNew_group_id(orgId);
                    movetoDeptBeanList.add(movetoDeptBean);
                }
                moveMemeberPresenter.changeMemeberGroup(movetoDeptBeanList);
            }
        }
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
     * 移动成员到新的部门
     */
    @Override
    public void moveMemberSuccess() {
        showTip("移动成员成功", true);
        // Posts MoveMemberSuccess on the default EventBus for any subscriber, then closes this
        // screen.
        EventBus.getDefault().post(new MoveMemberSuccess());
        finish();
    }

    @Override
    public void removeMemberSuccess() {
        showTip("移除成员成功", true);
        // Unlike a move, a removal keeps the screen open and reloads the list to drop the removed
        // members.
        moveMemeberPresenter.getMemberList();
        EventBus.getDefault().post(new MoveMemberSuccess());
    }

    @Override
    public void getMemberSuccess(List<DeptUserBean.ItemsBean> userBeanList) {
        // An empty group clears the title's right-hand text, though the toggle callback is still
        // installed.
        if (userBeanList.isEmpty()) {
            mTitleBar.setRightText("");
        }
        memberListAdapter.setmUserBeanList(userBeanList);
        memberListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMemberFail(String msgStr) {
        showTip(msgStr, false);
    }

    @Override
    public Long getCurrentOrg() {
        // Uses the id from deptBean when present, otherwise the deptId extra, and 0 when neither
        // exists. initData and OnItemMoreClick treat 0 as meaning there is no group.
        DeptsStructureBean deptsStructureBean = (DeptsStructureBean) getIntent()
                .getSerializableExtra("deptBean");
        if (deptsStructureBean != null) {
            return deptsStructureBean.getId();
        } else {
            return getIntent().getLongExtra("deptId", 0L);
        }

    }

    @OnClick({R.id.bt_move_group, R.id.tv_remove_group, R.id.tv_remove_organiz})
    public void onViewClicked(View view) {
        // Bottom-menu actions always use the adapter's current selection, overwriting any single
        // member kept from OnItemMoreClick.
        currectList.clear();
        currectList.addAll(memberListAdapter.getSelectItem());
        switch (view.getId()) {
            case R.id.bt_move_group:
                // An empty selection shows a toast and sends nothing.
                if (currectList.isEmpty()) {
                    Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                } else {
                    // The selection was already copied into currectList, so whatever the back
                    // click changes in the adapter does not change which members are moved.
                    mTitleBar.findViewById(R.id.back).performClick();
                    startActivityForResult(SetGroupActivity.initIntent(mContext), MUTISELECT_GROUP_CODE);
                }
                break;
            case R.id.tv_remove_group:
                List<QuitDeptBean> quitDeptBeanList = new ArrayList<>();
                DeptsStructureBean deptsStructureBean = (DeptsStructureBean) getIntent()
                        .getSerializableExtra("deptBean");
                //从部门删除
                for (DeptUserBean.ItemsBean userBean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(userBean.getUser_id());
                    quitDeptBean.setGroup_id(deptsStructureBean.getId());
                    quitDeptBeanList.add(quitDeptBean);
                }
                // The bean count equals the selection count, so this check is the same
                // empty-selection test as the move branch.
                if (quitDeptBeanList.size() == 0) {
                    Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                } else {
                    mTitleBar.findViewById(R.id.back).performClick();
                    moveMemeberPresenter.removeMember(quitDeptBeanList);
                }
                break;
            case R.id.tv_remove_organiz:
                List<QuitDeptBean> quitOrgBeanList = new ArrayList<>();
                DeptsStructureBean deptStructure = (DeptsStructureBean) getIntent()
                        .getSerializableExtra("deptBean");
                //从组织删除
                for (DeptUserBean.ItemsBean userBean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(userBean.getUser_id());
                    quitDeptBean.setGroup_id(deptStructure.getId());
                    quitOrgBeanList.add(quitDeptBean);
                }

                // As with the group removal, nothing is sent when no member is selected.
                if (quitOrgBeanList.size() == 0) {
                    Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                } else {
                    mTitleBar.findViewById(R.id.back).performClick();
                    moveMemeberPresenter.removeFromOrg(quitOrgBeanList);
                }
                break;
        }
    }


}
