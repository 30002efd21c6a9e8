/*
 * Renders questionnaire rows showing each item's content, with edit and delete icons that pass the
 * bound item to callbacks registered through listener(). The isShowMod flag, fixed at
 * construction, decides whether those icons and the play view are shown, and the common icon gets
 * the opposite setting. Both callbacks start as no-ops, so clicks before listener() is called do
 * nothing.
 */
package com.xa.heard.ui.questionbank.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.utils.rxjava.response.questionbank.SelectQuestionnaireResponse.Questionnaire

class QuestionnaireAdapter(layoutId: Int, data: MutableList<Questionnaire>, private val isShowMod: Boolean): BaseQuickAdapter<Questionnaire, BaseViewHolder>(layoutId, data) {

    private var deleteListener: (Questionnaire) -> Unit = {}
    private var editListener: (Questionnaire) -> Unit = {}

    override fun convert(holder: BaseViewHolder, item: Questionnaire) {
        with(holder){
            setText(R.id.tv_questionnaire_text,item.content)
            getView<ImageView>(R.id.iv_questionnaire_edit).setOnClickListener {
                editListener(item)
            }
            getView<ImageView>(R.id.iv_questionnaire_delete).setOnClickListener {
                deleteListener(item)
            }
            setVisible(R.id.iv_questionnaire_edit, isShowMod)
            setVisible(R.id.iv_questionnaire_delete, isShowMod)
            setGone(R.id.iv_icon_commonly, !isShowMod)
            setVisible(R.id.jv_video_play, isShowMod)
        }
    }

    /**
     * Replaces both callbacks at once; a parameter that is left out resets that callback to a
     * no-op rather than keeping the earlier one.
     */
    fun listener(
        deleteListener: (Questionnaire) -> Unit = {},
        editListener: (Questionnaire) -> Unit = {}
    ) {
        this.deleteListener = deleteListener
        this.editListener = editListener
    }
}
