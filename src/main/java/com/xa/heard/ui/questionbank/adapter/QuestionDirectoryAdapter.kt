/*
 * Binds QuestionBankDirectoryActivity.RvAndRvBean items to rows of the given layout. convert sets
 * no views, so each row shows its layout exactly as inflated.
 */
package com.xa.heard.ui.questionbank.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.ui.questionbank.activity.QuestionBankDirectoryActivity

class QuestionDirectoryAdapter(layoutResId: Int, data: MutableList<QuestionBankDirectoryActivity.RvAndRvBean>) : BaseQuickAdapter<QuestionBankDirectoryActivity.RvAndRvBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: QuestionBankDirectoryActivity.RvAndRvBean) {

    }
}
