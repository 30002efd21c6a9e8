/*
 * Shows one student work for a teacher to grade and comment on, using a DataBean passed in the
 * intent under "message". initView fills the poster, title, description and duration from that
 * bean. When comment_status is 1 it locks the rating bar, swaps the editor for read-only text and
 * hides submit. Submit sends commentWorks only when a non-zero rating and non-empty text are
 * present, and the screen closes only when the request reports success. notifyRating keeps the
 * star-count label in step with the rating bar.
 */
package com.xa.heard.activity

import android.view.View
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.extension.asResBeanItem
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.showCommentMore
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.http.URLHelper
import com.xa.heard.model.network.BaseRes
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.StudentApplyListResponse
import kotlinx.android.synthetic.main.activity_res_evaluation.*

class ResEvaluationActivity : AActivity() {

    // Falls back to an empty DataBean when the extra is absent, so the later field reads never
    // work on null.
    private val evalMsg by lazy {
        intent.getParcelableExtra<StudentApplyListResponse.DataBean>("message") ?: StudentApplyListResponse.DataBean()
    }

    override fun initView() {
        setContentView(R.layout.activity_res_evaluation)
        initTitleBar(mContext.getString(R.string.work_evaluation))
        val msg = evalMsg
        // 海报
        iv_res_poster.loadRoundIcon(msg.poster)
        // 标题
        tv_res_title.text = msg.res_name
        // 描述
        tv_res_desc.text = msg.works_remark
        // 时长
        tv_res_duration.text = mContext.getString(R.string.time_at)
            .replace("*", TimeUtils.secToTime(msg.duration))

        // 点 评
        rb_res_rating.seekable = (msg.comment_status == 0)
        // Grade and comment are prefilled from the bean so a reviewed work shows its saved values;
        // both the editor and the read-only text get the comment, so whichever one is visible
        // shows it.
        rb_res_rating.rating = (msg.grade)
        et_res_evaluation.setText(msg.comment)
        tv_res_evaluation.setText(msg.comment)
        // Status 1 means already reviewed: the editor and submit button are hidden and the
        // read-only text is shown; any other status keeps the editable layout.
        if (msg.comment_status == 1) {//已点评
            ll_res_evaluation_submit.visibility = View.GONE
            et_res_evaluation.visibility = View.GONE
            tv_res_evaluation.visibility = View.VISIBLE
        }

        // Run once here so a prefilled grade gets its label before any touch, then again on every
        // rating change through the listener.
        notifyRating(this@ResEvaluationActivity)
        rb_res_rating.ratingListener = { notifyRating(this) }

        // 试 听
        iv_res_play.setOnClickListener { sendMsg(arrayListOf(evalMsg.asResBeanItem())) }

        ib_res_more.setOnClickListener { showCommentMore(BaseRes(evalMsg.res_id, evalMsg.res_name)) }

        cd_evaluation_res.setOnClickListener {
            startActivity(
                    DetailWebActivity.initIntent(
                            this@ResEvaluationActivity,
                            URLHelper.RES_DETIAL_PREFIX + evalMsg.res_id,
                            evalMsg.res_name,
                            evalMsg.res_id
                    )
            )
        }
        //提交
        ll_res_evaluation_submit.setOnClickListener {
            //评分
            if (rb_res_rating.rating == 0) {
                // A zero rating blocks submission before the comment text is checked.
                ToastUtil.warn(mContext.getString(R.string.not_yet_work_evaluate))
                return@setOnClickListener
            }
            //评语
            if (et_res_evaluation.text.isEmpty()) {
                ToastUtil.warn(mContext.getString(R.string.not_yet_work_txt_evaluate))
                return@setOnClickListener
            }

            // The rating is sent as text, so a rating of 4 goes out as "4", along with the
            // works_id and the trimmed-free editor text.
            Request.request(
                HttpUtil.user()
                    .commentWorks(
                        evalMsg.works_id,
                        et_res_evaluation.text.toString(),
                        rb_res_rating.rating.toString()
                    ),
                "",
                object : Result<ResultBean<String>>() {
                    // Nothing is read from the response body; only the success flag in over
                    // decides what happens.
                    override fun get(response: ResultBean<String>) {
                    }

                    // On failure the screen stays open with the entered rating and text, so the
                    // teacher can submit again.
                    override fun over(success: Boolean) {
                        if (success) {
                            ToastUtil.show(R.string.evaluation_success)
                            finish()
                        }
                    }

                }
            )
        }
    }

    // A positive rating fills the "*" in add_stars, so rating 3 puts "3" into the label; zero or
    // less clears the label.
    private fun notifyRating(activity: ResEvaluationActivity) {
        if (activity.rb_res_rating.rating > 0) {
            //选择星星及数量
            activity.tv_rating_star_num.text = mContext.getString(R.string.add_stars)
                    .replace("*", activity.rb_res_rating.rating.toString())
        } else {
            activity.tv_rating_star_num.text = ""
        }
    }

    // Null-safe call, so resuming does nothing if the bottom player view is absent.
    override fun onResume() {
        super.onResume()
        bottomPlayView?.setResume()
    }
}
