/*
 * Shows a read-only list of failure entries, one row each with the FailInfo title and message. The
 * list is private and nothing here changes it, so rows come only from the constructor argument.
 * The default argument gives an empty list and so no rows.
 */
package com.xa.heard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.model.network.FailInfo

import java.util.ArrayList

class PlayFailInfoAdapter(
    private val failInfos:MutableList<FailInfo> = ArrayList()
): RecyclerView.Adapter<PlayFailInfoAdapter.ViewHolder>() {



    /**
     * The row is inflated with the parent's context and attachToRoot false, because RecyclerView
     * attaches rows itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.adapter_play_fail_info,
                parent,
                false)
        )
    }

    override fun getItemCount() = failInfos.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setFailInfo(failInfos[position])
    }

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        /**
         * Both TextViews are looked up once per holder and reused on each rebind, so setFailInfo
         * does no view lookups.
         */
        private val failTitle = itemView.findViewById<TextView>(R.id.tv_title_play_fail_info)
        private val failContent = itemView.findViewById<TextView>(R.id.tv_content_play_fail_info)

        fun setFailInfo(failInfo: FailInfo) {
            failTitle.text = failInfo.title
            failContent.text = failInfo.msg
        }
    }
}
