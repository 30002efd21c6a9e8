/*
 * Renders RecordTopic items into rows inflated from adapter_record_topic, filling each row's name,
 * description, count label and rounded poster. The click listeners call the onItemClick and
 * onMoreClick fields at click time rather than capturing their values, so the caller may assign
 * these fields, directly or through onClick, before or after rows are bound. The showMore flag is
 * fixed at construction and hides or shows the more icon on every row.
 */
package com.xa.heard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.model.network.RecordTopic

class RecordTopicListAdapter(val data: List<RecordTopic>, private val showMore: Boolean) : RecyclerView.Adapter<RecordTopicListAdapter.RecordTopicViewHolder>() {

    var onItemClick: (RecordTopic) -> Unit = {}
    var onMoreClick: (RecordTopic) -> Unit = {}

    /**
     * Both secondary constructors default showMore to true, and the no-argument form starts with
     * an empty list, so getItemCount is zero.
     */
    constructor() : this(arrayListOf(), true)
    constructor(data: List<RecordTopic>) : this(data, true)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordTopicViewHolder {
        return RecordTopicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_record_topic, parent, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecordTopicViewHolder, position: Int) {
        val item = data[position]
        holder.showMore(showMore)
        holder.setTopic(item)
        holder.itemView.setOnClickListener { onItemClick(item) }
        holder.onMoreClick { onMoreClick(item) }
    }


    /**
     * Both parameters default to no-ops, so calling onClick with only one lambda resets the other
     * callback to doing nothing.
     */
    fun onClick(onItemClick: (RecordTopic) -> Unit = {}, onMoreClick: (RecordTopic) -> Unit = {}) {
        this.onItemClick = onItemClick
        this.onMoreClick = onMoreClick
    }

    class RecordTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun setTopic(topic: RecordTopic) {
            itemView.findViewById<TextView>(R.id.tv_topic_item_name).text = topic.channelName
            itemView.findViewById<TextView>(R.id.tv_topic_item_desc).text = topic.descr
            // A count of zero or below shows a fallback text instead of a number; for example, a
            // count of 12 renders as "12集".
            itemView.findViewById<TextView>(R.id.tv_topic_item_count).text = if (topic.count > 0) "${topic.count}集" else "暂无资源"
            itemView.findViewById<ImageView>(R.id.tv_topic_pic).loadRoundIcon(topic.poster)
        }

        /**
         * The listener is replaced on every bind, so a recycled holder only reports the item it
         * currently shows.
         */
        fun onMoreClick(onMoreClick: () -> Unit) {
            itemView.findViewById<ImageView>(R.id.iv_record_topic_more).setOnClickListener { onMoreClick() }
        }

        fun showMore(showMore: Boolean) {
            itemView.findViewById<ImageView>(R.id.iv_record_topic_more).visibility = if (showMore) View.VISIBLE else View.GONE
        }
    }
}
