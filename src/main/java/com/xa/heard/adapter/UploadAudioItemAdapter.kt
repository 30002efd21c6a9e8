/*
 * Lists picked media files for upload, showing each file's name and duration string, with a
 * progress label that is reset to "0%" on every bind.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennetra.utillib.mediapicker.MediaFile
import com.xa.heard.R

class UploadAudioItemAdapter(layoutResId: Int, data: MutableList<MediaFile>) : BaseQuickAdapter<MediaFile, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: MediaFile) {
        helper.setText(R.id.tv_title, item.name)
                .setText(R.id.tv_progress, "0%")
                .setText(R.id.tv_tv_audio_length, item.getDurationString())
                .setOnClickListener(R.id.iv_delete) {
                    // The row is removed at the holder's current adapter position, and the same
                    // item is then also removed from the data list.
                    remove(helper.adapterPosition)
                    data.remove(item)
                }
    }
}
