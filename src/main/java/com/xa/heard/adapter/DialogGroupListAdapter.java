/*
 * Lists collection groups in a dialog so that one resource can be moved into the group the user
 * taps. Each row shows the group name, its item count and a cover. A tap sends a collectMove
 * request that moves dataId from fromGroupId to the tapped group. On success it posts refresh
 * events and closes both dialogs it was given; on failure it only shows a toast.
 */
package com.xa.heard.adapter;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.ChangeGroup;
import com.xa.heard.eventbus.RefreshPlaylistDetail;
import com.xa.heard.model.network.HttpResponse;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.HttpUtil;
import com.xa.heard.utils.rxjava.Request;
import com.xa.heard.utils.rxjava.Result;
import com.xa.heard.utils.rxjava.response.CollGroupList;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DialogGroupListAdapter extends BaseQuickAdapter<CollGroupList.GroupItem, BaseViewHolder> {
    private Long fromGroupId;
    private String dataId;
    /**
     * Both dialogs close only after a successful move. On failure they stay open, so another group
     * can be picked.
     */
    private Dialog dialog;
    private Dialog dialogDetail;

    public DialogGroupListAdapter(int layoutResId, List<CollGroupList.GroupItem> data, Long fromGroupId, String dataId, Dialog dialog, Dialog dialogDetail) {
        super(layoutResId, data);
        this.fromGroupId = fromGroupId;
        this.dataId = dataId;
        this.dialog = dialog;
        this.dialogDetail = dialogDetail;
    }

    @Override
    protected void convert(BaseViewHolder holder, CollGroupList.GroupItem item) {
        // The count comes from sum_set with its "_" replaced by the total, e.g. 12.
        holder.setText(R.id.tv_group_name, item.getGroup_name()).setText(R.id.tv_total,mContext.getString(R.string.sum_set).replace("_",""+item.getTotal()));
        holder.itemView.setOnClickListener(v->{
            move(item.getGroup_id());
        });

        // A poster that is null or empty falls back to the default music icon.
        if (TextUtils.isEmpty(item.getPoster()))
            ImageLoadUtils.loadRoundIcon(mContext, R.mipmap.icon_music,(ImageView)holder.getView(R.id.iv_c));
        else
            ImageLoadUtils.loadRoundIcon(mContext, item.getPoster(),(ImageView)holder.getView(R.id.iv_c));

    }



    private void move(Long groupId) {
        // The source and target group ids are sent as strings, so toString is called on both.
        Request.request(HttpUtil.res().collectMove("R",dataId,null,fromGroupId.toString(),groupId.toString()), "移动资源到另一个分组", new Result<HttpResponse>() {
            @Override
            public void over(boolean succeed) {
                if(succeed)
                {
                    EventBus.getDefault().post(new RefreshPlaylistDetail());
                    EventBus.getDefault().post(new ChangeGroup());
                    dialogDetail.dismiss();
                    dialog.dismiss();
                   Toast.makeText(mContext,R.string.move_success,Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(mContext,R.string.move_error,Toast.LENGTH_SHORT).show();
                }
            }

            // The reply body is not used; only the success flag passed to over decides what
            // happens.
            @Override
            public void get(HttpResponse response) {

            }
        });
    }

}
