/*
 * Shows upload posters in which a null entry is an add-picture slot and each Uri is a picture with
 * a delete button. The delete and addPic lambdas tell the caller about these actions, while the
 * adapter removes the deleted row itself.
 */
package com.xa.heard.adapter

import android.net.Uri
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.image.ImageLoadUtils

class ResUploadDetailPosterAdapter(layoutResId: Int, data: List<Uri?>, private var delete: () -> Unit = {}, private var addPic: () -> Unit = {}) :
        BaseQuickAdapter<Uri?, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: Uri?) {
        // setGone(id, true) makes a view visible, so a null slot shows only the add frame.
        if (item == null) {
            helper.setGone(R.id.iv_item, false)
                    .setGone(R.id.iv_delete, false)
                    .setGone(R.id.fl_add_pic, true)

            helper.getView<View>(R.id.fl_add_pic).setOnClickListener {
                addPic()
            }
        } else {
            helper.setGone(R.id.iv_item, true)
                    .setGone(R.id.iv_delete, true)
                    .setGone(R.id.fl_add_pic, false)
        }



        // This also runs for the null slot, where the image view has just been hidden.
        ImageLoadUtils.loadRoundIcon(mContext, item, helper.getView<ImageView>(R.id.iv_item))

        //删除照片
        helper.setOnClickListener(R.id.iv_delete) {
            delete()
            remove(helper.adapterPosition)
        }
    }

}
