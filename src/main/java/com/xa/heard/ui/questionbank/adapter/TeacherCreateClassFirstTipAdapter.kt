/*
 * Binds class-creation choices in one of four modes chosen by adapterType. For PERIOD, GRADE and
 * CLASS, a row shows the matching field, reacts to taps only when canCheck is set, and reflects
 * checked through its background and text color. CHASED rows show grade plus classes and report
 * taps on the check icon instead. getCheckedItem and getCheckedItems read the checked flags back
 * from data.
 */
package com.xa.heard.ui.questionbank.adapter

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.ui.questionbank.bean.TeacherCreateClassFirstTipItemBean

class TeacherCreateClassFirstTipAdapter(
    val adapterType: Int,
    data: MutableList<TeacherCreateClassFirstTipItemBean>,
    val clickCallback: (Int, TeacherCreateClassFirstTipItemBean) -> Unit,
) :
    BaseQuickAdapter<TeacherCreateClassFirstTipItemBean, BaseViewHolder>(
        R.layout.item_teacher_create_class_first_tip,
        data
    ) {
    /**
     * Values for adapterType; any other value matches no branch of convert, so the row is left
     * unbound.
     */
    companion object {

        const val PERIOD = 0
        const val GRADE = 1
        const val CLASS = 2
        const val CHASED = 3
    }



    override fun convert(holder: BaseViewHolder, item: TeacherCreateClassFirstTipItemBean) {
        with(holder) {
            when (adapterType) {
                PERIOD, GRADE, CLASS -> {
                    val clickView = getView<View>(R.id.cl_item_container)

                    // Items that cannot be checked get no click listener. Because holders are
                    // reused, a listener set on an earlier bind is cleared here.
                    if (item.canCheck) {
                        clickView.setOnClickListener {
                            clickCallback.invoke(holder.adapterPosition, item)
                        }
                    } else {
                        clickView.setOnClickListener(null)
                    }

                    // The background follows checked whatever canCheck is, so a disabled item that
                    // is checked still shows the check background.
                    val background = if (item.checked) {
                        R.drawable.bg_teacher_create_item_check
                    } else {
                        R.drawable.bg_teacher_create_item_normal
                    }
                    clickView.setBackgroundResource(background)

                    val textView = getView<TextView>(R.id.tv_item_name)
                    // adapterType is one of the three modes here, so else covers CLASS; in GRADE
                    // mode an item shows item.grade.
                    textView.text = when (adapterType) {
                        PERIOD -> item.period
                        GRADE -> item.grade
                        else -> item.classes
                    }
                    // Disabled items get color_B8B8B8 whatever their checked state, while enabled
                    // items are white when checked and color_333333 otherwise.
                    if (item.canCheck) {
                        textView.setTextColor(
                            textView.context.resources.getColor(
                                if (item.checked) R.color.white else R.color.color_333333
                            )
                        )
                    } else {
                        textView.setTextColor(textView.context.resources.getColor(R.color.color_B8B8B8))
                    }

                    // Only CLASS rows toggle the check icon; the other modes leave its visibility
                    // alone.
                    if (adapterType == CLASS) {
                        getView<View>(R.id.iv_check).visibility =
                            if (item.checked) View.VISIBLE else View.GONE
                    }
                }
                CHASED -> {
                    val clickView = getView<View>(R.id.cl_item_container)
                    clickView.setBackgroundResource(R.drawable.bg_teacher_create_item_show)
                    val textView = getView<TextView>(R.id.tv_item_name)
                    // For grade "2" and classes "3" the label reads "23", with no separator.
                    textView.text = item.grade + item.classes
                    textView.setTextColor(textView.resources.getColor(R.color.my_blue))

                    val ivCheck = getView<View>(R.id.iv_check)
                    ivCheck.visibility = View.VISIBLE
                    // In this mode the callback is tied to the check icon rather than the whole
                    // container.
                    ivCheck.setOnClickListener {
                        clickCallback.invoke(holder.adapterPosition, item)
                    }
                }
            }
        }
    }

    /**
     * 获取选中的Item
     */
    fun getCheckedItem(): TeacherCreateClassFirstTipItemBean? {
        // Returns the first checked item in list order, or null when none is checked.
        return data.firstOrNull { it.checked }
    }

    fun getCheckedItems(): List<TeacherCreateClassFirstTipItemBean> {
        // Returns every checked item in list order, or an empty list when none is checked.
        return data.filter { it.checked }
    }
}
