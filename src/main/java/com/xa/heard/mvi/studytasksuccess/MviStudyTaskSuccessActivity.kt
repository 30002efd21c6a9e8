/*
 * Shows a study-task completion screen and sends the user's actions to a view model taken from an
 * application-wide scope, as UI intents. The view model replies with UI effects, and a back effect
 * closes the screen. initView builds the layout and wires the button, then calls observe. observe
 * sends the load intent, carrying the "fromControl" extra, before it subscribes to effects.
 */
package com.xa.heard.mvi.studytasksuccess

import android.widget.Button
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.mvi.studytasksuccess.mvi.MviStudyTaskSuccessUIEffect
import com.xa.heard.mvi.studytasksuccess.mvi.MviStudyTaskSuccessUIIntent
import com.xa.heard.mvi.util.scope.ApplicationInstance
import com.xa.heard.mvi.util.viewmodel.util.eventflow.observe
import com.xa.heard.utils.remotecontrol.engine.RemoteControlEvent

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MviStudyTaskSuccessActivity : AActivity() {
    /**
     * This is lazy, so the view model is first looked up by whichever runs first: initView or the
     * background event handler. The lookup is scoped to this activity.
     */
    private val mviStudyTaskSuccessViewModel by lazy {
        ApplicationInstance.viewModelScope
            .getActivityScopeViewModel(this, MviStudyTaskSuccessViewModel::class.java)
    }

    override fun initView() {
        super.initView()
        setContentView(R.layout.studytask_success_layout)
        initTitleBar(mContext.getString(R.string.finish_study_task))
        findViewById<TextView>(R.id.tv_show).text = getString(R.string.task_study_success)
        findViewById<Button>(R.id.btn_success).setOnClickListener {
            mviStudyTaskSuccessViewModel.handleUIIntent(MviStudyTaskSuccessUIIntent.BackIntent)
        }

        observe()
    }

    fun observe() {
        // If the starting intent has no "fromControl" extra, this is false.
        val fromControl = intent.getBooleanExtra("fromControl",false)
        mviStudyTaskSuccessViewModel.handleUIIntent(MviStudyTaskSuccessUIIntent.LoadRemoteIntent(fromControl))
        mviStudyTaskSuccessViewModel.uiEffect.observe(this) {
            when (it) {
                // BackEffect is the only effect handled. It goes through onBackPressed, so the
                // activity's usual back handling runs.
                MviStudyTaskSuccessUIEffect.BackEffect -> {
                    onBackPressed()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * With ThreadMode.BACKGROUND, EventBus calls this off the main thread, so FinishIntent reaches
     * the view model from a background thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun remoteControlReceiveRemoteControlPowerOffEvent(event: RemoteControlEvent.RemoteControlPowerOffEvent) {
        mviStudyTaskSuccessViewModel.handleUIIntent(MviStudyTaskSuccessUIIntent.FinishIntent)
    }

}
