/*
 * Builds bottom-anchored share dialogs and wraps the network calls behind sharing and collecting
 * resources. A resource share starts at a dialog button, passes through shareWeChat, shareFriends
 * or shareQQ into sharePlatform, and then goes to getShareBean. getShareBean asks the server for a
 * ShareBean, and only then are its url, title, text and poster handed to TencentShareUtils. The
 * ShareBean overloads skip that request and use the bean they are given. The collect, move,
 * teacher-folder and submit functions each fire one Request.request and act in its Result.get
 * callback, either by opening a dialog or by calling a result lambda. Each dialog keeps its own
 * inflated view, and the listeners read that view when clicked; nothing is shared between calls.
 */
package com.xa.heard.utils.rxjava.util

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.extension.loadRoundIcon
import com.xa.heard.extension.setMaxLength
import com.xa.heard.extension.showCollGroupDialog
import com.xa.heard.extension.showTeacherCollGroupDialog
import com.xa.heard.extension.showTeachersDialog
import com.xa.heard.model.bean.IdCollectBean
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.bean.ShareBean
import com.xa.heard.model.network.BaseRes
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.TencentShareUtils
import com.xa.heard.utils.TimeUtils
import com.xa.heard.utils.image.ImageLoadUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.CollGroupList
import com.xa.heard.utils.rxjava.response.MyTeacherResponse
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.response.ResResponse


/**
 * Shows the content share dialog for one or more resources. res must not be empty: reduce on an
 * empty list throws, and res[0] supplies the poster and title. setCancelable(false) and
 * setCanceledOnTouchOutside(false) block the back key and outside taps, so only the cancel button
 * or a share button closes it.
 */
fun Context.share(vararg res: BaseRes): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_share, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    // Adds up the durations of all resources for the time line. For example, two items of 120 and
    // 95 seconds give 215, which is converted to Int and formatted by TimeUtils.secToTime.
    val totalDuration = res.map { it.duration }.reduce { a, b -> a + b }
    // The ids are collected once and spread into each platform call, so every button sends the
    // same ids in the same order as res.
    val resIds = res.map { it.id }.toTypedArray()
    view.findViewById<ImageButton>(R.id.ib_share_cancel).setOnClickListener {
        dialog.dismiss()
    }
    view.findViewById<ImageView>(R.id.iv_share_res_poster).loadRoundIcon(res[0].poster)
    // With several resources the title is the first name, the "wait" text, then the count and
    // unit, e.g. "Song A" + wait + "3" + unit; with one resource only the name is shown.
    view.findViewById<TextView>(R.id.tv_share_res_title).text = "${res[0].name}${if (res.size > 1) "${AApplication.getTxtString(R.string.tv_wait)}${res.size}${AApplication.getTxtString(R.string.primary_res)}" else ""}"
    // The time_at template has its "*" replaced with the formatted total, so the template controls
    // where the time appears.
    view.findViewById<TextView>(R.id.tv_share_res_duration).text = AApplication.getTxtString(R.string.time_at).replace("*", TimeUtils.secToTime(totalDuration.toInt()))

    // Caps the recommendation at 50 characters. The callback rewrites the counter on each change,
    // e.g. "12/50" after twelve characters.
    view.findViewById<EditText>(R.id.et_share_res_recommend).setMaxLength(50) { length, maxLength ->
        view.findViewById<TextView>(R.id.tv_share_res_recommend_input_length).text = "$length/$maxLength"
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_wechat).setOnClickListener {
        dialog.dismiss()
        // The recommendation and demand are read when the button is clicked, not when the dialog
        // is built, so they carry what the user typed and ticked.
        val recommend = view.findViewById<EditText>(R.id.et_share_res_recommend).text.toString()
        // shareWeChat only starts a server request, and the actual WeChat share happens later in
        // its callback. That is why the dialog can close at once while the request is still
        // pending.
        shareWeChat(*resIds, recommend = recommend, demand = getDemand(view), shareSuccess = successCallback(""), shareFail = failCallback(""), shareCancel = cancelCallback(""))
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_comments).setOnClickListener {
        val recommend = view.findViewById<EditText>(R.id.et_share_res_recommend).text.toString()
        shareFriends(*resIds, recommend = recommend, demand = getDemand(view), shareSuccess = successCallback(""), shareFail = failCallback(""), shareCancel = cancelCallback(""))
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_qq).setOnClickListener {
        val recommend = view.findViewById<EditText>(R.id.et_share_res_recommend).text.toString()
        shareQQ(*resIds, recommend = recommend, demand = getDemand(view), shareSuccess = successCallback(""), shareFail = failCallback(""), shareCancel = cancelCallback(""))
        dialog.dismiss()
    }
    // shareClipBoard for ids fills the clipboard only after the server returns a ShareBean. The
    // toast on the next line is shown straight away.
    view.findViewById<TextView>(R.id.tv_share_res_to_clip_broad).setOnClickListener {
        val recommend = view.findViewById<EditText>(R.id.et_share_res_recommend).text.toString()
        shareClipBoard(*resIds, recommend = recommend, demand = getDemand(view))
        ToastUtil.show(R.string.copied_clipboard)
        dialog.dismiss()
    }

    // window can be null before the dialog is attached, hence the safe call. The dialog is pinned
    // to the bottom, and its attributes are given the screen width.
    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        val lp = attributes
        lp.width = DeviceUtils.getScreenWidthInt(AApplication.context)
    }
    dialog.show()
    return dialog
}

