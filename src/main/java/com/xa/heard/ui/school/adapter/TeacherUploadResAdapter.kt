/*
 * Lists picked media files with name, duration and upload progress, and lets the user remove a
 * file. Progress strings are kept in a map keyed by file id, so they survive view recycling. A
 * partial rebind with the "update_upload_progress_pos" payload refreshes only the progress text.
 */
package com.xa.heard.ui.school.adapter

import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zennetra.utillib.mediapicker.MediaFile
import com.xa.heard.R

class TeacherUploadResAdapter(
    @LayoutRes
    layoutResId: Int,
    data: List<MediaFile>,
) : BaseQuickAdapter<MediaFile, BaseViewHolder>(layoutResId, data) {

    /**
     * Progress text keyed by MediaFile.id. Files with no entry show "0%".
     */
    private val saveProgressData: HashMap<Long, String> = hashMapOf()


    override fun convert(helper: BaseViewHolder, item: MediaFile) {
        helper.setText(R.id.tv_title, item.name)
            .setText(R.id.tv_process, saveProgressData[item.id] ?: "0%")
            .setText(R.id.tv_time, item.getDurationString())
        helper.getView<ImageView>(R.id.iv_close).setOnClickListener {
            remove(helper.adapterPosition)
            // remove() already drops the item at that position.
        }

    }


    /**
     * When the payload key is present, only tv_process is updated from saveProgressData, and the
     * title, time and click listener are left untouched. Any other bind, including one with
     * different payloads, runs the full convert.
     */
    override fun onBindViewHolder(
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.contains(
                "update_upload_progress_pos"
        )) {
            val pos = saveProgressData[data[position].id] ?: "0%"
            holder.setText(R.id.tv_process, pos)
        } else {
            super.onBindViewHolder(holder, position)
        }
    }

    /**
     * Stores the value only. The row shows it on its next full bind or on a payload bind with
     * "update_upload_progress_pos".
     */
    fun savePos(audioId: Long, pos: String) {
        saveProgressData[audioId] = pos
    }
}
