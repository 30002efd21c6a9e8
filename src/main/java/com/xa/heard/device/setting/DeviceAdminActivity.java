/*
 * Fetches and lists the administrators of one organization, whose id comes from the launching
 * intent's "orgId" extra. initView sets the layout and looks up the views. initData then connects
 * the adapter to the shared adminList and starts the request, so initView has to run first. The
 * reply is appended to adminList and the adapter is told to redraw.
 */
package com.xa.heard.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.xa.heard.AActivity;
import com.xa.heard.R;
import com.xa.heard.adapter.AdminListAdapter;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.OrgAdminResponse;
import com.xa.heard.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdminActivity extends AActivity {

    @BindView(R.id.titleBar)
    TitleBar titleBar;

    AdminListAdapter adapter;

    RecyclerView adminRecycler;

    RelativeLayout noAdmin;

    Intent intent;

    /**
     * The adapter keeps this same list object, so rows change by adding to it and notifying;
     * assigning a new list here would leave the adapter on the old one.
     */
    List<OrgAdminResponse.AdminInfo> adminList = new ArrayList<>();

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_device_admin);
        // Must follow setContentView, because the titleBar view only exists once the layout is
        // inflated.
        ButterKnife.bind(this);
        titleBar.setLeftImage(R.drawable.btn_black_return);
        titleBar.setLeftClickBack(true);
        titleBar.setTitle(mContext.getString(R.string.tv_admin));
        noAdmin = findViewById(R.id.no_admin);
        adminRecycler = findViewById(R.id.admin_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        intent = getIntent();
        adapter = new AdminListAdapter(adminList,this);
        adminRecycler.setLayoutManager(new LinearLayoutManager(this));
        adminRecycler.setAdapter(adapter);
        getAdmin();
    }

    /**
     * 根据orgId来获取管理员列表数据
     */
    void getAdmin(){
        // getStringExtra gives null when the extra is missing, and that value goes to the request
        // unchanged.
        String orgId = intent.getStringExtra("orgId");
        Request.request(HttpUtil.user().orgAdmin(orgId), "", new Result<OrgAdminResponse>() {
            @Override
            public void get(OrgAdminResponse data) {
                // Entries are appended, not replaced, so a second call would list every admin
                // twice. noAdmin is only ever hidden here, so after an empty reply it keeps the
                // visibility the layout gives it.
                adminList.addAll(data.getData());
                adapter.notifyDataSetChanged();
                if(data.getData().size()>0){
                    noAdmin.setVisibility(View.GONE);
                }
            }

            @Override
            public void over(boolean results) {

            }
        });

    }
}
