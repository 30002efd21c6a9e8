/*
 * Edits the record text held by RecordViewModel. The current text is loaded into the field when
 * the screen opens, and the title bar's finish action writes it back and closes the screen.
 */
package com.xa.heard.activity

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.viewmodel.RecordViewModel
import com.xa.heard.widget.TitleBar
import kotlinx.android.synthetic.main.activity_record_text_editor.*

@Deprecated(message = "已迭代，建议使用RecordTextEditorV2Activity")
class RecordTextEditorActivity : AActivity() {

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_text_editor)
        initTitleBar(mContext.getString(R.string.edit_questionnaire_title))
        mTitleBar.setRightText(R.string.tv_finishl)
        mTitleBar.setRightTextC(R.color.my_blue)
        mTitleBar.setRightOnclick(object : TitleBar.RightCallBack {
            override fun onClick() {
                finishEdit()
            }
        })
        et_record_input.setText(RecordViewModel.getRecordText())
        // Puts the cursor after the loaded text.
        et_record_input.setSelection(et_record_input.text.length)
    }

    private fun finishEdit() {
        // This finish action is the only path in this class that hands the edited text back.
        RecordViewModel.finishRecordText(et_record_input.text.toString())
        finish()
    }
}
