/*
 * Shows the members of one group in a list and lets the user move them to another group, remove
 * them from the group, or remove them from the organisation or school. A single member is picked
 * through an item's more button, several through a multi-select mode toggled from the title bar.
 * Either way the chosen members go into currectList, are turned into QuitDeptBean or
 * MovetoDeptBean lists and passed to the presenter, which reports back through the MoveMemberView
 * callbacks. The current group comes from the intent extras "deptBean" or "deptId". initData
 * relies on initView having created the presenter.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.xa.heard.AActivity;
import com.xa.heard.R;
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
 * Acts as the presenter's view, and as the list adapter's item and more-button listener.
 */
public class MoveMemberActivity extends AActivity implements MoveMemberView, RecycleItemListener, RecycleItemMoreListener<DeptUserBean.ItemsBean>
{
    @BindView(R.id.rc_member)
    RecyclerView mRcMember;
    @BindView(R.id.ll_bottom_menu)
    LinearLayout mLlBottomMenu;
    private MoveMemeberPresenter moveMemeberPresenter;
    private MemberListAdapter memberListAdapter;
    /**
     * Members targeted by the pending action; cleared and refilled before each action and read
     * again in onActivityResult after the group picker returns.
     */
    private List<DeptUserBean.ItemsBean> currectList;
    /**
     * Taken from the "groupCount" extra, -1 when absent; it decides whether the move option is
     * offered.
     */
    private int groupCount = -1;

    /**
     * With no extras, getCurrentOrg returns 0, the title is empty and groupCount stays -1.
     */
    public static Intent initIntent(Context context)
    {
        Intent intent = new Intent(context, MoveMemberActivity.class);
        return intent;
    }

    /**
     * Main entry point. initData takes the title from "deptBean"; an intent built without it gets
     * an empty title.
     */
    public static Intent initIntent(Context context, DeptsStructureBean deptBean, int groupSize)
    {
        Intent intent = new Intent(context, MoveMemberActivity.class);
        intent.putExtra("deptBean", deptBean);
        intent.putExtra("groupCount", groupSize);
        return intent;
    }

    /**
     * Sets only "deptId", so getCurrentOrg returns this id while the title stays empty.
     */
    public static Intent initIntent(Context context, Long deptId)
    {
        Intent intent = new Intent(context, MoveMemberActivity.class);
        intent.putExtra("deptId", deptId);
        return intent;
    }

