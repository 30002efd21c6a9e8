package com.xa.heard.extension

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xa.heard.AApplication
import com.xa.heard.R
import com.xa.heard.activity.TopicManageActivity
import com.xa.heard.adapter.RecordTopicListAdapter
import com.xa.heard.adapter.TeacherContentGroupListAdapter
import com.xa.heard.eventbus.ChangeGroup
import com.xa.heard.eventbus.RefreshPlaylistDetail
import com.xa.heard.model.bean.ResultBean
import com.xa.heard.model.network.BaseRes
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.model.network.RecordTopic
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.InputFilterUtils
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.QueryTeacherResContentResponse
import com.xa.heard.utils.rxjava.util.addResTeacher
import com.xa.heard.widget.ContainsEmojiEditText
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus

fun Context.showTeacherCollGroupDialog(
    groupList: ArrayList<QueryTeacherResContentResponse.DataBean>,
    moveColl: Boolean,
    vararg res: BaseRes
): Dialog {
    val rootView =
        LayoutInflater.from(this)
            .inflate(R.layout.dialog_coll_group, null)
    val addDialog = Dialog(this, R.style.dialogTransparent)
    addDialog.setContentView(rootView)
    rootView.findViewById<TextView>(R.id.tv_dialog_coll_group_title)
        .setText(if (moveColl) R.string.move_group else R.string.add_teacher_res_content)
    val tvAdd = rootView.findViewById<TextView>(R.id.tv_dialog_coll_group_add)
    // Creating a new group is not offered from this dialog.
    tvAdd.gone()
    val listView = rootView.findViewById<RecyclerView>(R.id.rv_dialog_coll_group_list)
    listView.layoutManager = LinearLayoutManager(this)
    val adapter = TeacherContentGroupListAdapter(data = groupList)

    // Shows the move/add result for the chosen group and closes the dialog
    fun addCollResult(groupName: String): (Boolean) -> Unit = { success ->
        ToastUtil.tip(
            "${if (moveColl) "移动" else "添加"}到${groupName}${
                if (
                    success
                ) "成功" else "失败"
            }",
            R.drawable.icon_success
        )
        addDialog.dismiss()
    }

    adapter.click(cancel = {
        addResTeacher(it.rmsUserfileGroup.id, *res, moveSuccess = addCollResult(it.rmsUserfileGroup.name))
    })
    listView.adapter = adapter
    addDialog.window?.apply {
        setGravity(Gravity.BOTTOM)
        // Bottom sheet sized to half the screen height, e.g. a 2340.0 px screen gives 1170 px;
        // roundToInt runs before the integer division.
        attributes.height = DeviceUtils.getScreenHeight(this@showTeacherCollGroupDialog).roundToInt() / 2
        attributes.width = (DeviceUtils.getScreenWidthInt(this@showTeacherCollGroupDialog))
    }
    addDialog.show()
    return addDialog
}

fun Context.createCollGroup(
    group: (String) -> Unit = {}
): Dialog {
    val rootView =
        LayoutInflater.from(this)
            .inflate(R.layout.dialog_create_group, null)
    val addDialog = Dialog(this, R.style.dialogTransparent)
    addDialog.setContentView(rootView)
    // Filters special characters and caps input at 10; setMaxLength below uses the same 10 so the
    // counter and filter agree.
    InputFilterUtils.setEditTextInhibitInputSpaChat(rootView.findViewById(R.id.et_group_name), 10)
    rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name)
        .setMaxLength(
            10
        ) { current, max ->
            rootView.findViewById<TextView>(R.id.tv_count_tip).text = "${current}/${max}"
        }
    rootView.findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
        // Blocks an empty name; a name of only spaces still passes because only null or empty is
        // checked.
        if (rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name).text.isNullOrEmpty()) {
            ToastUtil.warn(AApplication.getTxtString(R.string.input_group_name).toString(), 0)
            return@setOnClickListener
        }
        // Callback runs before dismiss so it still sees the dialog's text.
        group.invoke(
            rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name).text.toString()
        )
        addDialog.dismiss()
    }
    rootView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
        addDialog.dismiss()
    }
    // Clearing goes through setText, so the max-length listener updates the counter to zero.
    rootView.findViewById<FrameLayout>(R.id.fl_delete).setOnClickListener {
        rootView.findViewById<ContainsEmojiEditText>(R.id.et_group_name).setText("")
    }
    addDialog.show()
    return addDialog
}

