/*
 * Binds each resource search result to a list row, showing its name, description, play count and a
 * rounded poster image. The adapter only renders rows; the row layout is passed in by the caller.
 */
package com.xa.heard.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.xa.heard.R;
import com.xa.heard.utils.image.ImageLoadUtils;
import com.xa.heard.utils.rxjava.response.SearchContentGroupResponse;

import java.util.List;

public class TeacherAllResAdapter extends BaseQuickAdapter<SearchContentGroupResponse.ResData, BaseViewHolder> {

    public TeacherAllResAdapter(int layoutResId, @Nullable List<SearchContentGroupResponse.ResData> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder holder, SearchContentGroupResponse.ResData item) {

        holder.setText(R.id.tv_name,item.getName())//资源名称
        .setText(R.id.tv_content,item.getDescr())//资源内容
        .setText(R.id.tv_listen,mContext.getString(R.string.audio_much_pop_listen).replace("*",""+item.getPlay_times()));//听过次数
        // A null poster is swapped for an empty string, so the image loader is never handed null.
        ImageLoadUtils.loadRoundIcon(mContext, item.getPoster() != null ? item.getPoster() : "", (ImageView) holder.getView(R.id.img_res));
    }

}
