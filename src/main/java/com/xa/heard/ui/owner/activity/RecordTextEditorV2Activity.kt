/*
 * Lets the user edit the recording's text. The field is prefilled from RecordViewModel's shared
 * accessor, and the title bar's finish action passes the edited text back through
 * RecordViewModel.finishRecordText and closes, so the result travels through that shared state and
 * not through an activity result.
 */
package com.xa.heard.ui.owner.activity

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.owner.presenter.RecordTextEditorV2Presenter
import com.xa.heard.ui.owner.view.RecordTextEditorV2View
import com.xa.heard.viewmodel.RecordViewModel
import kotlinx.android.synthetic.main.activity_record_text_editor.*

class RecordTextEditorV2Activity : AActivity(),RecordTextEditorV2View {
    private lateinit var mPresenter: RecordTextEditorV2Presenter
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_record_text_editor)
        mPresenter= RecordTextEditorV2Presenter.newInstance(this)
        mPresenter.mContext=mContext
        initTitle()
    }

    private fun initTitle() {
        initTitleBar(mContext.getString(R.string.edit_questionnaire_title))
        mTitleBar.setRightText(R.string.tv_finishl)
        mTitleBar.setRightTextC(R.color.my_blue)
        mTitleBar.setRightOnclick {
            finishEdit()
        }
        et_record_input.setText(RecordViewModel.getRecordText())
        // This puts the cursor after the prefilled text.
        et_record_input.setSelection(et_record_input.text.length)
    }

    private fun finishEdit() {
        RecordViewModel.finishRecordText(et_record_input.text.toString())
        finish()
    }
}
