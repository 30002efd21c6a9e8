/*
 * Drives the recording prompt dialog. showRecordingDialog inflates the layout and keeps its icon
 * and label views, and the state methods then swap the icon, label text and label background.
 * recording, wantToCancel and tooShort each set the wantToCancel flag first, then leave the views
 * alone unless the dialog is showing. While that flag is true, updateVoiceLevel does not touch the
 * icon. After delay has been called, recording no longer resets the label, so the countdown text
 * stays. dimissDialog clears both flags, and showRecordingDialog must run again before the next
 * session.
 */
package com.xa.heard.widget.dialog

import android.app.Dialog
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.xa.heard.R
import com.xa.heard.utils.StandToastUtil

/**
 * 对对话框进行简单的操作封装
 * 切换模式,如手指移动到空白区域,手指向上滑出取消发送录音提示框
 * 切换提示语
 * 根据音量大小切换音量
 */
class RecordDialogUtils(private val mContext: Context){
    private var mDialog:Dialog?=null
    private var mIcon:ImageView?=null
    private var mLable:TextView?=null
    //延时模式
    private  var delay = false
    /**
     * Set by wantToCancel and cleared by recording, tooShort and dimissDialog, it stops voice
     * level updates from replacing the cancel icon.
     */
    private var wantToCancel = false
    fun showRecordingDialog(){
        // Each call builds a fresh dialog and rebinds mIcon and mLable, so later calls act on the
        // newest views.
        mDialog=Dialog(mContext, R.style.Theme_AudioDialog)
        val view=LayoutInflater.from(mContext).inflate(R.layout.dialog_recorder,null)
        mDialog?.setContentView(view)
        mIcon=view.findViewById<ImageView>(R.id.id_recorder_dialog_icon)
        mLable=view.findViewById<TextView>(R.id.id_recorder_dialog_label)
        mDialog?.show()
    }
    //录音中
    fun recording(){
        wantToCancel = false
        //恢复正常录音
        if (!(mDialog!=null && mDialog!!.isShowing))
            return
        mIcon?.visibility=View.VISIBLE
        mLable?.visibility=View.VISIBLE

        mIcon?.setImageResource(R.drawable.icon_recording)
        mLable?.background=null

        if (!delay)
            mLable?.setText(R.string.finger_up_cancel_record)
    }
    //录音延缓
    fun delay(seconds:Int){
        if (!delay){
            delay = true
        }
        mLable?.background=null
        // Unlike the other state methods, this does not check whether the dialog is showing. Every
        // "*" in the resource string is replaced by the count, so 5 puts "5" where the "*" was.
        mLable?.text=mContext.getString(R.string.record_second_remain).replace("*", seconds.toString())
    }
    //根据音量大小更新音量图标
    fun updateVoiceLevel(level:Int){
        //取消模式下不更新音量
        if (wantToCancel) return
        // Levels outside 1 to 6, such as 0 or 7, change nothing. Level 3 loads the drawable named
        // icon_recording_3, looked up by name at run time.
        if (level in 1..6&&mDialog!=null &&mDialog!!.isShowing){
            val resId=mContext.resources
                .getIdentifier("icon_recording_$level","drawable",mContext.packageName)
            mIcon?.setImageResource(resId)
        }
    }
    // 取消发送录音,不要去更新音量,状态切换后的录音取消模式
    fun wantToCancel(){
        wantToCancel = true
        if (!(mDialog!=null && mDialog!!.isShowing))
            return
        mIcon?.visibility=View.VISIBLE
        mLable?.visibility=View.VISIBLE
        mIcon?.setImageResource(R.drawable.img_cancel)
        mLable?.setBackgroundResource(R.drawable.bg_cancel_record)
        mLable?.setText(R.string.release_cancel_record)
    }
    //录音长度太短
    fun tooShort(){
        wantToCancel = false
        if (!(mDialog!=null && mDialog!!.isShowing))
            return
        mIcon?.visibility=View.VISIBLE
        mLable?.visibility=View.VISIBLE
        mIcon?.setImageResource(R.drawable.img_prompt)
        mLable?.background=null
        mLable?.setText(R.string.record_time_short)
        Log.d("anjbjhbvjh", "tooShort: ${mDialog?.isShowing}")
        if (mDialog!=null && !mDialog!!.isShowing) {
            StandToastUtil.showNewMsg(R.string.record_time_short)
        }
    }
    //隐藏dialog
    fun dimissDialog(){
        if (mDialog!=null &&mDialog!!.isShowing){
            mDialog?.dismiss()
            // Once the reference is null, recording, wantToCancel and tooShort see no showing
            // dialog and return early.
            mDialog=null
        }
        delay = false
        wantToCancel = false
    }
}