/**
 * Returns a lambda, so the success text is looked up and formatted only when the lambda runs. The
 * "*" in share_success_at becomes the platform argument.
 */
private fun successCallback(platform: String): () -> Unit = {
    ToastUtil.show(AApplication.getTxtString(R.string.share_success_at).replace("*", platform))
}

/**
 * Same pattern as successCallback, but it uses share_fail_at and ToastUtil.warn instead of show.
 */
private fun failCallback(platform: String): () -> Unit = {
    ToastUtil.warn(AApplication.getTxtString(R.string.share_fail_at).replace("*", platform))
}

/**
 * Same pattern as successCallback, using the cancel_share_at template.
 */
private fun cancelCallback(platform: String): () -> Unit = {
    ToastUtil.show(AApplication.getTxtString(R.string.cancel_share_at).replace("*", platform))
}

/**
 * Turns the three checkboxes into a comma list in fixed order: read is 1, recite is 2, write is 3.
 * For example, read and write ticked builds "13", which is joined to "1,3". If none is ticked, the
 * result is an empty string.
 */
private fun getDemand(view: View): String {
    val sb = StringBuilder()
    if (view.findViewById<CheckBox>(R.id.cb_share_read).isChecked) {
        sb.append('1')
    }
    if (view.findViewById<CheckBox>(R.id.cb_share_recite).isChecked) {
        sb.append('2')
    }
    if (view.findViewById<CheckBox>(R.id.cb_share_write).isChecked) {
        sb.append('3')
    }
    if (sb.isEmpty()) {
        return ""
    }
    // Splitting into characters works because each code is a single digit. joinToString(",") then
    // puts a comma between every pair.
    val charArray = sb.toString().toCharArray()
    return charArray.joinToString(",")
}

/**
 * Share dialog for a prepared ShareBean. The URL is already known, so every button calls
 * TencentShareUtils or the clipboard at once, with no server request. The layout has no
 * recommendation or demand fields.
 */
fun Context.share(shareBean: ShareBean): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_share_without_content, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    view.findViewById<ImageButton>(R.id.ib_share_cancel).setOnClickListener {
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_wechat).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneSession(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_comments).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneTimeline(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_qq).setOnClickListener {
        TencentShareUtils.getInstance().shareToQQ(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_clip_broad).setOnClickListener {
        shareClipBoard(shareBean)
        ToastUtil.show(R.string.copied_clipboard)
        dialog.dismiss()
    }

    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        val lp = attributes
        lp.width = DeviceUtils.getScreenWidthInt(AApplication.context)
    }
    dialog.show()
    return dialog
}