    /**
     * Creates the presenter and attaches it as a fragment under a fixed tag; commit() is
     * asynchronous, so the fragment is added after this method returns.
     */
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_move_member);
        ButterKnife.bind(this);
        moveMemeberPresenter = MoveMemeberPresenter.newInstance(this);
        moveMemeberPresenter.setmContext(mContext);
        getSupportFragmentManager().beginTransaction().add(moveMemeberPresenter,
                "MoveMemeberPresenter").commit();
    }

    @Override
    protected void initData(@Nullable Bundle savedInstanceState)
    {
        TextView tvRemoveOrg = (TextView) findViewById(R.id.tv_remove_org);
        if (User.isParty()) {
            tvRemoveOrg.setText("从组织删除");
        } else {
            tvRemoveOrg.setText("从学校删除");
        }
        groupCount = getIntent().getIntExtra("groupCount", -1);
        DeptsStructureBean deptBean = (DeptsStructureBean) getIntent().getSerializableExtra("deptBean");
        // A missing "deptBean" gives an empty title instead of failing.
        initDefaultTitleBar(deptBean != null ? deptBean.getGroup_name() : "");
        mTitleBar.setRightText(R.string.tv_muti_select);
        mTitleBar.setLeftClickBack(true);

        // Toggle multi-select mode and the bottom menu
        mTitleBar.onClick(() -> {
            memberListAdapter.setMutiSelect(!memberListAdapter.isMutiSelect());
            if (memberListAdapter.isMutiSelect()) {
                mLlBottomMenu.setVisibility(View.VISIBLE);
                // When the current group id is 0, remove-from-group is hidden and move is shown
                // only for groupCount >= 1. Otherwise move is hidden only when groupCount is
                // exactly 1: with deptId 5 and groupCount -1 it stays visible, with groupCount 1
                // it is hidden.
                if (getCurrentOrg().compareTo(0L) == 0) {
                    mLlBottomMenu.findViewById(R.id.ll_remove_dept).setVisibility(View.GONE);
                    if (groupCount >= 1) {
                        mLlBottomMenu.findViewById(R.id.ll_move_other).setVisibility(View.VISIBLE);
                    } else {
                        mLlBottomMenu.findViewById(R.id.ll_move_other).setVisibility(View.GONE);
                    }
                } else {
                    mLlBottomMenu.findViewById(R.id.ll_remove_dept).setVisibility(View.VISIBLE);
                    if (groupCount == 1) {
                        mLlBottomMenu.findViewById(R.id.ll_move_other).setVisibility(View.GONE);
                    } else {
                        mLlBottomMenu.findViewById(R.id.ll_move_other).setVisibility(View.VISIBLE);
                    }

                }
            } else {
                mLlBottomMenu.setVisibility(View.GONE);
            }

            mTitleBar.setRightText(memberListAdapter.isMutiSelect() ? "取消" : "多选");

            return Unit.INSTANCE;
        });

        currectList = new ArrayList<>();
        // Starts with no members; getMemberSuccess supplies the list.
        memberListAdapter = new MemberListAdapter(mContext, null);
        mRcMember.setLayoutManager(new LinearLayoutManager(mContext));
        mRcMember.setAdapter(memberListAdapter);
        memberListAdapter.setmRecycleItemListener(this);
        memberListAdapter.setmRecycleItemMoreListener(this);
        memberListAdapter.notifyDataSetChanged();
        // The result arrives through getMemberSuccess or getMemberFail.
        moveMemeberPresenter.getMemberList();
    }

    @Override
    public void OnItemClick(Object o)
    {

    }

    /**
     * Outside multi-select only the tapped member is targeted. In multi-select the tapped member
     * is ignored and the adapter's selection is used, which may be empty.
     */
    @Override
    public void OnItemMoreClick(DeptUserBean.ItemsBean userBean)
    {
        currectList.clear();
        if (!memberListAdapter.isMutiSelect()) {
            currectList.add(userBean);
        } else {
            currectList.addAll(memberListAdapter.getSelectItem());
        }
        MenuDialog dialog = new MenuDialog(mContext);
        dialog.setMenuSelectListener(new MenuDialog.OnMenuSelectListener()
        {
            @Override
            public void onMenu1Select()
            {
                if (memberListAdapter.isMutiSelect()) {
                    // The two request codes are handled the same way in onActivityResult.
                    startActivityForResult(SetGroupActivity.initIntent(mContext), MUTISELECT_GROUP_CODE);
                } else {
                    startActivityForResult(SetGroupActivity.initIntent(mContext), SELECT_GROUP_CODE);
                }
            }

            @Override
            public void onMenu2Select()
            {
                // One entry per chosen member, each carrying the current deptBean's id as the
                // group.
                List<QuitDeptBean> quitDeptBeans = new ArrayList<>();
                DeptsStructureBean deptBean = (DeptsStructureBean) getIntent().getSerializableExtra("deptBean");
                for (DeptUserBean.ItemsBean bean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(bean.getUser_id());
                    quitDeptBean.setGroup_id(deptBean.getId());
                    quitDeptBeans.add(quitDeptBean);
                }
                moveMemeberPresenter.removeMember(quitDeptBeans);
            }

            @Override
            public void onMenu3Select()
            {
                // Same list as for removal from the group, but sent to removeFromOrg.
                List<QuitDeptBean> quitDeptBeans = new ArrayList<>();
                DeptsStructureBean deptBean = (DeptsStructureBean) getIntent().getSerializableExtra("deptBean");
                for (DeptUserBean.ItemsBean bean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(bean.getUser_id());
                    quitDeptBean.setGroup_id(deptBean.getId());
                    quitDeptBeans.add(quitDeptBean);
                }
                moveMemeberPresenter.removeFromOrg(quitDeptBeans);
            }

            @Override
            public void onMenuCancelSelect()
            {

            }
        });
        // Labels depend on User.isParty(); the move, group-removal and org-removal entries map to
        // menu 1, 2 and 3.
        String[] text;
        if (User.isParty()) {
            text = new String[]{"移动到其他分组", "从该分组删除", "从该组织删除"};
        } else {
            text = new String[]{"移动到其他分组", "从该分组删除", "从该学校删除"};
        }
        int[] icons = {R.drawable.set_btn_move, R.drawable.set_btn_group_delete, R.drawable.set_btn_delete};
        dialog.setItem(text);
        dialog.setItem(text);
        dialog.show();
        // Only 0 hides the move entry; the default -1 keeps it.
        if (groupCount == 0) {
            dialog.getView().findViewById(R.id.ll_menu1).setVisibility(View.GONE);
        }
        // A current group id of 0 hides removal from the group.
        if (getCurrentOrg().compareTo(0L) == 0) {
            dialog.getView().findViewById(R.id.ll_menu2).setVisibility(View.GONE);
        }
        dialog.getWindow().setBackgroundDrawable(null);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    private static final int MUTISELECT_GROUP_CODE = 3122;
    private static final int SELECT_GROUP_CODE = 3123;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Other result codes are ignored. A missing "orgId" gives target group 0.
        if (resultCode == RESULT_OK) {
            Long orgId = data.getLongExtra("orgId", 0L);
            switch (requestCode) {
                //移动
                case MUTISELECT_GROUP_CODE:
                case SELECT_GROUP_CODE:
                    // Each member in currectList moves from the current deptBean's id to the
                    // chosen orgId.
                    List<MovetoDeptBean> movetoDeptBeans = new ArrayList<>();
                    DeptsStructureBean deptBean = (DeptsStructureBean) getIntent().getSerializableExtra("deptBean");

                    for (DeptUserBean.ItemsBean userBean : currectList) {
                        MovetoDeptBean movetoDeptBean = new MovetoDeptBean();
                        movetoDeptBean.setUser_id(userBean.getUser_id());
                        movetoDeptBean.setOld_group_id(deptBean.getId());
                        movetoDeptBean.setNew_group_id(orgId);
                        movetoDeptBeans.add(movetoDeptBean);
                    }
                    moveMemeberPresenter.changeMemeberGroup(movetoDeptBeans);

                    break;
            }
        }
    }

    @Override
    public void showLoadView()
    {
        showLoadingDialog();
    }

    @Override
    public void hideLoadView()
    {
        hideLoadingDialog();
    }

    /**
     * After a move the screen posts MoveMemberSuccess and closes; removeMemberSuccess instead
     * reloads the list and stays open.
     */
    @Override
    public void moveMemberSuccess()
    {
        showTip("移动成员成功", true);
        EventBus.getDefault().post(new MoveMemberSuccess());
        finish();
    }

    @Override
    public void removeMemberSuccess()
    {
        showTip("移除成员成功", true);
        moveMemeberPresenter.getMemberList();
        EventBus.getDefault().post(new MoveMemberSuccess());
    }

    /**
     * An empty list clears the multi-select title button text.
     */
    @Override
    public void getMemberSuccess(List<DeptUserBean.ItemsBean> userBeans)
    {
        if (userBeans.isEmpty()) {
            mTitleBar.setRightText("");
        }
        memberListAdapter.setmUserBeanList(userBeans);
        memberListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMemberFail(String msg)
    {
        showTip(msg, false);
    }

    /**
     * Prefers the id of "deptBean", then "deptId", then 0. An intent from initIntent(context, 7L)
     * gives 7, and one with no extras gives 0.
     */
    @Override
    public Long getCurrentOrg()
    {
        DeptsStructureBean deptBean = (DeptsStructureBean) getIntent().getSerializableExtra("deptBean");
        if (deptBean != null) {
            return deptBean.getId();
        }
        return getIntent().getLongExtra("deptId", 0L);

    }


    /**
     * Bottom-menu actions always use the adapter's selection, not the single-item path.
     */
    @OnClick({R.id.ll_move_other, R.id.ll_remove_dept, R.id.ll_remove_org})
    public void onViewClicked(View view)
    {
        currectList.clear();
        currectList.addAll(memberListAdapter.getSelectItem());
        switch (view.getId()) {
            case R.id.ll_move_other:
                //移动
                if (currectList.isEmpty()) {
                    Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clicks the title bar's back button before starting the group picker.
                mTitleBar.findViewById(R.id.btn_back).performClick();
                startActivityForResult(SetGroupActivity.initIntent(mContext), MUTISELECT_GROUP_CODE);
                break;
            case R.id.ll_remove_dept:
                //移出当前分组
                List<QuitDeptBean> quitDeptBeans = new ArrayList<>();
                DeptsStructureBean deptBean = (DeptsStructureBean) getIntent().getSerializableExtra("deptBean");
                for (DeptUserBean.ItemsBean bean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(bean.getUser_id());
                    quitDeptBean.setGroup_id(deptBean.getId());
                    quitDeptBeans.add(quitDeptBean);
                }
                // Empty selection is checked after the list is built, so nothing is sent for zero
                // members.
                if (quitDeptBeans.size() == 0) {
                    Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                mTitleBar.findViewById(R.id.btn_back).performClick();
                moveMemeberPresenter.removeMember(quitDeptBeans);
                break;
            case R.id.ll_remove_org:
                //移出该组织
                List<QuitDeptBean> quitDeptBeans1 = new ArrayList<>();
                DeptsStructureBean deptBean1 = (DeptsStructureBean) getIntent().getSerializableExtra("deptBean");
                for (DeptUserBean.ItemsBean bean : currectList) {
                    QuitDeptBean quitDeptBean = new QuitDeptBean();
                    quitDeptBean.setUser_id(bean.getUser_id());
                    quitDeptBean.setGroup_id(deptBean1.getId());
                    quitDeptBeans1.add(quitDeptBean);
                }
                if (quitDeptBeans1.size() == 0) {
                    Toast.makeText(mContext, "请选择成员", Toast.LENGTH_SHORT).show();
                    return;
                }
                // As with the other actions, the back button is clicked before the request is
                // sent.
                mTitleBar.findViewById(R.id.btn_back).performClick();
                moveMemeberPresenter.removeFromOrg(quitDeptBeans1);
                break;
        }
    }

    @Override
    public void OnItemClick(Object item, int position)
    {

    }
}
