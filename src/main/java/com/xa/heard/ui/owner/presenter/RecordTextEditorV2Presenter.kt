/*
 * Presenter for the record text editor view: newInstance attaches the view, and the class adds
 * nothing beyond APresenter.
 */
package com.xa.heard.ui.owner.presenter

import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.owner.view.RecordTextEditorV2View

class RecordTextEditorV2Presenter: APresenter<RecordTextEditorV2View>() {

    companion object {
        fun newInstance(v: RecordTextEditorV2View): RecordTextEditorV2Presenter {
            return RecordTextEditorV2Presenter().apply {
                mView = v
            }
        }

        const val TAG = "RecordTextEditorV2Presenter"
    }


}
