/*
 * Renders teacher rows inside a swipe-to-reveal layout, with a delete button that removes the
 * tapped teacher from the adapter's data. Each row shows name plus school, grade plus learning
 * section, and an image from a fixed remote address shared by all rows. Image options are built
 * once in the constructor and reused on every bind.
 */
package com.xa.heard.adapter;

import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.xa.heard.R;
import com.xa.heard.model.bean.TeacherData;

import java.util.List;

public class TeacherDataAdapter extends BaseQuickAdapter<TeacherData, BaseViewHolder> {
    /**
     * Glide options shared by every row: a rounded-corner transform, with the decoded image sized
     * to 300x300 pixels.
     */
    RequestOptions options;
    RoundedCorners roundedCorners;
    private boolean isdown = true;

    public TeacherDataAdapter(int layoutResId, @Nullable List<TeacherData> data) {
        super(layoutResId, data);
        // The corner radius is 20 pixels.
        roundedCorners = new RoundedCorners(20);
        options = RequestOptions.bitmapTransform(roundedCorners).override(300, 300);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final TeacherData item) {
        final SwipeRevealLayout swipeRevealLayout = helper.getView(R.id.swipe_layout);
        // Rows are recycled, so a row that was swiped open before must be closed again before it
        // shows another teacher.
        swipeRevealLayout.close(true);
        helper.setText(R.id.tv_teacher_name, item.getTeacher_name()+" "+ item.getSchool_name());
        helper.setText(R.id.tv_grade,item.getGrade()+" "+ item.getLearning_section());
        // With BaseViewHolder.setGone, passing true makes the view visible, not gone.
        helper.setGone(R.id.btn_delete, true); // the shared row's 删除 is this adapter's alone
        ((Button) helper.getView(R.id.btn_delete)).setOnClickListener(view -> {
            // The index is looked up from the current data at click time, not captured at bind
            // time, because earlier removals shift positions.
            remove(getData().indexOf(item));
        });
        ImageView img = helper.getView(R.id.img);
        Glide.with(mContext)
                .asDrawable()
                .load("https://t7.baidu.com/it/u=4162611394,4275913936&fm=193&f=GIF")
                .apply(options)
                .into(img);

        helper.getView(R.id.front_layout).setOnClickListener(view -> {

        });
    }
}
