/*
 * Binds already-added audio items into rows of a drag-capable list, where each row shows a round
 * poster, the name and a duration label. Tapping a row's delete icon removes nothing here. Instead
 * it posts a DeleteRes event carrying the row position, for an EventBus subscriber to act on.
 */
package com.xa.heard.adapter;

import android.util.Log;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.eventbus.DeleteRes;
import com.xa.heard.model.network.ResBean;
import com.xa.heard.utils.PictureQuality;
import com.xa.heard.utils.TimeUtils;
import com.xa.heard.utils.image.ImageLoadUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AlreadyAddAudioAdapter extends BaseItemDraggableAdapter<ResBean.ItemsBean,BaseViewHolder> {
    public AlreadyAddAudioAdapter(int layoutResId, List<ResBean.ItemsBean> list) {
        super(layoutResId, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, ResBean.ItemsBean item) {
        Log.d("show_lg10_push_device", "convert: " + item.getPoster());
        ImageLoadUtils.loadRoundIcon(mContext, PictureQuality.s100(item.getPoster()), (ImageView) helper.getView(R.id.iv), R.drawable.tab_sel_zennetra);
        helper.setText(R.id.video_name,  item.getName())
                .setText(R.id.tv_time,  mContext.getString(R.string.time_at).replace("*", TimeUtils.secToTime(item.getDuration())));
        helper.getView(R.id.item_img_delete).setOnClickListener(v -> {
            DeleteRes delete = new DeleteRes();
            // The position is read when the click happens, not when the row was bound, so it stays
            // current after rows are moved by dragging.
            delete.pos = helper.getLayoutPosition();
            EventBus.getDefault().post(delete);
        });
    }
}
