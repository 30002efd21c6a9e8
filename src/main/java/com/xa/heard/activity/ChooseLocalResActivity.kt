/*
 * Lets the user pick local audio files once storage read permission is granted, then hands the
 * picked list and classify id to TeacherUploadResActivity. The screen registers on the EventBus in
 * initView and unregisters in onDestroy. When an UploadSuccess event arrives, it closes. The pick
 * button is disabled after the picker launches and enabled again in onResume, so a repeated tap
 * cannot open a second picker.
 */
package com.xa.heard.activity

import android.content.Intent
import com.zennetra.utillib.mediapicker.MediaPickerUtil
import com.zennetra.utillib.permission.PermissionHelper
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.eventbus.UploadSuccess
import com.xa.heard.ui.school.activity.TeacherUploadResActivity
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.ToastUtil
import kotlinx.android.synthetic.main.activity_choose_local_res.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class ChooseLocalResActivity: AActivity(){

    private val orgId: String by lazy {
        intent.getStringExtra("org_id_pub") ?: ""
    }

    /**
     * Read from the intent on first access; it is an empty string when the extra is absent.
     */
    private val classifyId by lazy {
        intent.getStringExtra("classify_id") ?: ""
    }

    override fun initView() {
        super.initView()

        setContentView(R.layout.activity_choose_local_res)
        EventBus.getDefault().register(this)

        initTitleBar(mContext.getString(R.string.choose_local_res_title))
        title_bar.setBackgroundC(R.color.transparent)
        title_bar.setLeftImage(R.drawable.nav_btn_back_white)
        title_bar.setTitleTextC(R.color.white)

        // The picker utility is initialised with this activity before toAudio or onResult are
        // used.
        MediaPickerUtil.instance.initMediaPickerUtil(this)

        bt_choose_local_audio.setOnClickListener {
          getAudioFileFromPhone()
        }
    }

    private fun getAudioFileFromPhone() {
        PermissionHelper.readExternalStorage(mContext, object : PermissionHelper.RequestPermission {
            override fun onRequestPermissionSuccess() {
                MediaPickerUtil.instance.toAudio(this@ChooseLocalResActivity)
                // The button is disabled only after permission is granted and the picker has been
                // launched.
                bt_choose_local_audio.isEnabled = false
            }

            override fun onRequestPermissionFailure() {
                ToastUtil.show("文件读取权限获取失败")
            }
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The picker result is turned into a media list. An empty list shows a tip instead of
        // opening the upload screen.
        MediaPickerUtil.instance.onResult(requestCode, resultCode, data) { medias ->
            if(medias.isEmpty()){
                StandToastUtil.showMsg(mContext.getString(R.string.choose_local_res_tip))
            }else{
                // The list is sent under "audio_list", and the lazily read classify id under
                // "classify_id".
                mContext.startActivity<TeacherUploadResActivity>(Pair("audio_list",medias),Pair("classify_id",classifyId))
            }
        }
    }


    override fun onResume() {
        super.onResume()
        // This re-enables the button when the user comes back from the picker or the upload
        // screen.
        bt_choose_local_audio.isEnabled = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun uploadSuccess(success:UploadSuccess){
        // This screen closes once an upload elsewhere reports success.
        finish()
    }

}
