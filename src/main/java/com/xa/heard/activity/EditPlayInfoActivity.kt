/*
 * Edits a saved group's name and description. initView sets the layout, and initData reads the
 * group_id, group_name and group_info extras, prefills the two fields and wires the close and
 * confirm buttons. Confirm sends collectGroupModify. On success it shows a toast, closes the
 * screen and posts a ChangeGroup event on the default EventBus so that listening screens can
 * react.
 */
package com.xa.heard.activity

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.model.network.HttpResponse
import com.xa.heard.eventbus.ChangeGroup
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.widget.ContainsEmojiEditText
import org.greenrobot.eventbus.EventBus

class EditPlayInfoActivity:AActivity(){
    /**
     * 0 when the "group_id" extra is absent; this value is sent unchanged to collectGroupModify.
     */
    var groupId:Long=0
    var groupName=""
    var groupInfo=""

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_edit_play_info)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        groupId=intent.getLongExtra("group_id",0)
        groupName=intent.getStringExtra("group_name")?:""
        groupInfo=intent.getStringExtra("group_info")?:""
        if(groupName.isNullOrEmpty().not()){
            findViewById<ContainsEmojiEditText>(R.id.et_group_name).setText(groupName)
        }
        // This guard checks groupInfo, so the description is filled only when a
        // description was passed.
        if(groupInfo.isNullOrEmpty().not()){
            findViewById<ContainsEmojiEditText>(R.id.et_group_info).setText(groupInfo)
        }
        whenClick()
    }

    private fun whenClick(){
        findViewById<FrameLayout>(R.id.fl_close).setOnClickListener {
            finish()
        }
        // Both fields are read when tapped, so the request carries the user's edits and not the
        // prefilled values.
        findViewById<TextView>(R.id.tv_ensure).setOnClickListener {
            val newGroupName=findViewById<ContainsEmojiEditText>(R.id.et_group_name).text.toString()
            val newGroupInfo=findViewById<ContainsEmojiEditText>(R.id.et_group_info).text.toString()
            // Only the name is required; an empty description is sent as an empty string.
            if(newGroupName.isEmpty()){
                ToastUtil.show(R.string.edit_play_info_name_is_not_null)
                return@setOnClickListener
            }
            Request.request(HttpUtil.res().collectGroupModify(groupId,newGroupName,newGroupInfo,""),"编辑分组",object :Result<HttpResponse>(){
                override fun get(response: HttpResponse?) {
                    ToastUtil.show(R.string.edit_success)
                    finish()
                    // ChangeGroup carries no data, so subscribers learn only that some group
                    // changed and have to reload for details.
                    EventBus.getDefault().post(ChangeGroup())
                }

                // Nothing runs after the request ends, so this screen adds no handling of its own
                // for a failed request.
                override fun over(success: Boolean) {}
            })
        }
    }
}
