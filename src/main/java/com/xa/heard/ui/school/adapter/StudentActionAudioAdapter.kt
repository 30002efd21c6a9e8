/*
 * Binds a draggable list of student activity audio entries, showing for each row the name, play
 * state, date and play count, a five-flower score, a like count and a duration. Play taps go
 * through a tap check and then to the callback from setClickPlay. Score and like taps change the
 * item at once and redraw its row, then post a delayed message to a main-looper handler that sends
 * the request. like(), convert and the handler all share each item's likeNum and clickLikeCount.
 * After a like is accepted, updateSortType reorders the list in place again.
 */
package com.xa.heard.ui.school.adapter

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import com.chad.library.adapter.base.BaseItemDraggableAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.xa.heard.R
import com.xa.heard.extension.requestBackOver
import com.xa.heard.ui.school.bean.StudentActionStudentInfoBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.util.AntiShake

class StudentActionAudioAdapter(var sortType: Int = 0, private val isTeacher: Boolean, data: List<StudentActionStudentInfoBean>) :
    BaseItemDraggableAdapter<StudentActionStudentInfoBean, BaseViewHolder>(R.layout.layout_action_audio_info, data) {

    /**
     * Starts as a no-op, so play taps before setClickPlay is called do nothing.
     */
    private var clickPlay: (StudentActionStudentInfoBean, Int) -> Unit = { _, _ -> }

    fun setClickPlay(callback: (StudentActionStudentInfoBean, Int) -> Unit) {
        this.clickPlay = callback
    }

    /**
     * 0 按添加顺序
     * 1 按上传时间
     * 2 按家长评分
     */
    fun updateSortType(sort: Int) {
        this.sortType = sort
        val data = when (sort) {
            1 -> {
                // sortedBy is stable, so rows with the same updateDate keep their current order.
                data.sortedBy { it.updateDate.time }
            }

            2 -> {
                // Only likeNum counts here, so taps still waiting to be sent do not move a row.
                data.sortedByDescending { it.likeNum }
            }

            else -> {
                // Any other value keeps the current order, copied into a new list because the next
                // line clears the list this one is read from.
                data.toList()
            }
        }
        // The adapter's own list is refilled in place, so existing references to it stay valid.
        this.data.clear()
        this.data.addAll(data)
        notifyDataSetChanged()
    }

    override fun convert(helper: BaseViewHolder, item: StudentActionStudentInfoBean) {
        helper.getView<TextView>(R.id.tv_audio_student).text = item.studentName
        val ivPlay = helper.getView<ImageView>(R.id.iv_audio_play)
        // A playing item shows the playing icon; any other item shows the pausing icon.
        val playIcon = if (!item.playing) R.drawable.icon_student_action_audio_pausing else R.drawable.icon_student_action_audio_playing
        ivPlay.setImageDrawable(mContext.getDrawable(playIcon))
        ivPlay.setOnClickListener {
            // When AntiShake reports true for this view id, the tap is dropped.
            if (AntiShake.instance().check(it.id)) {
                return@setOnClickListener
            }
            // The row is read when the tap happens, not when the row was bound, so moves after
            // binding are taken into account.
            clickPlay(item, helper.bindingAdapterPosition)
        }
        helper.getView<TextView>(R.id.tv_audio_name).text = item.name
        helper.getView<TextView>(R.id.tv_audio_info).text = mContext.getString(R.string.date_n_playcount, item.timeNoSecond, item.playCount)
        // 评分
        val iv1 = helper.getView<ImageView>(R.id.iv_flower0)
        val iv2 = helper.getView<ImageView>(R.id.iv_flower1)
        val iv3 = helper.getView<ImageView>(R.id.iv_flower2)
        val iv4 = helper.getView<ImageView>(R.id.iv_flower3)
        val iv5 = helper.getView<ImageView>(R.id.iv_flower4)
        // All five flowers are reset first because recycled views keep the icons of the row they
        // showed before.
        iv1.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_normal))
        iv2.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_normal))
        iv3.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_normal))
        iv4.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_normal))
        iv5.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_normal))
        // Flower n lights when score is above n - 1, e.g. score 3 lights the first three and
        // leaves two plain; a score of 0 or below lights none.
        if (item.score > 0) {
            iv1.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_like))
        }
        iv1.setOnClickListener {
            teacherScore(1, item, helper.bindingAdapterPosition)
        }
        if (item.score > 1) {
            iv2.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_like))
        }
        iv2.setOnClickListener {
            teacherScore(2, item, helper.bindingAdapterPosition)
        }
        if (item.score > 2) {
            iv3.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_like))
        }
        iv3.setOnClickListener {
            teacherScore(3, item, helper.bindingAdapterPosition)
        }
        if (item.score > 3) {
            iv4.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_like))
        }
        iv4.setOnClickListener {
            teacherScore(4, item, helper.bindingAdapterPosition)
        }
        if (item.score > 4) {
            iv5.setImageDrawable(AppCompatResources.getDrawable(mContext, R.drawable.icon_student_action_audio_like))
        }
        iv5.setOnClickListener {
            teacherScore(5, item, helper.bindingAdapterPosition)
        }
        // 点赞
        helper.getView<TextView>(R.id.tv_audio_like_count).text = mContext.getString(R.string.like_n, item.likeNum + item.clickLikeCount)
        // The shown total counts pending taps, e.g. likeNum 7 with 2 taps not yet sent shows 9.
        helper.getView<ImageView>(R.id.iv_like).setOnClickListener {
            like(item, helper.bindingAdapterPosition)
        }

        // formatDuration takes seconds.
        helper.getView<TextView>(R.id.tv_audio_student_duration).text = formatDuration(item.duration)
    }

    /**
     * Each what code tells the handler which request to send; it is also matched, together with
     * the item, when a pending message is removed.
     */
    private val likeWhat = 10001
    private val scoreWhat = 10002
    /**
     * Debounces network calls: each tap drops the pending message of the same kind and schedules a
     * new one a second later, so only the last tap in a burst reaches the server. Messages are
     * keyed by row, so a tap on another row leaves the first row's pending message in place.
     */
    private val handler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        if (msg.what == likeWhat) {
            val bundle = msg.data
            // This is the tap total when the message was posted, which can differ from the item's
            // live counter.
            val clickLikeCount = bundle.getInt("clickLikeCount")
            val id = bundle.getLong("id")
            // The pending taps are folded into likeNum when sent, e.g. 7 + 3 = 10, and taken off
            // the counter, so the shown total stays the same and later taps start a new count.
            val item = msg.obj as StudentActionStudentInfoBean
            item.clickLikeCount -= clickLikeCount
            item.likeNum += clickLikeCount
            HttpUtil.res().studentActionInfoLike(id.toString(), clickLikeCount.toString())
                .requestBackOver("学生活动音频评分", {
                    // A failed request gives the taps back to the counter for the next tap.
                    if (!it) {
                        item.likeNum -= clickLikeCount
                        item.clickLikeCount += clickLikeCount
                    }
                }, {
                    // On success the row is found by id, and the last row with that id is redrawn.
                    if (it.ret) {
                        var position = -1
                        for (i in 0 until data.size) {
                            if (data[i].id == id) {
                                position = i
                            }
                        }
                        if (position != -1) {
                            notifyItemChanged(position)
                        }
                        // 按当前排序方式重排一下
                        updateSortType(sortType)
                    } else {
                        // A refused request gives the taps back to the counter for the next tap.
                        item.likeNum -= clickLikeCount
                        item.clickLikeCount += clickLikeCount
                    }
                })
            return@Callback true
        }
        if (msg.what == scoreWhat) {
            val bundle = msg.data
            val score = bundle.getInt("score")
            val id = bundle.getLong("id")
            // The result is not checked, so the score set in teacherScore stays shown even if the
            // request fails.
            HttpUtil.res().studentActionInfoScore(id.toString(), score.toString())
                .requestBackOver("学生活动音频评分", {}, {})
            return@Callback false
        }
        return@Callback false
    })

    /**
     * Only teachers can score; for anyone else the tap does nothing.
     */
    private fun teacherScore(score: Int, item: StudentActionStudentInfoBean, position: Int) {
        if (!isTeacher) return
        // The item is changed and redrawn before the request, so the flowers update at once.
        item.score = score
        notifyItemChanged(position)
        // Removing only this item's message means only the last score picked within a second is
        // sent, while other rows keep theirs.
        handler.removeMessages(scoreWhat, item)
        // The item becomes the message's obj, which is what removeMessages matches against.
        val msg = handler.obtainMessage(scoreWhat, item)
        msg.data.putInt("score", score)
        msg.data.putLong("id", item.id)
        handler.sendMessageDelayed(msg, 1000)
    }

    /**
     * Taps pile up in clickLikeCount until the debounced request fires. The message carries the
     * total taps seen at that moment, e.g. three quick taps give clickLikeCount 3.
     */
    private fun like(item: StudentActionStudentInfoBean, position: Int) {
        // Each tap adds one to the pending count and redraws, so the shown total rises at once.
        item.clickLikeCount++
        notifyItemChanged(position)
        handler.removeMessages(likeWhat, item)
        val msg = handler.obtainMessage(likeWhat, item)
        msg.data.putInt("clickLikeCount", item.clickLikeCount)
        msg.data.putLong("id", item.id)
        handler.sendMessageDelayed(msg, 1000)
    }

    /**
     * 秒数转 分钟
     */
    private fun formatDuration(duration: Long): String {
        // Negative durations count as zero.
        val totalCount = when {
            duration < 0 -> {
                0L
            }
            else -> {
                duration
            }
        }
        // e.g. 125 seconds gives m = 2 and s = 5, shown as 2分5秒; 120 gives 2分; 45 gives 45秒.
        val m = totalCount.div(60)
        val s = totalCount.rem(60)
        if (m > 0 && s > 0) {
            return "${m}分${s}秒"
        }
        if (m > 0 && s == 0L) {
            return "${m}分"
        }
        if (m == 0L && s > 0) {
            return "${s}秒"
        }
        // Only reached when both parts are zero.
        return "0秒"
    }
}