/**
 * Same as the ShareBean share dialog, but the QQ and clipboard entries are set GONE, so only
 * WeChat session and Timeline can be tapped. Their listeners are still attached to the hidden
 * views.
 */
fun Context.shareJustWeiXin(shareBean: ShareBean): Dialog {
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_share_without_content, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    view.findViewById<ImageButton>(R.id.ib_share_cancel).setOnClickListener {
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_wechat).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneSession(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_comments).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneTimeline(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_qq).apply {
        visibility = View.GONE
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_qq).setOnClickListener {
        TencentShareUtils.getInstance().shareToQQ(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_clip_broad).apply {
        visibility = View.GONE
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_clip_broad).setOnClickListener {
        shareClipBoard(shareBean)
        ToastUtil.show(R.string.copied_clipboard)
        dialog.dismiss()
    }

    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        val lp = attributes
        lp.width = DeviceUtils.getScreenWidthInt(AApplication.context)
    }
    dialog.show()
    return dialog
}

//分享老师
fun Context.share2(shareBean: ShareBean, teacherName: String, section: String): Dialog {
    // Teacher share dialog with the same four buttons as the ShareBean version. It also fills a
    // header from the bean and the extra teacher arguments.
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_share_teacher, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    view.findViewById<ImageButton>(R.id.ib_share_cancel).setOnClickListener {
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_wechat).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneSession(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_comments).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneTimeline(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_qq).setOnClickListener {
        TencentShareUtils.getInstance().shareToQQ(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_clip_broad).setOnClickListener {
        shareClipBoard(shareBean)
        ToastUtil.show(R.string.copied_clipboard)
        dialog.dismiss()
    }
    // The title comes from shareTitle. The duration slot is reused for the teacher name and
    // section joined by one space, e.g. "Li Grade 3" for those two inputs.
    view.findViewById<TextView>(R.id.tv_share_res_title).setText(shareBean.shareTitle)
    view.findViewById<TextView>(R.id.tv_share_res_duration).setText(teacherName + " " + section)
    // The poster is loaded as a round icon through ImageLoadUtils, with R.mipmap.default_avatar
    // passed as the image resource argument.
    ImageLoadUtils.loadRoundIcon(view.context, shareBean.poster, view.findViewById<ImageView>(R.id.iv_share_res_poster), R.mipmap.default_avatar)

    dialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        val lp = attributes
        lp.width = DeviceUtils.getScreenWidthInt(AApplication.context)
    }
    dialog.show()
    return dialog
}

