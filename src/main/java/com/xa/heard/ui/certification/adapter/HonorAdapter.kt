package com.xa.heard.ui.certification.adapter

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R

/**
 * The teacher's honors as editable rows: each row's input writes its text back into its bean, so
 * the list itself holds what the teacher typed.
 */
class HonorAdapter(data: MutableList<HonorBean>) :
    BaseQuickAdapter<HonorAdapter.HonorBean, BaseViewHolder>(R.layout.adapter_honor_item, data) {

    data class HonorBean(var content: String = "")

    override fun convert(helper: BaseViewHolder, item: HonorBean) {
        val input = helper.getView<EditText>(R.id.edt_honor)
        (input.tag as? TextWatcher)?.let { input.removeTextChangedListener(it) }
        input.setText(item.content)
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                item.content = s?.toString() ?: ""
            }
        }
        input.addTextChangedListener(watcher)
        input.tag = watcher
    }

    /** Adds one row at the end. */
    fun addNewData(data: HonorBean) {
        addData(data)
    }
}