private fun cancelCollect(
    collectId: String,
    cancelResult: (Boolean) -> Unit = {}
) {
    Request.request(HttpUtil.resource().removeCollect(collectId), "取消收藏", object : Result<ResultBean<String>>() {

        // cancelResult runs before the toast and events, on both outcomes, so callers learn the
        // result even when the request fails.
        override fun over(success: Boolean) {
            cancelResult(success)
            if (success) {
                ToastUtil.show(R.string.cancel_favorite_success)
                // Both events are posted so the playlist detail and group views refresh after a
                // removal.
                EventBus.getDefault().post(RefreshPlaylistDetail())
                EventBus.getDefault().post(ChangeGroup())
            } else {
                ToastUtil.show(R.string.cancel_favorite_error)
            }
        }

        override fun get(value: ResultBean<String>) {
        }
    })
}

/**
 * @param fromGroupId 已有分组id
 * @param toGroupId 分组所移动的目标分组
 */
private fun moveGroup(
    collId: String,
    newGroupName: String? = null,
    fromGroupId: String = "-1",
    toGroupId: String = "-1",
    cancelResult: (Boolean) -> Unit = {}
) {
    Request.request(
        HttpUtil.res().collectMove(
            "R",
            collId,
            newGroupName,
            fromGroupId,
            toGroupId
        ),
        "移动分组",
        object : Result<HttpResponse>() {
            // Success is judged by value.ret, not by over(); refresh events go out only when ret
            // is true, and cancelResult always receives ret.
            override fun get(value: HttpResponse) {
                if (value.ret) {
                    EventBus.getDefault().post(ChangeGroup())
                    EventBus.getDefault().post(RefreshPlaylistDetail())
                }
                cancelResult(value.ret)
            }

            // Left empty because the result callback is driven from get(); a failed request that
            // never reaches get() leaves cancelResult uncalled.
            override fun over(success: Boolean) {
            }
        }
    )
}



/**
 * 通用单行输入
 */
fun Context.singleInputDialog(
    title: String,
    initialText: String = "",
    maxLength: Int,
    onFinish: (String) -> Unit
): Dialog {
    val rootView =
        LayoutInflater.from(this).inflate(R.layout.dialog_single_input, null)
    val dlgManage = Dialog(this, R.style.dialogTransparent)
    dlgManage.setContentView(rootView)
    rootView.findViewById<TextView>(R.id.tv_single_input_label).text = title
    // Seeds the counter at 0 even when initialText is non-empty; the watcher corrects it once
    // setText below runs, so the watcher must be attached before setText.
    rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text = "0/$maxLength"
    val editText = rootView.findViewById<EditText>(R.id.et_single_input)
    InputFilterUtils.setEditTextInfoStringCHNENNUM(editText, maxLength, true)
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charsequence: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun onTextChanged(s: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun afterTextChanged(s: Editable?) {
            rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text =
                "${s?.toString()?.length ?: 0}/$maxLength"
        }
    })
    editText.hint = title
    // Must come after addTextChangedListener so the counter reflects initialText, e.g. "abc" with
    // maxLength 10 shows "3/10" instead of "0/10".
    editText.setText(initialText)
    // Selects the prefilled text so typing replaces it instead of appending.
    editText.selectAll()
    rootView.findViewById<TextView>(R.id.btn_single_input_cancel)
        .setOnClickListener {
            // cancel rather than dismiss, so any cancel listener on the returned dialog fires;
            // confirming uses dismiss and skips it.
            dlgManage.cancel()
        }
    rootView.findViewById<TextView>(R.id.btn_single_input_sure)
        .setOnClickListener {
            onFinish(rootView.findViewById<EditText>(R.id.et_single_input).text.toString())
            dlgManage.dismiss()
        }
    rootView.findViewById<ImageView>(R.id.iv_single_clear_input).setOnClickListener {
        rootView.findViewById<EditText>(R.id.et_single_input).setText("")
    }
    dlgManage.window?.apply {
        // Four fifths of the screen width, e.g. 1080 px gives 864 px; multiplying first keeps
        // integer division from truncating early.
        attributes.width =
            (DeviceUtils.getScreenWidthInt(this@singleInputDialog) * 4) / 5
    }
    dlgManage.show()
    return dlgManage
}

