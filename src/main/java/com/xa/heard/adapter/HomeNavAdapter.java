/*
 * Binds function-entry items as a circular icon with a name. When the adapter is built with both
 * an activity and a log manager, it wires each row to open that function through UHomePresenter.
 * The two-argument constructor leaves both fields null, so its rows only display.
 */
package com.xa.heard.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.model.manager.LogManager;
import com.xa.heard.model.network.HomeDataBean;
import com.xa.heard.ui.mainlisten.presenter.UHomePresenter;
import com.xa.heard.ui.special.utils.OnNoDoubleClickListener;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.List;

public class HomeNavAdapter extends BaseQuickAdapter<HomeDataBean.HomeModuleBean, BaseViewHolder> {

    private Activity mActivity;
    private LogManager mLogManager;

    public HomeNavAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data){
        super(layoutResId, data);
    }

    public HomeNavAdapter(int layoutResId, List<HomeDataBean.HomeModuleBean> data,Activity activity,
                          LogManager logManager){
        super(layoutResId, data);
        this.mActivity = activity;
        this.mLogManager = logManager;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, HomeDataBean.HomeModuleBean itemBean) {
        ImageLoadUtils.loadCircleIcon(this.mContext,PictureQuality.s100( itemBean.getPic()), (ImageView) baseViewHolder.getView(R.id.tv_nav_icon));
        baseViewHolder.setText(R.id.tv_nav_name, itemBean.getName());

        //加跳转
        if(mActivity != null && mLogManager != null){
            baseViewHolder.itemView.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                protected void onNoDoubleClickListener(View v) {
                    UHomePresenter.Companion.newInstance().onFunctionModelClick(itemBean.getId(),itemBean.getType(),
                            itemBean.getData(),itemBean.getName(),itemBean.getPic(),mContext,mLogManager,mActivity);
                }
            });
        }

    }
}
