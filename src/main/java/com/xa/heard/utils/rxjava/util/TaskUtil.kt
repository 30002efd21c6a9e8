/*
 * Handles a task add or edit request that the server rejected with error code 400030. handleResult
 * toasts the server message and, through showDialog, asks the user whether to resubmit. Confirming
 * sends the same params again with is_conflict set to "yes": to addTask when isAdd is true,
 * otherwise to editTask. The response data reaches onSeize only when ret is true. The params map
 * is written in place, so the caller's own map also gains the is_conflict entry.
 */
package com.xa.heard.utils.rxjava.util

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import com.xa.heard.ActivityManager
import com.xa.heard.R
import com.xa.heard.extension.delayExecute
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil

object TaskUtil {

    /**
     * 添加定时任务
     */
    @JvmStatic
    private fun addTask(request: MutableMap<String, String>, onSuccess: (String) -> Unit = {}) {
        // This mutates the caller's map, and a repeated call just overwrites the same key.
        request["is_conflict"] = "yes"
        // Only this path filters the map through RequestMap.parseDataNoZero before sending;
        // editTask sends the map as given.
        Request.request(
            HttpUtil.device().addTask(RequestMap.parseDataNoZero(request)), "添加定时任务",
            object : Result<ResultBean<String>>() {
                override fun get(response: ResultBean<String>) {
                    if (response.ret) onSuccess(response.data)
                }

                // Failure and completion are ignored, so onSuccess simply never runs when the
                // request fails or ret is false.
                override fun over(success: Boolean) {}
            }
        )
    }

    /**
     * 修改定时任务
     */
    @JvmStatic
    private fun editTask(request: MutableMap<String, String>, onSuccess: (String) -> Unit = {}) {
        request["is_conflict"] = "yes"
        Request.request(
            HttpUtil.device().editOnlineTask(request), "编辑定时任务",
            object : Result<ResultBean<String>>() {
                override fun get(response: ResultBean<String>) {
                    if (response.ret) onSuccess(response.data)
                }

                override fun over(success: Boolean) {}
            }
        )
    }

    /**
     * 处理错误码400030
     */
    @JvmOverloads
    @JvmStatic
    fun handleResult(
        ctx: Context,
        errCode: Int,
        errMsg: String,
        params: HashMap<String, String>,
        isAdd: Boolean = true,
        onSeize: (String) -> Unit = {}
    ): Boolean {
        // Returns true only for this code, so the caller can tell the error was taken over here;
        // any other code returns false with no toast or dialog.
        if (400030 == errCode) {
            ToastUtil.show(errMsg)
            showDialog(ctx, params, isAdd, onSeize)
            return true
        }
        return false
    }

    /**
     * 显示Dialog提示界面
     */
    @JvmOverloads
    fun showDialog(ctx: Context, params: HashMap<String, String>, isAdd: Boolean = true, onSeize: (String) -> Unit = {}) {
        // The dialog is built inside delayExecute(1000), after the toast, so ctx may already be
        // destroyed when it runs, hence the check below.
        delayExecute(1000) {
            // 传入的Activity已销毁时改用当前Activity
            val context = if ((ctx as Activity).isDestroyed) ActivityManager.getInstance().activity else ctx
            AlertDialog.Builder(context)
                .setMessage(R.string.leave_message_task_preemption_title)
                .setPositiveButton(R.string.leave_message_task_preemption_right_btn) { di, _ ->
                    if (isAdd) addTask(params, onSeize) else editTask(params, onSeize)
                    di.dismiss()
                }
                .setNegativeButton(R.string.leave_message_task_preemption_left_btn, null)
                .create().show()
        }
    }
}
