/*
 * Binds a two-level, expandable question-bank directory in a list: first-level Level0Item rows
 * expand or collapse their children, and second-level Level1Item rows open
 * ListeningPracticeModeActivity. Both levels are gated, the header by isBuy and its position, the
 * lesson by isOpen, and a locked row shows the purchase dialog from QuestionBankDirectoryPresenter
 * instead. Open lessons also show a progress label worked out from how many of their status
 * entries equal 1.
 */
package com.xa.heard.ui.questionbank.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.xa.heard.R
import com.xa.heard.ui.questionbank.activity.ListeningPracticeModeActivity
import com.xa.heard.ui.questionbank.bean.Level0Item
import com.xa.heard.ui.questionbank.bean.Level1Item
import com.xa.heard.ui.questionbank.presenter.QuestionBankDirectoryPresenter
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.shared.User

class TestQuestionBankDirectoryAdapter(data: List<MultiItemEntity>):
        BaseMultiItemQuickAdapter<MultiItemEntity,BaseViewHolder>(data){
    companion object{
        //第一级
        const val ITEM_FIRST_LEVEL = 1
        //第二级
        const val ITEM_SECOND_LEVEL = 2
    }

    /**
     * Each item's itemType must equal one of these constants, because the adapter picks the row
     * layout by that value.
     */
    init {
        addItemType(ITEM_FIRST_LEVEL,R.layout.adapter_question_directory_level_1_item)
        addItemType(ITEM_SECOND_LEVEL,R.layout.adapter_question_directory_level_2_item)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType){
            ITEM_FIRST_LEVEL -> {
                item as Level0Item
                helper.setText(R.id.tv_title_level_0,item.title)
                    .setBackgroundRes(R.id.cons_bg_level_0,if (!item.isExpanded) R.drawable.bg_rounded_tbr_tbl else R.drawable.bg_rounded_tr_tl)

                // Since && binds tighter than ||, this reads isBuy == true || (isBuy == false &&
                // position 0), so a null isBuy is locked even in the first row.
                if (item.isBuy == true || item.isBuy == false && helper.adapterPosition == 0){
                    helper.setBackgroundRes(R.id.img_more_direction,if (!item.isExpanded) R.mipmap.icon_arrow_down else R.mipmap.icon_arrow_on)
                            .setTextColor(R.id.tv_title_level_0,0xff000000.toInt())
                } else {
                    helper.setBackgroundRes(R.id.img_more_direction,R.mipmap.icon_question_lock)
                            .setTextColor(R.id.tv_title_level_0,0xff999999.toInt())
                }

                // The position is read when the click happens rather than at bind time, because
                // expanding or collapsing an earlier header shifts the rows below it.
                helper.itemView.setOnClickListener {
                    if (item.isBuy == true || item.isBuy == false && helper.adapterPosition == 0){
                        val adapterPosition = helper.adapterPosition
                        if (item.isExpanded) {
                            collapse(adapterPosition)
                        } else {
                            expand(adapterPosition)
                        }
                    } else {
                        QuestionBankDirectoryPresenter.newInstance().showBuyListenGoodsDialog(mContext)
                    }
                }
            }

            ITEM_SECOND_LEVEL -> {
                item as Level1Item
                // Only when isFood is true does the row get the rounded bottom corners; any other
                // value, null included, gives the plain background.
                helper.setText(R.id.tv_level_2_name,item.questionBankData?.classHourInfo?.className)
                    .setBackgroundRes(R.id.cons_bg_level_1,if (item.isFood == true) R.drawable.bg_rounded_br_bl else R.drawable.bg_rounded_nulll)

                // The flag passed to setGone is the visible state, so an open lesson shows the
                // status label and hides img_more_direction, and a locked one does the reverse.
                if (item.isOpen == true){
                    helper.setGone(R.id.tv_study_type,true)
                            .setGone(R.id.img_more_direction,false)
                            .setTextColor(R.id.tv_level_2_name,0xff1e1e1e.toInt())

                    //章节回答完成情况
                    var answerNumber = 0
                    // Counts the entries whose status is 1; a null list leaves the count at 0.
                    item.questionBankData?.status?.let {
                        it.forEach { dataStatus ->
                            if (dataStatus.status == 1){
                                ++answerNumber
                            }
                        }
                    }

                    // The school check runs after the visibility set above, so for school users it
                    // decides the final visibility of the status label.
                    if (User.isSchool()){
                        helper.setGone(R.id.tv_study_type,false)
                    } else {
                        helper.setGone(R.id.tv_study_type,true)
                    }

                    // For example, with 4 entries a count of 0 shows not started, 2 shows in
                    // progress and 4 shows finished; the !! below is reached only when the count
                    // is above 0, so the list is non-null there.
                    if (answerNumber == 0){
                        helper.setText(R.id.tv_study_type, mContext.getString(R.string.did_not_earning))
                                .setTextColor(R.id.tv_study_type,0xff000000.toInt())
                                .setBackgroundRes(R.id.tv_study_type,R.drawable.bg_question_directory_not_learn)
                    } else if (answerNumber < item.questionBankData?.status?.size!!){
                        helper.setText(R.id.tv_study_type,mContext.getString(R.string.in_the_study))
                                .setTextColor(R.id.tv_study_type,0xff1e94d4.toInt())
                                .setBackgroundRes(R.id.tv_study_type,R.drawable.bg_question_directory_have_learn)
                    } else if (answerNumber == item.questionBankData?.status?.size!!){
                        helper.setText(R.id.tv_study_type,mContext.getString(R.string.has_been_earning))
                                .setTextColor(R.id.tv_study_type,0xff333333.toInt())
                                .setBackgroundRes(R.id.tv_study_type,R.drawable.bg_question_directory_have_learn)
                    }
                } else {
                    helper.setGone(R.id.tv_study_type,false)
                            .setGone(R.id.img_more_direction,true)
                            .setTextColor(R.id.tv_level_2_name,0xff999999.toInt())
                }

                // The extra keys must match what ListeningPracticeModeActivity reads; the lesson
                // data is passed as a JSON string, and is_buy_product carries isOver.
                helper.itemView.setOnClickListener {
                    if (item.isOpen == true){
                        mContext.startActivity(Intent(mContext,ListeningPracticeModeActivity::class.java)
                        .putExtra("QuestionBankDataJson",ClassOrJsonUtils.toJson(item.questionBankData))
                        .putExtra("class_hour_id",item.classHourId)
                        .putExtra("product_id",item.productId)
                        .putExtra("is_buy_product",item.isOver))
                    } else {
                        QuestionBankDirectoryPresenter.newInstance().showBuyListenGoodsDialog(mContext)
                    }
                }
            }

        }
    }
}
