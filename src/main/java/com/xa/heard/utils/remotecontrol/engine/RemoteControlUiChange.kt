/*
 * Opens app screens in response to remote-control actions. Each start method builds an Intent for
 * a target activity and adds its extras. It then posts to the main thread a request to finish
 * every activity except MainActivity, and starts the target 500 ms after that. A context is
 * resolved from the top activity, with the application context as a fallback, once for launching
 * and once more inside initIntent for building the Intent. All UI work goes through one
 * main-looper Handler, which the class also exposes for running callbacks, posting delayed
 * runnables and removing them.
 */
package com.xa.heard.utils.remotecontrol.engine

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.blankj.utilcode.util.ActivityUtils
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.AudioPlayActivity
import com.xa.heard.activity.MainActivity
import com.xa.heard.activity.PlaylistDetailActivity
import com.xa.heard.activity.newactivity.NewSeriseDetailActivity
import com.xa.heard.model.network.ResBean
import com.xa.heard.mvi.questionlist.MviQuestionListActivity
import com.xa.heard.mvi.studytasklist.MviStudentTaskListActivity
import com.xa.heard.mvi.studytasksuccess.MviStudyTaskSuccessActivity
import com.xa.heard.ui.listeningtask.activity.student.FamilyTaskInfoActivity
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.rxjava.response.SearchTaskListForStudentResult
import com.xa.heard.utils.rxjava.util.PlayRecords
import java.io.Serializable

/**
 * @description 用于改变ui界面
 */
class RemoteControlUiChange {

    /**
     * Bound to the main looper, so every block posted here runs on the UI thread whatever thread
     * the caller is on; remove() cancels callbacks from this same queue.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Builds the Intent only; the context picked here decides whether FLAG_ACTIVITY_NEW_TASK is
     * added, not which context later calls startActivity.
     */
    private fun initIntent(activityClass: Class<*>): Intent {
        var context: Context? = null
        try {
            // If there is no top activity, the cast of null to Context throws, the empty catch
            // swallows it, and context stays null so the application-context branch is taken.
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        return if (context != null) {
            Intent(context, activityClass)
        } else {
            val applicationContext = AApplication.context
            Intent(applicationContext, activityClass).apply {
                //如果用application的context，需要添加FLAG_ACTIVITY_NEW_TASK
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }
    }

    /**
     * 打开播放页
     */
    fun startAudioPlayActivity(resList: List<ResBean.ItemsBean>, playRecord: PlayRecords?) {
        // This context is captured now, before other activities are finished, and is the one the
        // delayed block uses to call startActivity.
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        val intent = initIntent(AudioPlayActivity::class.java)
        // The cast selects the Serializable overload of putExtra, so the list's runtime type must
        // implement Serializable or this line throws ClassCastException.
        intent.putExtra("resBean", resList as Serializable)
        // When playRecord is null the "playRecord" key is left out of the Intent entirely rather
        // than stored as null.
        if (playRecord != null) {
            intent.putExtra("playRecord", playRecord as Serializable)
        }
        // The finish request runs first on the main thread, and the start is queued 500 ms after
        // it, so the new screen opens once the other activities have been asked to close.
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }
    }

    /**
     * 打开专辑详情页
     */
    fun startSeriesActivity(channelId: Long) {
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        val intent = initIntent(NewSeriseDetailActivity::class.java)
        // Stored as a Long extra under "channelId".
        intent.putExtra("channelId", channelId)
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }
    }