//分享一听任务
fun Context.shareListenTask(shareBean: ShareBean, teacherName: String, section: String): Dialog {
    // Listening-task share dialog. It works like share2 but inflates its own layout and can be
    // dismissed by an outside tap.
    val view = LayoutInflater.from(this).inflate(R.layout.dialog_share_listan_task, null)
    val dialog = Dialog(this, R.style.dialogTransparent)
    dialog.setContentView(view)
    dialog.setCancelable(false)
    dialog.setCanceledOnTouchOutside(false)
    view.findViewById<ImageButton>(R.id.ib_share_cancel).setOnClickListener {
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_wechat).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneSession(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_comments).setOnClickListener {
        TencentShareUtils.getInstance().WXSceneTimeline(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_qq).setOnClickListener {
        TencentShareUtils.getInstance().shareToQQ(shareBean.url, shareBean.shareTitle, shareBean.shareText, shareBean.poster)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_to_clip_broad).setOnClickListener {
        shareClipBoard(shareBean)
        ToastUtil.show(R.string.copied_clipboard)
        dialog.dismiss()
    }
    view.findViewById<TextView>(R.id.tv_share_res_title).setText(shareBean.shareTitle)
    view.findViewById<TextView>(R.id.tv_share_res_duration).setText(teacherName + " " + section)
    ImageLoadUtils.loadRoundIcon(view.context, shareBean.poster, view.findViewById<ImageView>(R.id.iv_share_res_poster), R.mipmap.default_avatar)

    dialog.window?.apply {
        // This overrides the setCanceledOnTouchOutside(false) call above. On an Android Dialog,
        // setCanceledOnTouchOutside(true) also turns cancelable back on, so the back key closes
        // this dialog too.
        dialog.setCanceledOnTouchOutside(true)
        setGravity(Gravity.BOTTOM)
        val lp = attributes
        lp.width = DeviceUtils.getScreenWidthInt(AApplication.context)
    }
    dialog.show()
    return dialog
}

/**
 * Unlike shareWeChat and shareFriends, shareQQ gives its three callbacks no defaults, so callers
 * must supply them. "QQ" reaches the else branch in sharePlatform.
 */
fun shareQQ(
    vararg resId: String,
    recommend: String = "",
    demand: String = "",
    shareSuccess: () -> Unit,
    shareFail: () -> Unit,
    shareCancel: () -> Unit
) {
    sharePlatform("QQ", recommend, demand, shareSuccess, shareFail, shareCancel, *resId)
}

/**
 * "Wechat" must match the sharePlatform branch exactly, or the share falls through to QQ.
 */
fun shareWeChat(
    vararg resId: String,
    recommend: String = "",
    demand: String = "",
    shareSuccess: () -> Unit = {},
    shareFail: () -> Unit = {},
    shareCancel: () -> Unit = {}
) {
    sharePlatform("Wechat", recommend, demand, shareSuccess, shareFail, shareCancel, *resId)
}

/**
 * "WechatMoments" selects the Timeline branch in sharePlatform. The spelling must stay in step
 * with that when.
 */
fun shareFriends(
    vararg resId: String,
    recommend: String = "",
    demand: String = "",
    shareSuccess: () -> Unit = {},
    shareFail: () -> Unit = {},
    shareCancel: () -> Unit = {}
) {
    sharePlatform("WechatMoments", recommend, demand, shareSuccess, shareFail, shareCancel, *resId)
}

/**
 * Fetches the share URL for the ids, then copies it as plain text labelled with shareTitle. If the
 * server returns no data, getShareBean never calls back and the clipboard is left unchanged.
 */
fun Context.shareClipBoard(
    vararg resId: String,
    recommend: String = "",
    demand: String = ""
) {
    getShareBean(*resId, recommend = recommend, demand = demand) { shareBean ->
        val systemService = getSystemService(Context.CLIPBOARD_SERVICE)
        val clipboard = systemService as ClipboardManager
        val clipData = ClipData.newPlainText(shareBean.shareTitle, shareBean.url)
        clipboard.setPrimaryClip(clipData)
    }
}

/**
 * Copies a ShareBean that is already built: the URL is the clip text and shareTitle is its label.
 * It needs no network call.
 */
fun Context.shareClipBoard(
    shareBean: ShareBean
) {
    val systemService = getSystemService(Context.CLIPBOARD_SERVICE)
    val clipboard = systemService as ClipboardManager
    val clipData = ClipData.newPlainText(shareBean.shareTitle, shareBean.url)
    clipboard.setPrimaryClip(clipData)
}


/**
 * Dispatches on the exact platform string. "WechatMoments" goes to Timeline, "Wechat" goes to
 * Session, and anything else, including "QQ" or a misspelling such as "wechat", goes to QQ. resId
 * is the last, vararg parameter, so callers name the other arguments and spread the ids at the
 * end.
 */
fun sharePlatform(
    platformName: String,
    recommend: String = "",
    demand: String = "",
    shareSuccess: () -> Unit = {},
    shareFail: () -> Unit = {},
    shareCancel: () -> Unit = {},
    vararg resId: String
) {
    // The platform call runs only inside the getShareBean callback, after the server has answered.
    // This function returns before any share happens.
    getShareBean(*resId, recommend = recommend, demand = demand) { shareBean ->
        when (platformName) {
            "WechatMoments" ->
                TencentShareUtils.getInstance().WXSceneTimeline(
                    shareBean.url,
                    shareBean.shareTitle,
                    shareBean.shareText,
                    shareBean.poster
                )
            "Wechat" ->
                TencentShareUtils.getInstance().WXSceneSession(
                    shareBean.url,
                    shareBean.shareTitle,
                    shareBean.shareText,
                    shareBean.poster
                )
            else ->
                TencentShareUtils.getInstance().shareToQQ(
                    shareBean.url,
                    shareBean.shareTitle,
                    shareBean.shareText,
                    shareBean.poster
                )
        }
    }
}

/**
 * Joins the ids with commas, so ["a","b"] becomes "a,b", and sends them to getShareUrl with 0 as
 * its first argument. The title string is passed to Request.request. onResult runs only when
 * response.data is non-null; otherwise the call ends silently, because over does nothing.
 */
private fun getShareBean(
    vararg resId: String,
    recommend: String = "",
    demand: String = "",
    onResult: (ShareBean) -> Unit = {}
) {
    val api = HttpUtil.resource()
    Request.request(
        api.getShareUrl(0, resId.joinToString(","), recommend, demand),
        "获取分享URL",
        object : Result<ResultBean<ShareBean>>() {
            override fun get(response: ResultBean<ShareBean>) {
                val data = response.data
                if (data != null) {
                    onResult(data)
                }
            }

            override fun over(success: Boolean) {

            }
        })
}

@JvmOverloads
fun Context.collect(vararg res: BaseRes, move: Boolean = false) {
    val realId = if (res.size == 1) {
        res[0].id
    } else {
        null
    }
    Request.request(
        HttpUtil.res().collectGroupList(realId),
        "获取收藏分组列表",
        object : Result<ResultBean<CollGroupList>>() {
            override fun get(response: ResultBean<CollGroupList>) {
                val collections = response.data
                // The whole response data, the move flag and every resource go to
                // showCollGroupDialog, which decides what happens next.
                showCollGroupDialog(collections, move, *res)
            }

            override fun over(success: Boolean) {
            }

        }
    )
}

/**
 * Fetches the teacher resource directories and opens the teacher group picker. Any directory whose
 * group name equals the teacher_mind_filter string is left out.
 */
@JvmOverloads
fun Context.teacherCollect(vararg res: BaseRes, move: Boolean = false) {
    if (res.size == 1) {
        res[0].id
    } else {

    }

    Request.request(
            HttpUtil.resource().queryTeacherContent(),
            "获取教师资源目录",
            object : Result<QueryTeacherResContentResponse>() {
                override fun get(response: QueryTeacherResContentResponse) {
                    // The dialog opens only when ret is true. In that case data must not be null,
                    // because the !! throws otherwise.
                    if (response.ret) {
                        val data = ArrayList<QueryTeacherResContentResponse.DataBean>()
                        response.data!!.forEach {
                            // The comparison uses the Context's resources, so it matches the
                            // filter name in the current locale exactly.
                            if (it.rmsUserfileGroup.name != resources.getString(R.string.teacher_mind_filter)) {
                                data.add(it)
                            }
                        }
                    showTeacherCollGroupDialog(data, move, *res)
                }
            }

            override fun over(success: Boolean) {

            }

        }
    )
}

/**
 * Loads the user's teachers and opens a picker to submit res to one of them. An empty list or null
 * data shows the warning that no teacher is followed. A null response or ret false shows nothing
 * at all.
 */
fun Context.submitRes(res: BaseRes) {
    val api = HttpUtil.user()
    Request.request(api.myTeachers("1"),  "",  object : Result<MyTeacherResponse>() {
        override fun get(response: MyTeacherResponse?) {
            if (response != null) {
                if (response.ret) {
                    response.data?.let {
                        val data = arrayListOf<MyTeacherResponse.DataBean.TeacherListBean>()
                        // The teacher list is copied into a new ArrayList before it is handed to
                        // showTeachersDialog.
                        data.addAll(it.teacher_list)
                        if (data.size > 0) {
                            showTeachersDialog(data, res)
                        } else {
                            ToastUtil.warn(AApplication.getTxtString(R.string.un_focus_any_teacher_go_focus))
                        }
                    } ?: kotlin.run {
                        ToastUtil.warn(AApplication.getTxtString(R.string.un_focus_any_teacher_go_focus))
                    }
                }
            }
        }

        override fun over(success: Boolean) {

        }

    })
}

/**
 * Works like collect, but forces move to true and takes out the group the resources are in now, so
 * it is not offered as a target.
 */
fun Context.moveColl(vararg res: BaseRes, currGroupId: String) {
    val realId = if (res.size == 1) {
        res[0].id
    } else {
        null
    }
    Request.request(
        HttpUtil.res().collectGroupList(realId),
        "获取收藏分组列表",
        object : Result<ResultBean<CollGroupList>>() {
            override fun get(response: ResultBean<CollGroupList>) {
                val collections = response.data
                // leave out the group the resources are currently in
                var index = collections.groupList?.indexOfFirst { "${it.group_id}" == currGroupId }
                // index is null when groupList is null, and -1 when no group_id matches
                // currGroupId. In both cases nothing is removed.
                if (index != null) {
                    if (index >= 0 && index <= (collections.groupList?.size
                            ?: 0)
                    ) {
                        collections.groupList?.removeAt(index)
                    }
                }
                showCollGroupDialog(collections, true, *res)
            }

            override fun over(success: Boolean) {
            }

        }
    )
}

/**
 * Saves resources to a collection group with type "R". Ids, names and posters are each
 * comma-joined in res order, so the i-th entry of each list describes the same resource. For
 * example, two items give "11,12", "A,B" and "p1,p2".
 */
@JvmOverloads
fun collRes(groupId: Long = 0, groupName: String? = null, result: (success: Boolean) -> Unit = {}, vararg res: BaseRes) {
    Request.request(
        HttpUtil.res().collectSave(
            "R",
            res.joinToString(",") { "${it.id}" },
            res.joinToString(",") { it.name },
            res.joinToString(",") { it.poster },
            groupId,
            groupName
        ),
        "收藏资源",
        object : Result<ResultBean<IdCollectBean>>() {
            // result(true) is called whenever get runs. The response data is read but not checked.
            override fun get(response: ResultBean<IdCollectBean>) {
                val idcollections = response.data
                result(true)
            }

            override fun over(success: Boolean) {
            }
        }
    )
}

/**
 * Adds a resource to a teacher folder. groupId must be numeric, because toLong throws otherwise,
 * and only res[0] is uploaded, so res must not be empty. The result reports the response ret flag.
 */
@JvmOverloads
fun addResTeacher(groupId: String,vararg res: BaseRes,result: (success: Boolean) -> Unit = {}) {
    Request.request(
            HttpUtil.resource().uploadUserRes(groupId.toLong(),res[0].id),
            "添加至教师资源资源",
            object : Result<ResResponse>() {
                override fun get(response: ResResponse) {
                    if(response.ret){
                        result(true)
                    }else{
                        result(false)
                    }
                }

                override fun over(success: Boolean) {
                }

            }
    )
}

/**
 * Saves a channel with type "C". The resource fields are left blank, groupId is the only value
 * sent, and result(true) runs when the response arrives.
 */
@JvmOverloads
fun collChannel(groupId: Long = 0, result: (success: Boolean) -> Unit = {}) {
    Request.request(
        HttpUtil.res().collectSave(
            "C",
            "",
            "",
            "",
            groupId,
            ""
        ),
        "收藏资源",
        object : Result<ResultBean<IdCollectBean>>() {
            override fun get(response: ResultBean<IdCollectBean>) {
                val idcollections = response.data
                result(true)
            }

            override fun over(success: Boolean) {
            }
        }
    )
}
