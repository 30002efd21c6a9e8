/*
 * Binds a chat-style list of teacher messages in four view types: text, voice, multiple-choice
 * question and playable resource. Each type is drawn by its own helper, which convert picks from
 * the row's view type after filling the shared header (teacher initial, time, source label and
 * avatar click). Voice and resource rows forward taps to the play callback set through
 * onListenDownClick. Question rows build a nested LeaveQuestionAdapter of options and submit the
 * chosen one over HTTP. A partial rebind with the "update_is_play" payload only starts or stops
 * the voice animation instead of redrawing the row.
 */
package com.xa.heard.ui.questionbank.adapter

import android.graphics.Color
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.extension.requestBackOver
import com.xa.heard.extension.startAnim
import com.xa.heard.extension.stopAnim
import com.xa.heard.extension.semantics
import com.xa.heard.ui.questionbank.bean.LeaveQuestionBean
import com.xa.heard.ui.questionbank.constant.ConfigureConstant
import com.xa.heard.ui.ts_relation.activity.TeacherHomePageV2Activity
import com.xa.heard.utils.RvUtil
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.response.questionbank.StuLeaveMessageResponse.StuLeaveMessageBean
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class LeaveMessageAdapter(data: MutableList<StuLeaveMessageBean>) :
    BaseMultiItemQuickAdapter<StuLeaveMessageBean, BaseViewHolder>(data) {
    /**
     * Play callback shared by voice and resource rows; it is a no-op until onListenDownClick
     * replaces it, so taps do nothing before that call.
     */
    private var playListener: (bean: StuLeaveMessageBean, pos: Int) -> Unit = { _, _ -> }

    init {
        // Types 0, 1 and 3 reuse the message layout and differ only in which views their helpers
        // show or hide; type 2 alone uses the question layout.
        addItemType(1, R.layout.adapter_leave_message_item)
        addItemType(0, R.layout.adapter_leave_message_item)
        addItemType(2, R.layout.adapter_leave_question_item)
        addItemType(3, R.layout.adapter_leave_message_item)
    }

    /**
     * 文字
     */
    private fun typeIsText(helper: BaseViewHolder, item: StuLeaveMessageBean) {
        // Text rows hide the voice icon and both resource views, which the shared message layout
        // also contains.
        helper.setText(R.id.tv_chat_content, item.content)
            .setGone(R.id.iv_chat_voice, false)
            .setGone(R.id.img_res_photo, false)
            .setGone(R.id.linear_res_data, false)
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.drawable.icon_blue_text)
    }

    /**
     * 语音
     */
    private fun typeIsVoice(helper: BaseViewHolder, item: StuLeaveMessageBean) {
        // Shows the duration followed by a seconds mark; for example, a duration of 12 gives 12″.
        helper.setText(R.id.tv_chat_content, "${item.duration}″")
            .setVisible(R.id.iv_chat_voice, true)
            .setGone(R.id.img_res_photo, false)
            .setGone(R.id.linear_res_data, false)
        // Without a resource id the duration is replaced by an error message, while the card below
        // still gets its colour and click listener.
        if (TextUtils.isEmpty(item.resId)) {
            helper.setText(
                R.id.tv_chat_content,
                mContext.getString(R.string.leave_message_push_task_error_data)
            )
        }
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.drawable.icon_blue_voice)
        // The card is blue when feedback_status is 0 and grey for any other value.
        helper.getView<CardView>(R.id.card_chat_content).let { cardView ->
            if (item.feedback_status == 0) cardView.setCardBackgroundColor(
                Color.rgb(
                    74,
                    190,
                    241
                )
            )
            else cardView.setCardBackgroundColor(
                Color.rgb(211, 211, 211)
            )
            // adapterPosition is read at tap time rather than bind time, so the callback receives
            // the row's current position even after items are inserted above it.
            cardView.setOnClickListener {
                playListener(item, helper.adapterPosition)
            }

        }
    }

    /**
     * 问题
     */
    private fun typeIsQuestion(helper: BaseViewHolder, item: StuLeaveMessageBean) {
        // Shows the question text, or an error message when that text is empty.
        helper.setText(R.id.tv_chat_content, item.content)
        if (TextUtils.isEmpty(item.content)) {
            helper.setText(
                R.id.tv_chat_content,
                mContext.getString(R.string.leave_message_push_task_error_data)
            )
        }
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.mipmap.push_mesage_question_icon)
        val recyclerView = helper.getView<RecyclerView>(R.id.rv_option_list)
        val tvOption = helper.getView<TextView>(R.id.tv_submit_q)
        // A new option list and nested adapter are created on every bind, so each bind starts
        // again from the options and answer stored on item.
        val optionsList = mutableListOf<LeaveQuestionBean>()
        val questionNormalAdapter = LeaveQuestionAdapter(R.layout.item_question_select, optionsList)
        // Submitting does nothing until an option is checked. The button is disabled while the
        // request runs and is enabled again on a transport failure or a rejected result.
        tvOption.setOnClickListener {
            if (questionNormalAdapter.getHasSelectOption()) {
                tvOption.isEnabled = false
                HttpUtil.user().pushLeaveSelectOption(
                    item.taskId,
                    questionNormalAdapter.getSelectOption(),
                    item.stuId
                )
                    .requestBackOver("提交问卷答案", { isSuccess ->
                        if (!isSuccess) {
                            tvOption.isEnabled = true
                            StandToastUtil.showNewMsg(R.string.submit_error_tips)
                        }
                    }) {
                        // On success the chosen label is stored on the item and the row is
                        // rebound, which shows the submitted state. indexOf finds the item again
                        // because its position may have changed, and headerLayoutCount is added
                        // because adapter positions include header rows.
                        if (it.ret) {
                            item.feedback_answer =
                                questionNormalAdapter.getSelectOption()
                            val itemIndex = data.indexOf(item)
                            if (itemIndex >= 0) notifyItemChanged(itemIndex + headerLayoutCount)
                        } else {
                            tvOption.isEnabled = true
                            StandToastUtil.showNewMsg(it.err_msg)
                        }
                    }
            }
        }

        // An empty feedback_answer means the question is unanswered, so the list and button stay
        // active. Any stored answer disables both and shows the submitted label in translucent
        // white.
        when (TextUtils.isEmpty(item.feedback_answer)) {
            true -> {
                recyclerView.isEnabled = true
                tvOption.isEnabled = true
                tvOption.setText(if (questionNormalAdapter.getHasSelectOption()) R.string.old_user_confirm_submit else R.string.tv_submit_leave_q)
                tvOption.setTextColor(Color.rgb(255, 255, 255))
            }

            false -> {
                recyclerView.isEnabled = false
                tvOption.isEnabled = false
                tvOption.setText(R.string.tv_submitted)
                tvOption.setTextColor(Color.argb(150, 255, 255, 255))
            }
        }

        // options is a comma-separated list, and entry i is labelled with ENGLISH_OPTION[i]. An
        // option starts checked when its label equals feedback_answer, and its checkbox is enabled
        // only while no answer is saved. For example, options "x,y" with an answer equal to
        // ENGLISH_OPTION[1] checks the second row and disables both rows.
        if (!TextUtils.isEmpty(item.options)) {
            val optionList = item.options?.split(",")
            optionList?.let {
                for (i in optionList.indices) {
                    optionsList.add(
                        LeaveQuestionBean(
                            TextUtils.equals(
                                item.feedback_answer,
                                ConfigureConstant.ENGLISH_OPTION[i]
                            ),
                            "${ConfigureConstant.ENGLISH_OPTION[i]}、 ${optionList[i]}",
                            TextUtils.isEmpty(item.feedback_answer)
                        )
                    )
                }
            }
            RvUtil.initRvLinear(recyclerView, mContext)
            // Keeps the button label in step with whether any option is currently checked.
            questionNormalAdapter.setOnSelectCheckBoxEvent(object :
                LeaveQuestionAdapter.OnSelectCheckBoxEvent {
                override fun callback() {
                    tvOption.setText(
                        if (questionNormalAdapter.getHasSelectOption()) R.string.old_user_confirm_submit else R.string.tv_submit_leave_q
                    )
                }
            })
            recyclerView.adapter = questionNormalAdapter
        }
    }


    /**
     * 资源
     */
    private fun typeIsCollection(helper: BaseViewHolder, item: StuLeaveMessageBean) {
        // Resource rows hide the text and voice views and instead show the play image and the
        // resource info block.
        helper.setGone(R.id.tv_chat_content, false)
            .setGone(R.id.iv_chat_voice, false)
            .setGone(R.id.img_res_photo, true)
            .setGone(R.id.linear_res_data, true)
            .setBackgroundRes(R.id.img_res_photo, R.drawable.btn_play_white)
        helper.getView<ImageView>(R.id.iv_chat_type_voice)
            .setImageResource(R.mipmap.detail_btn_push_pre)
        helper.setText(R.id.tv_res_nme, item.resNme)
            .setText(R.id.tv_data_duration, TimeUtils.setToPlayTime(item.duration))
        helper.getView<ImageView>(R.id.img_res_photo).let {
            it.setOnClickListener {
                // Forwards the item and its current position to the play callback, in the same way
                // as voice rows.
                playListener(item, helper.adapterPosition)
            }
        }
    }

    /**
     * The header shows the first character of teacherName followed by the teacher string, or
     * nothing when the name is empty. A createTime containing "T" is first converted by
     * TimeUtils.formatTimeTZ, and the result must match yyyy-MM-dd HH:mm:ss for the parse to
     * succeed. helper is nullable here, hence the safe calls; a null helper matches no type
     * branch.
     */
    override fun convert(helper: BaseViewHolder?, item: StuLeaveMessageBean) {
        //姓名首字
        helper?.setText(
            R.id.tv_teach_name, if (TextUtils.isEmpty(item.teacherName)) "" else item.teacherName.substring(
                0,
                1
            ) + mContext.getString(R.string.teacher)
        )
            ?.setText(
                R.id.tv_chat_time,
                DateTime.parse(
                    if (item.createTime.contains("T")) TimeUtils.formatTimeTZ(item.createTime) else item.createTime,
                    DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                ).semantics()
            )
        helper?.getView<ImageView>(R.id.iv_chat_type_voice)
            ?.setOnClickListener {
                // Opens the teacher home page with the item's orgId and auditId, passing an empty
                // string for either when it is null.
                TeacherHomePageV2Activity.toInstance(
                    mContext, "", item.orgId ?: "", item.auditId ?: ""
                )
            }
        // Any view type other than 0 to 3 leaves the body undrawn.
        when (helper?.itemViewType) {
            1 -> typeIsText(helper, item)
            0 -> typeIsVoice(helper, item)
            2 -> typeIsQuestion(helper, item)
            3 -> typeIsCollection(helper, item)
        }
        // The source label is shown only when from is non-empty.
        helper?.setText(R.id.tv_source, item.from)
            ?.setGone(R.id.tv_source, !TextUtils.isEmpty(item.from))
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: List<Any?>) {
        // "update_is_play" is a partial update: only voice rows (type 0) start or stop the voice
        // icon's drawable animation according to isPlay, and the rest of the row keeps its earlier
        // binding. Any other payload list, including an empty one, triggers a full rebind.
        if (payloads.contains("update_is_play")) {
            if (holder.itemViewType == 0) {
                if ((data[position] as StuLeaveMessageBean).isPlay) holder.getView<ImageView>(R.id.iv_chat_voice).drawable.startAnim()
                else holder.getView<ImageView>(R.id.iv_chat_voice).drawable.stopAnim()
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Replaces the play callback; calling it with no argument resets the callback to a no-op.
     */
    fun onListenDownClick(playListener: (bean: StuLeaveMessageBean, pos: Int) -> Unit = { _, _ -> }) {
        this.playListener = playListener
    }
}
