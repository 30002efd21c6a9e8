/*
 * Lets the user choose a push volume and play count and hands both back to the caller as an
 * activity result instead of storing them. Starting values come from the "vol" and "loop" extras,
 * falling back to SpeakerShared. The minus and plus buttons step the volume by 5 within 0 to 100.
 */
package com.xa.heard.activity

import android.content.Intent

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.utils.shared.SpeakerShared
import kotlinx.android.synthetic.main.activity_push_setting.*

class PushSettingActivity : AActivity() {

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_push_setting)

        initDefaultTitleBar("推送设置")

        ib_vol_of_push_less.setOnClickListener {
            val nowVol = sb_vol_of_push.progress
            // Clamps at zero: 40 becomes 35, and 3 becomes 0.
            if (nowVol <= 5) {
                sb_vol_of_push.setProgress(0f)
            } else {
                sb_vol_of_push.setProgress(nowVol - 5f)
            }
        }

        ib_vol_of_push_plus.setOnClickListener {
            val nowVol = sb_vol_of_push.progress
            // Clamps at 100: 97 becomes 100.
            if (nowVol >= 95) {
                sb_vol_of_push.setProgress(100f)
            } else {
                sb_vol_of_push.setProgress(nowVol + 5f)
            }
        }

        btn_push_setting_sure.setOnClickListener {
            val intent = Intent()
            // The result uses the keys "vol" and "times" with result code 1, while the input reads
            // "loop", so callers must use different keys for reading and writing.
            intent.putExtra("vol", sb_vol_of_push.progress)
            val times = when (rg_num_of_play_times.checkedRadioButtonId) {
                R.id.rb_play_1_time -> 0
                R.id.rb_play_2_times -> 2
                R.id.rb_play_3_times -> 3
                R.id.rb_play_5_times -> 5
                else -> SpeakerShared.getLoop()
            }
            intent.putExtra("times", times)
            setResult(1, intent)
            finish()
        }

        val vol = intent.getIntExtra("vol", SpeakerShared.getVolume())
        // If the resolved volume is -1, the seek bar and radio group keep their layout defaults.
        if (vol != -1) {
            sb_vol_of_push.setProgress(vol.toFloat())
            when (intent.getIntExtra("loop", SpeakerShared.getLoop())) {
                0 -> rg_num_of_play_times.check(R.id.rb_play_1_time)
                2 -> rg_num_of_play_times.check(R.id.rb_play_2_times)
                3 -> rg_num_of_play_times.check(R.id.rb_play_3_times)
                5 -> rg_num_of_play_times.check(R.id.rb_play_5_times)
                else -> rg_num_of_play_times.check(R.id.rb_play_2_times)
            }
        }
    }
}
