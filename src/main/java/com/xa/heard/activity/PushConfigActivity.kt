/*
 * Lets the user set the push volume and play count, and manage a server-held list of common
 * phrases. In initView the seek bar and radio group are seeded from SpeakerShared, and onDestroy
 * writes both back, so there is no save button. Phrases live in commonlys, which is shared with
 * the adapter. getCommonly replaces that list wholesale, and every successful add, edit or delete
 * triggers getCommonly again rather than patching the list locally. Adapter callbacks route delete
 * through a confirmation dialog and edit through the same dialog used for adding.
 */
package com.xa.heard.activity

import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager

import com.warkiz.widget.IndicatorSeekBar
import com.warkiz.widget.OnSeekChangeListener
import com.warkiz.widget.SeekParams
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.adapter.CommonlyAdapter
import com.xa.heard.extension.hideSoftBroad
import com.xa.heard.extension.showAddOrEditCommonly
import com.xa.heard.extension.dpToPx
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.Commonly
import com.xa.heard.model.network.CommonlyData
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.shared.SpeakerShared
import com.xa.heard.utils.shared.User
import kotlinx.android.synthetic.main.activity_push_config.*

/**
 * 推送设置界面
 */
class PushConfigActivity : AActivity() {

    // The adapter is given this same list instance, so changes only become visible once
    // getCommonly clears and refills it and then calls notifyDataSetChanged.
    private val commonlys: ArrayList<Commonly> = ArrayList()
    // Built on first access in initView, after the list exists.
    private val commonlyAdapter: CommonlyAdapter by lazy { CommonlyAdapter(commonlys, true) }
    private var commonlyCountEveryPage: Int = 3

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_push_config)

        initDefaultTitleBar(mContext.getString(R.string.push_setting))

        // The seek bar starts at the stored volume.
        val vol = SpeakerShared.getVolume()
        sb_vol_of_push.setProgress(vol.toFloat())
        sb_vol_of_push.setOnSeekChangeListener(object : OnSeekChangeListener {
            override fun onSeeking(seekParams: SeekParams) {
                // The percentage label follows the thumb while dragging.
                tv_vol_of_push.text = "${seekParams.progress}%"
            }

            override fun onStartTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: IndicatorSeekBar?) {

            }

        })

        // Maps the stored loop value to a button: 0 selects one time, 2 selects two and 3 selects
        // three. Any other value, such as 1, selects the two-times button.
        when (SpeakerShared.getLoop()) {
            0 -> rg_play_times.check(R.id.rb_play_1_time)
            2 -> rg_play_times.check(R.id.rb_play_2_times)
            3 -> rg_play_times.check(R.id.rb_play_3_times)
            else -> rg_play_times.check(R.id.rb_play_2_times)
        }

        // Set after setProgress, so the label shows the stored volume before any drag happens.
        tv_vol_of_push.text = "${sb_vol_of_push.progress}%"

        configCommonlyRecyclerView()
        // Delete is confirmed before any request is sent; edit passes the item so the dialog opens
        // prefilled.
        commonlyAdapter.listener(
            delItem = { t -> deleteCommonly(t) },
            editItem = { t -> addOrEditCommonly(t) })
        rv_speaker_commonly.adapter = commonlyAdapter
        tv_add_commonly.setOnClickListener { addOrEditCommonly(null) }

        // Initial load of the phrase list.
        getCommonly()
    }

    // The inverse of the mapping in initView. If no button is checked, the stored value is
    // returned unchanged, so saving keeps the previous loop.
    private fun getLoop(): Int {
        val playType = when (rg_play_times.checkedRadioButtonId) {
            R.id.rb_play_1_time -> 0
            R.id.rb_play_2_times -> 2
            R.id.rb_play_3_times -> 3
            else -> SpeakerShared.getLoop()
        }
        return playType
    }

    private fun getVolum(): Int {
        return sb_vol_of_push.progress
    }

    // Persists whatever the views hold at destruction time, which includes unconfirmed drags and
    // clicks.
    override fun onDestroy() {
        super.onDestroy()
        SpeakerShared.setVolume(getVolum())
        SpeakerShared.setLoop(getLoop())
    }

    private fun configCommonlyRecyclerView() {
        rv_speaker_commonly.layoutManager = LinearLayoutManager(rv_speaker_commonly.context)
    }

    /**
     * 自定义列表高度
     */
    private fun mesureCommonlyRecyclerView() {
        rv_speaker_commonly.post {
            val location = IntArray(2)
            rv_speaker_commonly.getLocationOnScreen(location)
            val rvHeight: Float =
                DeviceUtils.getScreenHeight(this) - location[1].toFloat() - dpToPx(10f)
            if (rvHeight > dpToPx(135f)) {
                val layoutParams: ViewGroup.LayoutParams = rv_speaker_commonly.layoutParams

                layoutParams.height = rvHeight.toInt()
                rv_speaker_commonly.layoutParams = layoutParams
                rv_speaker_commonly.measure(0, 0)
                commonlyCountEveryPage =
                    (layoutParams.height - dpToPx(10f)) / dpToPx(45f)

                configCommonlyRecyclerView()
            }

            getCommonly()
        }
    }

    private fun deleteCommonly(commonly: Commonly) {
        // The server delete runs only from the positive button; cancel just closes the dialog.
        AlertDialog.Builder(this).setMessage(R.string.del_this_common_tips)
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setPositiveButton(R.string.delete) { dialog, _ ->
                delCommonly(commonly.id.toString())
                dialog.dismiss()
            }.show()
    }

    // With null the dialog adds a new phrase; otherwise it edits the given one with its text
    // prefilled.
    private fun addOrEditCommonly(commonly: Commonly?) {
        showAddOrEditCommonly(
            this,
            mContext.getString(if (commonly == null) R.string.new_common else R.string.edit_common),
            commonly?.ttsText ?: "",
            sure = { dialog, it ->
                when {
                    // isBlank rejects empty and whitespace-only input. The dialog is not
                    // dismissed, so the user can correct the text.
                    it.isBlank() -> {
                        ToastUtil.show(R.string.input_common_not_null)
                    }

                    // A 301-character entry shows this toast and keeps the dialog open; exactly
                    // 300 characters is accepted.
                    it.length > 300 -> ToastUtil.show(R.string.input_max_300)
                    else -> {
                        // The dialog closes and the keyboard hides right away, before the server
                        // answers. A failed request leaves the list unchanged and shows no success
                        // toast.
                        if (commonly != null) editCommonly(
                            commonly.id.toString(),
                            it
                        ) else addCommonly(it)
                        dialog.dismiss(); this.hideSoftBroad()
                    }
                }
            }, cancel = { it.dismiss();this.hideSoftBroad() })
    }

    /**
     * 获取常用语
     */
    private fun getCommonly() {
        // Requests the list with fixed arguments and the user's industry. The over callback is
        // ignored, so failures are silent.
        Request.request(
            HttpUtil.device().getCommonly(null, "1000", "0", User.industry()), "",
            object : Result<ResultBean<CommonlyData>>() {
                override fun over(success: Boolean) {
                }

                override fun get(response: ResultBean<CommonlyData>?) {
                    if (response != null) {
                        // The list is replaced only on a non-null response with ret true;
                        // otherwise the current items stay on screen.
                        if (response.ret) {
                            commonlys.clear()
                            commonlys.addAll(response.data.items)
                            commonlyAdapter.notifyDataSetChanged()
                        }
                    }
                }

            })
    }

    /**
     * 添加
     */
    fun addCommonly(text: String) {
        // On success, shows a toast and reloads the full list so the new item appears with its
        // server-assigned id.
        Request.request(
            HttpUtil.device().addCommonly(text, User.industry()), "", object : Result<ResultBean<String>>() {
                override fun over(success: Boolean) = Unit
                override fun get(response: ResultBean<String>?) {
                    if (response != null) {
                        if (response.ret) {
                            ToastUtil.show(R.string.add_common_success)
                            getCommonly()
                        }
                    }
                }
            })
    }

    /**
     * 编辑
     */
    fun editCommonly(id: String, text: String) {
        // Updates by id, then reloads the list on success.
        Request.request(
            HttpUtil.device().updateTtsText(id, text), "", object : Result<ResultBean<String>>() {
                override fun over(success: Boolean) = Unit
                override fun get(response: ResultBean<String>?) {
                    if (response != null) {
                        if (response.ret) {
                            ToastUtil.show(R.string.edit_common_success)
                            getCommonly()
                        }
                    }
                }
            })
    }

    /**
     * 删除
     */
    private fun delCommonly(id: String) {
        // Deletes by id, then reloads the list on success.
        Request.request(
            HttpUtil.device().deleteTtsText(id), "", object : Result<ResultBean<String>>() {
                override fun over(success: Boolean) = Unit
                override fun get(response: ResultBean<String>?) {
                    if (response != null) {
                        if (response.ret) {
                            ToastUtil.show(R.string.del_common_success)
                            getCommonly()
                        }
                    }
                }
            })
    }
}
