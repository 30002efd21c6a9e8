/*
 * Lets the user choose one group from the current organisation's department list and returns its
 * id to the calling activity. initData sets up a title bar whose right-hand confirm action reads
 * the adapter's selection, and then loads the list. getDeptList requests the departments for
 * User.orgId() and creates the adapter on the first good response. On confirm, the chosen id goes
 * back as the "orgId" extra with RESULT_OK; with no valid selection, a toast is shown instead.
 */
package com.xa.heard.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.OrgSelectAdapter;
import com.xa.heard.model.bean.ResultBean;
import com.xa.heard.model.bean.databasebean.OrgStructureBean;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.shared.User;
import com.xa.heard.widget.recycleview.RecycleItemListener;

import kotlin.Unit;

public class SetGroupActivity extends AActivity implements RecycleItemListener {
    @BindView(R.id.rc_set_group)
    RecyclerView mRcSetGroup;
    private OrgSelectAdapter mOrgSelectAdapter;

    public static Intent initIntent(Context context){
        Intent intent = new Intent(context, SetGroupActivity.class);
        return intent;
    }
    @Override
    protected void initView() {
        setContentView(R.layout.activity_set_group);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initDefaultTitleBar(R.string.title_set_group);
        mTitleBar.setRightText(R.string.confirm);
        mTitleBar.setLeftClickBack(true);
        // The title bar callback returns Kotlin's Unit, so each exit path returns Unit.INSTANCE.
        mTitleBar.onClick(() -> {
            // Confirm is refused until the list has loaded and a selection with a non-null id
            // exists.
            if (mOrgSelectAdapter==null||mOrgSelectAdapter.getSelect()==null||mOrgSelectAdapter.getSelect().getId()==null) {
                Toast.makeText(mContext, R.string.select_group, Toast.LENGTH_SHORT).show();
                return Unit.INSTANCE;
            }
            Intent intent = new Intent();
            // The caller reads the selected group's id from the "orgId" extra of the result.
            intent.putExtra("orgId",mOrgSelectAdapter.getSelect().getId());
            setResult(RESULT_OK,intent);
            finish();
            return Unit.INSTANCE;
        });
        getDeptList();
    }

    public void getDeptList() {
        // A uid of 0 is treated as no logged-in user, so no request is sent.
        if (User.uid()==0){
            ToastUtil.show(mContext.getString(R.string.user_error));
            return;
        }
        Long orgId=User.orgId();
        Request.request(HttpUtil.org().getDeptList(orgId,null, null,100), "", new Result<ResultBean<OrgStructureBean>>() {
            @Override
            public void get(ResultBean<OrgStructureBean> bean) {
                // A null body or a false ret leaves the screen unchanged, with no list and no
                // message.
                if (bean==null){return;}
                if (!bean.getRet()){
                    return;
                }
                OrgStructureBean res = bean.getData();

                // The adapter is built once from the first response's items; on later calls only
                // notifyDataSetChanged runs.
                if (mOrgSelectAdapter==null){
                    mOrgSelectAdapter = new OrgSelectAdapter(mContext, res.getItems());
                    mRcSetGroup.setLayoutManager(new LinearLayoutManager(mContext));
                    mRcSetGroup.setAdapter(mOrgSelectAdapter);
                    // The selection itself is kept by the adapter and read through getSelect on
                    // confirm; the OnItemClick callbacks below do nothing.
                    mOrgSelectAdapter.setmRecycleItemListener(SetGroupActivity.this);
                }
                mOrgSelectAdapter.notifyDataSetChanged();
            }

            @Override
            public void over(boolean success) {

            }
        });

    }


    @Override
    public void OnItemClick(Object obj, int position) {

    }

    @Override
    public void OnItemClick(Object obj) {

    }
}
