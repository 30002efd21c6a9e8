/*
 * Shows a list of CommonlyGroup entries, each with a name and a poster image, and keeps exactly
 * one row highlighted through the shared selectedIndex. Tapping an unhighlighted row redraws the
 * old and new rows and then hands that group to the callback stored by listener(). The callback
 * should be registered before any tap, since the default does nothing.
 */
package com.xa.heard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.xa.heard.R
import com.xa.heard.model.network.CommonlyGroup
import com.xa.heard.utils.image.ImageLoadUtils

class CommonlyGroupAdapter(
    private val commonlyGroupList: ArrayList<CommonlyGroup>,
    private val column: Int = 4
) : RecyclerView.Adapter<CommonlyGroupAdapter.CommonlyGroupHolder>() {

    /**
     * Starts at 0, so the first row appears selected before any tap. Only the click handler
     * changes it.
     */
    var selectedIndex = 0
        private set
    /**
     * No-op default, so taps made before listener() is called only move the highlight.
     */
    private var openListener : (CommonlyGroup)->Unit = {}

    class CommonlyGroupHolder(itemView: View,column: Int) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Looked up once per holder and reused each time the holder is rebound.
         */
        private val groupName : TextView by lazy{
            itemView.findViewById(R.id.tv_commonly_group_name) as TextView
        }

        private val groupPoster : ImageView by lazy {
            itemView.findViewById(R.id.iv_commonly_group_poster) as ImageView
        }

        fun setGroup(name:String,poster:String){
            groupName.text = name
            ImageLoadUtils.loadImage(itemView.context,poster,groupPoster)
        }

        fun setSelect(isSelect : Boolean){
            itemView.setBackgroundResource(if(isSelect) R.color.f2 else R.color.white)
            groupName.setTextColor(itemView.context.resources.getColor(if(isSelect) R.color.three else R.color.six))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonlyGroupHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_commonly_group,parent,false)
        return CommonlyGroupHolder(view,column)
    }

    override fun getItemCount(): Int {
        return commonlyGroupList.size
    }

    override fun onBindViewHolder(holder: CommonlyGroupHolder, position: Int) {
        val commonlyGroup = commonlyGroupList[position]
        // Inside apply, name, poster and this refer to the group at this position.
        commonlyGroup?.apply {
            holder.setGroup(name,poster)
            holder.setSelect(selectedIndex == position)
            // The position is captured at bind time. For example, with row 0 selected, tapping row
            // 2 redraws row 0 as unselected, stores 2, redraws row 2 as selected and passes group
            // 2 to the callback. Tapping the row that is already selected does nothing.
            holder.itemView.setOnClickListener {
                if(selectedIndex == position) return@setOnClickListener
                notifyItemChanged(selectedIndex)
                selectedIndex = position
                notifyItemChanged(selectedIndex)
                openListener(this)
            }
        }
    }

    /**
     * Replaces any earlier callback, because only one is kept.
     */
    fun listener(openGroup : (CommonlyGroup)->Unit){
        openListener = openGroup
    }

}
