/*
 * Fills rows from string maps. The value stored under each key in form is written into the view id
 * at the same index in to, and a tap reports the row position and its map. A second constructor
 * first turns any list of T into such maps with parse. setChoose picks one position whose given
 * view is shown while other rows hide it.
 */
package com.xa.heard.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

class SimpleAdapter<T>(
        layoutRes: Int,
        datas: List<Map<String, String>>,
        val form: Array<String>,
        val to: IntArray,
        val itemClick: (Int, Map<String, String>) -> Unit = {_,_->}
) : BaseQuickAdapter<Map<String, String>, BaseViewHolder>(layoutRes, datas) {

    constructor(layoutRes: Int, datas: List<T>, parse: (T) -> Map<String, String>,
                form: Array<String>,
                to: IntArray,
                itemClick: (Int, Map<String, String>) -> Unit = {_,_->}) : this(layoutRes,datas.map(parse),form,to,itemClick)

    private var selResId = 0
    private var selectedItem = -1
    override fun convert(helper: BaseViewHolder, item: Map<String, String>) {
        // to must have at least as many entries as form, because each key index is also used as an
        // index into to.
        form.forEachIndexed { index, s ->
            helper.setText(to[index],item[s])
        }

        helper.itemView.setOnClickListener {
            itemClick(helper.adapterPosition,item)
        }
        try {
            // setGone shows the view only for the selected row and hides it in all the others.
            // Until setChoose runs, selResId is 0, so the lookup can throw, and the catch keeps
            // the text and click binding above in place.
            helper.setGone(selResId,selectedItem == helper.adapterPosition)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setChoose(selectedPosition: Int, selResId: Int) {
        if (selectedPosition >= 0 && selectedPosition <= itemCount) {
            this.selectedItem = selectedPosition
            this.selResId = selResId
            notifyDataSetChanged()
        }
    }
}