fun Context.singleInputDialogOther(
    title: String,
    hintText: String = "",
    initText: String = "",
    maxLength: Int,
    filer: (EditText) -> Unit,
    onFinish: (String) -> Unit
): Dialog {
    val rootView =
        LayoutInflater.from(this).inflate(R.layout.dialog_single_input, null)
    val dlgManage = Dialog(this, R.style.dialogTransparent)
    dlgManage.setContentView(rootView)
    rootView.findViewById<TextView>(R.id.tv_single_input_label).text = title
    rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text = "0/$maxLength"
    val editText = rootView.findViewById<EditText>(R.id.et_single_input)
    // The caller decides all input filtering here; no length limit is applied unless filer sets
    // one, so the counter can exceed maxLength.
    filer(editText)
    editText.addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(charsequence: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun onTextChanged(s: CharSequence?, i: Int, j: Int, k: Int) {}

        override fun afterTextChanged(s: Editable?) {
            rootView.findViewById<TextView>(R.id.tv_single_input_indicator).text =
                "${s?.toString()?.length ?: 0}/$maxLength"
        }
    })
    editText.hint = hintText
    // Unlike singleInputDialog, the text is not selected, so typing appends to initText.
    editText.setText(initText)
    rootView.findViewById<TextView>(R.id.btn_single_input_cancel)
        .setOnClickListener {
            dlgManage.cancel()
        }
    rootView.findViewById<TextView>(R.id.btn_single_input_sure)
        .setOnClickListener {
            onFinish(rootView.findViewById<EditText>(R.id.et_single_input).text.toString())
            dlgManage.dismiss()
        }
    rootView.findViewById<ImageView>(R.id.iv_single_clear_input).setOnClickListener {
        rootView.findViewById<EditText>(R.id.et_single_input).setText("")
    }
    dlgManage.window?.apply {
        attributes.width =
            (DeviceUtils.getScreenWidthInt(this@singleInputDialogOther) * 4) / 5
    }
    dlgManage.show()
    return dlgManage
}

fun Context.showTopicGroupDialog(
    topicList: List<RecordTopic>,
    isRecord: Boolean = true,
    onSelect: (topic: RecordTopic) -> Unit,
): Dialog {
    val rootView =
        LayoutInflater.from(this)
            .inflate(R.layout.dialog_record_topic_group, null)
    val dlgManage = Dialog(this, R.style.dialogTransparent)
    dlgManage.setContentView(rootView)
    val tvAdd = rootView.findViewById<TextView>(R.id.tv_dialog_topic_group_add)
    // Opens topic management and closes the picker; the chosen topic is not delivered through
    // onSelect on this path.
    tvAdd.setOnClickListener {
        startActivity(
            Intent(this, TopicManageActivity::class.java)
                .putExtra("isRecord", isRecord)
        )
        dlgManage.dismiss()
    }
    val listView = rootView.findViewById<RecyclerView>(R.id.rv_dialog_topic_group_list)
    listView.layoutManager = LinearLayoutManager(this)
    // The false argument is passed as shown; the list reuses the given topicList without copying
    // it here.
    val adapter = RecordTopicListAdapter(topicList, false)
    // Selection both reports the topic and closes the dialog, so onSelect runs at most once per
    // tap.
    adapter.onClick(itemClick = {
        onSelect(it)
        dlgManage.dismiss()
    })
    listView.adapter = adapter
    dlgManage.window?.apply {
        setGravity(Gravity.BOTTOM)
        attributes.height = DeviceUtils.getScreenHeight(this@showTopicGroupDialog).roundToInt() / 2
        attributes.width = (DeviceUtils.getScreenWidthInt(this@showTopicGroupDialog))
    }
    dlgManage.show()
    return dlgManage
}
