/*
 * A RecyclerView adapter that lists records with name, formatted duration and a rounded poster,
 * and has two modes. In normal mode, taps on the row, poster and menu icon go to callbacks
 * registered through onClick. In select mode, checkboxes appear and a row tap adds or removes that
 * record in selectItems, then reports the new selection. The callbacks default to no-ops, so rows
 * can be bound before anything is registered. Mode and selection changes rebind every row.
 */
package com.xa.heard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.model.network.ResBean
import com.xa.heard.utils.TimeUtils

import kotlinx.android.synthetic.main.adapter_record.view.*

class RecordListAdapter @JvmOverloads constructor(
    private val isUpload: Boolean,
    private val needPlay: Boolean,
    val data: MutableList<ResBean.ItemsBean> = mutableListOf()
) : RecyclerView.Adapter<RecordListAdapter.RecordTopicViewHolder>() {
    private var onItemClick: (ResBean.ItemsBean) -> Unit = {}
    private var onMoreClick: (ResBean.ItemsBean) -> Unit = {}
    private var playListener: (ResBean.ItemsBean) -> Unit = {}
    private var onSelectChange: (Int, ArrayList<ResBean.ItemsBean>) -> Unit = { _, _ -> }
    private var onStateChange: (Boolean) -> Unit = {}
    var inSelectMode = false
        private set
    // Membership is tested with contains and remove, so ItemsBean equality decides which rows show
    // as checked. The onSelectChange callback receives this same list.
    var selectItems = ArrayList<ResBean.ItemsBean>()
        private set

    class RecordTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Kept so that selectMode can reattach the menu and poster listeners after clearing them.
         */
        private var moreClick: () -> Unit = {}
        private var play: () -> Unit = {}
        fun init(isUpload: Boolean, needPlay: Boolean) {
            itemView.iv_record_menu_more?.apply {
                setImageResource(if (isUpload) R.drawable.icon_upload else R.mipmap.playlist_more)
            }
        }

        fun setTopic(record: ResBean.ItemsBean, onPlay: () -> Unit = {}) {
            play = onPlay
            itemView.apply {
                tv_record_item_name.text = record.name
                tv_record_item_duration.text = "时长: ${TimeUtils.secToTime(record.duration)}"
                iv_record_pic.loadRoundIcon(record.poster ?: "")
                iv_record_pic.setOnClickListener { play() }
                // With clicking disabled, the checkbox leaves the tap to the row listener, which
                // does the toggling.
                cb_record_item_select.isClickable = false
            }
        }

        fun onMoreClick(onMoreClick: () -> Unit) {
            moreClick = onMoreClick
            itemView.iv_record_menu_more.setOnClickListener { onMoreClick() }
        }

        fun selectMode(inSelectMode: Boolean, needPlay: Boolean) {
            itemView.apply {
                cb_record_item_select.visibility = if (inSelectMode) View.VISIBLE else View.GONE
                iv_record_play.visibility =
                    if (!needPlay || inSelectMode) View.GONE else View.VISIBLE
                // In select mode both listeners are cleared, leaving only the row tap to act.
                iv_record_menu_more.setOnClickListener(if (inSelectMode) null else View.OnClickListener { moreClick() })
                iv_record_pic.setOnClickListener(if (!inSelectMode) View.OnClickListener { play() } else null)
            }
        }

        fun setSelect(select: Boolean) {
            itemView.cb_record_item_select.isChecked = select
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordTopicViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_record, parent, false)
        return RecordTopicViewHolder(v)
    }

    override fun getItemCount(): Int = data.size

    override fun onBindViewHolder(holder: RecordTopicViewHolder, position: Int) {
        val bean = data[position]
        holder.init(isUpload, needPlay)
        holder.selectMode(inSelectMode, needPlay)
        // setTopic runs after selectMode and sets the poster listener again, so the play callback
        // checks inSelectMode itself.
        holder.setTopic(bean) {
            if (!inSelectMode)
                playListener(bean)
        }
        holder.setSelect(selectItems.contains(bean))
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!inSelectMode) onItemClick(bean)
                else {
                    if (selectItems.contains(bean)) selectItems.remove(bean)
                    else selectItems.add(bean)
                    // For example, a row tap in select mode with an empty selection adds the bean
                    // and reports (position, [bean]). Then every row rebinds so its checkbox
                    // matches selectItems.
                    onSelectChange(position, selectItems)
                    notifyDataSetChanged()
                }
            }
        })

        // Guarded for the same reason as play, because the holder may hold this listener while
        // select mode is on.
        holder.onMoreClick {
            if (!inSelectMode)
                onMoreClick(bean)
        }
    }

    fun onClick(
        onItemClick: (ResBean.ItemsBean) -> Unit = {},
        onPlay: (ResBean.ItemsBean) -> Unit = {},
        onMoreClick: (ResBean.ItemsBean) -> Unit = {}
    ) {
        this.onItemClick = onItemClick
        this.onMoreClick = onMoreClick
        this.playListener = onPlay
    }

    fun onSelectChange(
        onChange: (Int, ArrayList<ResBean.ItemsBean>) -> Unit,
        onStateChange: (Boolean) -> Unit = {}
    ) {
        this.onSelectChange = onChange
        this.onStateChange = onStateChange
    }

    fun enterSelectMode() {
        // Runs before the flag changes, so the listener still reads the old inSelectMode.
        onStateChange(true)
        inSelectMode = true
        notifyDataSetChanged()
    }

    fun exitSelectMode() {
        onStateChange(false)
        // The selection is emptied without calling onSelectChange.
        selectItems.clear()
        inSelectMode = false
        notifyDataSetChanged()
    }

    fun selectAll(selectAll: Boolean) {
        // This replaces the whole selection with every item in data, or with none, and it does not
        // call onSelectChange.
        selectItems.clear()
        if (selectAll) selectItems.addAll(data)
        notifyDataSetChanged()
    }
}
