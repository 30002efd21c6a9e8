/*
 * Shows a student the teacher's evaluation of their work, read-only, from a
 * MsgListResponse.DataBean passed under "evaluation". It fills the rating, the congratulation
 * line, the title, description, duration, poster and teacher comment, and offers a play button
 * that sends the work to the player.
 */
package com.xa.heard.activity

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.asResBeanItem
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.response.MsgListResponse
import kotlinx.android.synthetic.main.activity_res_evaluation_stu.*

class ResEvaluationStuActivity : AActivity() {
    // An empty DataBean is used when the extra is missing, so the bindings below never read null.
    private val evaluation by lazy { intent.getParcelableExtra<MsgListResponse.DataBean>("evaluation") ?: MsgListResponse.DataBean() }
    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_res_evaluation_stu)
        initTransparentTitleBar(mContext.getString(R.string.work_evaluation))
        val evaluate = evaluation
        // Both starNum and rating take the grade, and the grade also replaces "*" in the
        // congratulation text, so grade 5 puts "5" into that line.
        rb_res_rating_stu.starNum = evaluate.grade
        rb_res_rating_stu.rating = evaluate.grade
        tv_res_rating_desc.text = mContext.getString(R.string.congratulations_work_have_stars)
                .replace("*", evaluate.grade.toString())
        // 标题
        tv_res_title_stu.text = evaluate.res_name
        // 描述
        tv_res_descr_stu.text = evaluate.works_remark
        // 时长
        tv_res_duration_stu.text = mContext.getString(R.string.time_at)
                .replace("*", TimeUtils.secToTime(evaluate.duration))
        // 海报
        iv_res_poster_stu.loadRoundIcon(evaluate.poster)

        //老师评论
        tv_teacher_message.text = evaluate.comment

        // 试听
        iv_res_play_stu.setOnClickListener { sendMsg(arrayListOf(evaluation.asResBeanItem())) }
    }

    // Null-safe, so nothing happens when no bottom player view exists.
    override fun onResume() {
        super.onResume()
        bottomPlayView?.setResume()
    }
}
