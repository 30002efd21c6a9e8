/*
 * Backs a spinner with a mutable list of items, each shown as text through the trans function.
 * With showSelect on, the closed view is tinted and shows a dropdown arrow when there is more than
 * one item. The dropdown row at selectPosition is tinted differently from the other rows. Without
 * showSelect, both views use the plain row layout.
 */
package com.xa.heard.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.xa.heard.R

class SpinnerSingleShowAdapter<T> @JvmOverloads constructor(
    private var context: Context,
    private var objects: MutableList<T>,
    private val showSelect: Boolean = false,
    val trans: (T) -> String
) : BaseAdapter() {
    /**
     * Row index highlighted in the dropdown; it is set only through setSelect.
     */
    private var selectPosition = 0
    private var viewLayout = R.layout.item_type_serise
    private var dropDownViewLayout = R.layout.item_type_serise_drop
    /**
     * Empties and refills the list given to the constructor, so the caller's list changes too.
     */
    fun updateItems(objects: List<T>) {
        this.objects.clear()
        this.objects.addAll(objects)
    }

    override fun getCount(): Int {
        return objects.size
    }

    override fun getItem(position: Int): T {
        return objects[position]
    }

    override fun getItemId(position: Int): Long {
        return 0L
    }


    /**
     * Inflates a new row on each call and fills text1 with trans of the item.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View = LayoutInflater.from(context).inflate(viewLayout, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = trans(objects[position])
        if (showSelect)
            view.findViewById<TextView>(android.R.id.text1)?.let {
                it.setTextColor(it.context.resources.getColor(R.color.btn_2hour_color))
                // With exactly one item, no arrow is shown.
                val drawable: Drawable? = if (count == 1) {
                    null
                } else {
                    it.context.resources.getDrawable(R.mipmap.icon_dropdown)
                }
                it.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    drawable,
                    null
                )
            }
        return view
    }

    @JvmOverloads
    fun setLayout(viewLayout: Int, dropDownViewLayout: Int = R.layout.item_type_serise_drop) {
        this.viewLayout = viewLayout
        this.dropDownViewLayout = dropDownViewLayout
    }

    fun setSelect(position: Int) {
        // Only the upper bound is clamped: with 3 items, setSelect(5) stores 3, which matches no
        // row, so no row is highlighted.
        selectPosition = if (position > objects.size) objects.size else position
        notifyDataSetChanged()
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Without showSelect, BaseAdapter's default builds the row through getView.
        if (!showSelect) {
            return super.getDropDownView(position, convertView, parent)
        }
        val view: View = LayoutInflater.from(context).inflate(dropDownViewLayout, parent, false)
        if (position == selectPosition) {
            view.findViewById<TextView>(android.R.id.text1).setTextColor(context.resources.getColor(R.color.btn_2hour_color))
        } else {
            view.findViewById<TextView>(android.R.id.text1).setTextColor(context.resources.getColor(R.color.tv_stre_common))
        }
        view.findViewById<TextView>(android.R.id.text1).text = trans(objects[position])
        return view
    }
}