    /**
     * 打开歌单详情页
     */
    fun startPlayListDetailActivity(groupId: Long) {
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        val intent = initIntent(PlaylistDetailActivity::class.java)
        // Stored as a Long extra under "group_id".
        intent.putExtra("group_id", groupId)
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }
    }

    /**
     * 打开教师任务详情页面
     */
    fun startTeacherTaskInfoActivity(
        taskData: SearchTaskListForStudentResult.TaskListData,
        stuId: Long
    ) {
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        val intent = initIntent(FamilyTaskInfoActivity::class.java).apply {
            // The task is passed as a JSON string from ClassOrJsonUtils rather than as a
            // Serializable object.
            putExtra("task_data", ClassOrJsonUtils.toJson(taskData))
            // Here the student id goes in as a Long; startQuestionListActivity passes it as a
            // String under the same key.
            putExtra("select_student_id", stuId)
            putExtra("fromControl", true)
        }
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }
    }

    /**
     * 打开作业列表页面
     */
    fun startQuestionListActivity(
        taskData: SearchTaskListForStudentResult.TaskListData,
        stuId: Long
    ) {
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        val intent = initIntent(MviQuestionListActivity::class.java).apply {
            // Nullable task fields fall back to defaults. Null res ids and demand become "", and a
            // null questionMode becomes "3". class_demand_audio is true only for a non-zero
            // duration: a null duration becomes 0 and gives false, while 30 gives true.
            putExtra("class_task_id", taskData.taskInfo.id)
            putExtra("class_res_ids", taskData.taskInfo.getAllResIds() ?: "")
            putExtra("class_demand", taskData.taskInfo.taskDemand ?: "")
            putExtra("class_demand_audio", (taskData.taskInfo.duration ?: 0) != 0)
            putExtra("select_class_name", taskData.taskInfo.resName ?: "")
            putExtra("listen_practice_mode", taskData.taskInfo.questionMode ?: "3")
            // The label is read through the captured context's resources, so it is not built from
            // the Intent's context.
            putExtra(
                "class_hour_model_name", context?.resources?.getString(R.string.listen_practice_task)
            )
            putExtra("select_student_id", stuId.toString())
            putExtra("fromControl", true)
        }
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }
    }

    /**
     * 打开学生任务列表页
     */
    fun startStudyTaskListActivity() {
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        val intent = initIntent(MviStudentTaskListActivity::class.java)
        // Marks the launch as coming from the remote control; the MviStudyTaskSuccessActivity
        // launch below sets the same flag.
        intent.putExtra("fromControl", true)
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }
    }

    /**
     * 打开每日目标完成页面
     */
    fun startTaskFinishActivity() {
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        val intent = initIntent(MviStudyTaskSuccessActivity::class.java)
        intent.putExtra("fromControl", true)
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }
    }

    /**
     * 打开MainActivity
     */
    fun startMainActivity() {
        var context: Context? = null
        try {
            context = ActivityUtils.getTopActivity() as Context
        } catch (e: Exception) {
        }
        if (context == null) {
            context = AApplication.context
        }
        // No extras are added; every activity other than the existing MainActivity is finished
        // before this MainActivity Intent is started.
        val intent = initIntent(MainActivity::class.java)
        mainHandler.post {
            ActivityUtils.finishOtherActivities(MainActivity::class.java)
            mainHandler.postDelayed(
                {
                    context?.startActivity(intent)
                }, 500
            )
        }

    }

    /**
     * 关闭除了输入activity之外的所有activity
     */
    fun finishOtherActivities(activityClass: Class<out Activity>) {
        // Closes activities only, with no follow-up start and no delay.
        mainHandler.post {
            ActivityUtils.finishOtherActivities(activityClass)
        }
    }

    /**
     * 在主线程执行函数
     */
    fun runOnMainThread(callback: () -> Unit) {
        // The callback is always posted, even from the main thread, so it runs on a later turn of
        // the looper instead of inline.
        mainHandler.post {
            callback()
        }
    }

    /**
     * The delay is in milliseconds, and the default Runnable does nothing, so calling this with
     * only a delay schedules a no-op.
     */
    fun postDelay(timeDelay: Long, runnable: Runnable = Runnable {}) {
        mainHandler.postDelayed(runnable, timeDelay)
    }

    fun remove(runnable: Runnable) {
        // Removes only pending posts of this exact Runnable instance. The lambdas queued by the
        // start methods are never exposed, so they cannot be cancelled here.
        mainHandler.removeCallbacks(runnable)
    }

}
