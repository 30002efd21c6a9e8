/*
 * Lists text-to-speech history entries, each row showing its text and its play time converted from
 * UTC to local time. Every row uses the single view type held in contentType, and that type
 * decides when a row is inflated whether its delete and edit buttons appear. Taps on the row, the
 * edit button or the delete button pass through AntiShake and then report the position, the entry
 * and an operate code to the one registered listener.
 */
package com.xa.heard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.model.network.TtsTextResponse
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.util.AntiShake
import kotlinx.android.synthetic.main.adapter_history_input.view.*
import org.jetbrains.anko.find

class SimpleTextAdapter constructor(
    var texts: ArrayList<TtsTextResponse.TtsText.Tts> = ArrayList()
) :
    androidx.recyclerview.widget.RecyclerView.Adapter<SimpleTextAdapter.ViewHolder>() {

    companion object {
        @JvmStatic
        val TYPE_HISTORY = 1
        @JvmStatic
        val TYPE_COMMON = 2
        @JvmStatic
        val OPERATE_PUT = 17
        @JvmStatic
        val OPERATE_DEL = 18
        @JvmStatic
        val OPERATE_EDIT = 19
    }

    private var itemClickListener: OnItemClickListener? = null
    var contentType = TYPE_COMMON;
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.adapter_history_input, parent, false)
        // Visibility is set only here, so it depends on the view type a holder was created with.
        // TYPE_COMMON shows both buttons and any other type hides both.
        itemView.ib_content_del.visibility = if (viewType == TYPE_COMMON) View.VISIBLE else View.GONE
        itemView.ib_content_edit.visibility = if (viewType != TYPE_COMMON) View.GONE else View.VISIBLE
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return texts.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {
            // Any exception while binding, including an out-of-range position, is printed and the
            // row is left with its previous contents.
            val ttsText = texts.get(position)
            holder.setText(ttsText.ttsText)
            val timeStr = TimeUtils.utc2Local(ttsText.play_time)
            holder.setTime(timeStr)
            // The lambdas capture the position from this bind, so the reported position is the one
            // the row had when it was last bound.
            holder.itemView.setOnClickListener { view ->
                if (AntiShake.instance().check(view.id)) {
                    return@setOnClickListener
                }
                itemClickListener?.onItemClick(position, ttsText, OPERATE_PUT)
            }
            holder.itemView.ib_content_edit.setOnClickListener { view ->
                if (AntiShake.instance().check(view.id)) {
                    return@setOnClickListener
                }
                itemClickListener?.onItemClick(position, ttsText, OPERATE_EDIT)
            }
            holder.itemView.ib_content_del.setOnClickListener { view ->
                if (AntiShake.instance().check(view.id)) {
                    return@setOnClickListener
                }
                itemClickListener?.onItemClick(position, ttsText, OPERATE_DEL)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup runs once per holder on first use and is then reused for later binds.
         */
        val content: TextView by lazy { itemView.find<TextView>(R.id.text1) }
        val timeView: TextView by lazy { itemView.find<TextView>(R.id.tv_content_time) }
        fun setText(text: String) {
            content.text = text
        }

        fun setTime(time: String) {
            timeView.text = time
        }
    }

    /**
     * Every position returns the same type, so the list never mixes rows with and without buttons.
     */
    override fun getItemViewType(position: Int): Int {
        return contentType
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, text: TtsTextResponse.TtsText.Tts, operateType: Int)
    }
}
