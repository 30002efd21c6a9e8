/*
 * Offers three sources for adding audio resources to a listening task: teacher material, collected
 * content and the recording topic list. A tap on any source row opens that source's picker screen,
 * then closes this menu with no transition animation, so going back from the picker skips this
 * screen. Family accounts never see the teacher-material row.
 */
package com.xa.heard.ui.listeningtask.activity

import android.view.View

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.listeningtask.activity.taskres.AddCollectContentTaskActivity
import com.xa.heard.ui.listeningtask.activity.taskres.AddRecordTopicListTaskActivity
import com.xa.heard.ui.listeningtask.activity.taskres.AddTeacherResContentListTaskActivity
import com.xa.heard.utils.shared.User

import kotlinx.android.synthetic.main.add_audio_res_layout.*

import org.jetbrains.anko.startActivity

/**
 * 选择要添加的资源来源：老师资料、收藏、录音列表
 */
class AddAudioResListActivity : AActivity(), View.OnClickListener {
    override fun initView() {
        super.initView()
        setContentView(R.layout.add_audio_res_layout)
        initTitleBar(getString(R.string.add_res))
        si_teacher.setOnClickListener(this)
        si_collect.setOnClickListener(this)
        si_record_list.setOnClickListener(this)
        // Family users get only the collect and recording options; the row is removed from layout,
        // not just hidden.
        if (User.isFamily()) {
            si_teacher.visibility = View.GONE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.si_teacher -> {
                startActivity<AddTeacherResContentListTaskActivity>()
            }
            R.id.si_collect -> {
                startActivity<AddCollectContentTaskActivity>()
            }
            R.id.si_record_list -> {
                startActivity<AddRecordTopicListTaskActivity>()
            }
        }
        // This runs after every click, so the menu always closes once a source is picked and the
        // picker replaces it.
        overridePendingTransition(0, 0)
        finish()
    }
}
