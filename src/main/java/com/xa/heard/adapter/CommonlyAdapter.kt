/*
 * Shows a list of Commonly entries in a RecyclerView, with one row per entry showing its ttsText.
 * The adapter keeps three callbacks, all set together by listener(). onBindViewHolder wires each
 * row's tap, delete and edit icons to those callbacks, passing that row's entry. The edit and
 * delete icons are visible only when the adapter was built with editMode true.
 */
package com.xa.heard.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.R
import com.xa.heard.model.network.Commonly

class CommonlyAdapter(private val commonlyList : ArrayList<Commonly>, private val editMode: Boolean = false)
    : RecyclerView.Adapter<CommonlyAdapter.CommonlyGroupHolder>(){

    /**
     * Each callback defaults to a no-op, so taps do nothing until listener() is called.
     */
    private var clickListener : (Commonly) -> Unit = {}
    private var delListener :  (Commonly) -> Unit = {}
    private var editListener :  (Commonly) -> Unit = {}

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonlyGroupHolder {
        return CommonlyGroupHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_commonly, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return this@CommonlyAdapter.commonlyList.size
    }

    override fun onBindViewHolder(holder: CommonlyGroupHolder, position: Int) {
        val commonly = this@CommonlyAdapter.commonlyList[position]
        // Visibility is set again on every bind because holders are recycled and may still show a
        // previous row's state.
        holder.showEdit(if(commonly != null) this@CommonlyAdapter.editMode else false)
        if(commonly != null){
            holder.setCommonly(commonly.ttsText)
            // The lambda reads the listener field only when tapped, so a later listener() call
            // also affects rows that are already bound.
            holder.itemView.setOnClickListener { this@CommonlyAdapter.clickListener(commonly) }
            holder.delCommonly { this@CommonlyAdapter.delListener(commonly) }
            holder.editCommonly { this@CommonlyAdapter.editListener(commonly) }
        }
    }

    class CommonlyGroupHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lazy lookup runs findViewById once, on first use, and then keeps the view.
         */
        private val commonlyText by lazy { itemView.findViewById(R.id.tv_commonly_text) as TextView }
        private val commonlyIcon by lazy { itemView.findViewById(R.id.iv_icon_commonly) as ImageView }
        private val commonlyDel by lazy { itemView.findViewById(R.id.iv_commonly_delete) as ImageView }

        private val commonlyEdit by lazy { itemView.findViewById(R.id.iv_commonly_edit) as ImageView }

        /**
         * The icon starts hidden and only setCommonly makes it visible.
         */
        init {
            commonlyIcon.visibility = View.GONE
        }

        fun setCommonly(name: String){
            commonlyText.text = name
            commonlyIcon.visibility = View.VISIBLE
        }

        /**
         * Setting a listener replaces the old one, so a recycled holder only reports its latest
         * entry.
         */
        fun delCommonly(click : () -> Unit = {}){
            commonlyDel.setOnClickListener { click() }
        }

        fun editCommonly(click : () -> Unit = {}){
            commonlyEdit.setOnClickListener { click() }
        }

        fun showEdit(isShow: Boolean) {
            commonlyEdit.visibility = if(isShow) View.VISIBLE else View.GONE
            commonlyDel.visibility = if(isShow) View.VISIBLE else View.GONE
        }
    }

    /**
     * Any argument left out resets that callback to a no-op.
     */
    fun listener(clickItem : (Commonly) -> Unit = {}, delItem :  (Commonly) -> Unit = {}, editItem :  (Commonly) -> Unit = {} ){

        this@CommonlyAdapter.clickListener = clickItem
        this@CommonlyAdapter.delListener = delItem
        this@CommonlyAdapter.editListener = editItem
    }
}
