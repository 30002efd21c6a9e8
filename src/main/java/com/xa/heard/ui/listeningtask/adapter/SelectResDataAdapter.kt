/*
 * Binds chosen task resources in a draggable list, showing a poster, name and duration per row.
 * The delete icon does not remove anything here: it posts a DeleteRes event carrying the row's
 * position for a subscriber to act on.
 */
package com.xa.heard.ui.listeningtask.adapter

import android.view.View
import android.widget.ImageView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.eventbus.DeleteRes
import com.xa.heard.ui.listeningtask.bean.TaskContentItemBean
import com.xa.heard.utils.PictureQuality
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils

import org.greenrobot.eventbus.EventBus

class SelectResDataAdapter(
    @LayoutRes layoutResId: Int,
    list: MutableList<TaskContentItemBean>
) : BaseItemDraggableAdapter<TaskContentItemBean, BaseViewHolder>(layoutResId, list) {

    override fun convert(helper: BaseViewHolder, item: TaskContentItemBean) {
        ImageLoadUtils.loadNotFormatIcon(
            mContext,
            PictureQuality.s100(item.resPos),
            helper.getView<ImageView>(R.id.iv_select_res)
        )

        helper
            .setText(R.id.tv_select_name, item.resName)
            .setText(R.id.tv_select_durn,"时长: ${TimeUtils.secToTime(item.resDuration)}")

        helper.getView<View>(R.id.imageView7).setOnClickListener {
            EventBus.getDefault().post(DeleteRes().apply {
                // The position is read at click time, so it matches the row's place after any drag
                // reordering.
                pos = helper.layoutPosition
            })
        }
    }
}
