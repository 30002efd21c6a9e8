/*
 * Binds a family resource directory, where two fixed entries sit beside ordinary folders. Each
 * fixed entry opens the family admin's borrowed or purchased list, and only when an admin id is
 * set. Tapping a folder posts a NextDirectory event that carries the item to its subscribers.
 */
package com.xa.heard.adapter;

import android.content.Intent;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.activity.AlreadyBuyActivity;
import com.xa.heard.activity.MyBorrowActivity;
import com.xa.heard.eventbus.NextDirectory;
import com.xa.heard.utils.rxjava.ToastUtil;
import com.xa.heard.utils.rxjava.response.FamilyResResponse;
import com.xa.heard.utils.shared.User;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyDirectoryAdapter extends BaseQuickAdapter<FamilyResResponse.DataBean.ClassifyListBean, BaseViewHolder> {
    public FamilyDirectoryAdapter(int layoutResId, List<FamilyResResponse.DataBean.ClassifyListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FamilyResResponse.DataBean.ClassifyListBean item) {

        // id -1 is the borrowed entry, -2 the purchased entry, anything else a folder
        if(item.getId()==-1)
        {
            helper.setImageResource(R.id.iv_icon,R.mipmap.family_icon_borrow);
        }else if(item.getId()==-2)
        {
            helper.setImageResource(R.id.iv_icon,R.mipmap.family_icon_purchased);
        }else {
            helper.setImageResource(R.id.iv_icon,R.mipmap.family_icon_folder);
        }
        helper.getView(R.id.cl_item).setOnClickListener(view->{
            // Fixed entries need User.familyAdminId() to be other than 0. With 0, a toast is shown
            // and nothing opens.
            if(item.getId()==-1||item.getId()==-2)
            {
                if(User.familyAdminId()==0)
                {
                    ToastUtil.show(R.string.admin_id_error);
                }else {
                    skip(item.getId());
                }
            }else{
                // Folders are not opened here; the event carries the whole item to whoever
                // subscribes.
                NextDirectory nextDirectory=new NextDirectory();
                nextDirectory.item=item;
                EventBus.getDefault().post(nextDirectory);
            }
        });

        helper.setText(R.id.tv_dir_name,item.getClassify_name());
    }


    /**
     * Maps -1 to MyBorrowActivity and -2 to AlreadyBuyActivity, and passes the admin id to both as
     * "userId". Any other id does nothing, though convert only calls this method with these two
     * ids.
     */
    private void skip(long classifyId)
    {
        if(classifyId==-1)
        {
            Intent intent=new Intent(mContext, MyBorrowActivity.class);
            intent.putExtra("userId", User.familyAdminId());
            mContext.startActivity(intent);

        }else if(classifyId==-2)
        {
            Intent intent=new Intent(mContext, AlreadyBuyActivity.class);
            intent.putExtra("userId", User.familyAdminId());
            mContext.startActivity(intent);
        }
    }
}
