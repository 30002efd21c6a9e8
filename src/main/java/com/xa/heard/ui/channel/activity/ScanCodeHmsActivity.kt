package com.xa.heard.ui.channel.activity

import android.content.Intent
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView

import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ui.channel.HmsViewfinderView
import com.xa.heard.ui.channel.presenter.ScanCodeHmsPresenter
import com.xa.heard.ui.channel.view.ScanCodeView
import com.xa.heard.utils.FileUtils

/**
 * 扫描二维码 -HMS扫码: the code is read from a picture through the scan kit, then the presenter
 * looks it up and opens the screen for its state ("start_scan_code_type" tells who opened it).
 */
class ScanCodeHmsActivity : AActivity(), ScanCodeView, View.OnClickListener {

    private var mPresenter: ScanCodeHmsPresenter? = null

    override var mediaPlayer: MediaPlayer? = null

    override var playBeep = false

    override val scanCodeType: Int
        get() = intent.getIntExtra("start_scan_code_type", 2201)

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_scan_code_hms)
        mPresenter = ScanCodeHmsPresenter.newInstance(this)
        mPresenter?.setmContext(mContext)
        initTitleBar(getString(R.string.dealer_scan_qr_code_info))
        mTitleBar.setLeftClickBack(true)
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<HmsViewfinderView>(R.id.viewfinder_view).setFrameRect(mPresenter?.calculateFrameRect(windowManager.defaultDisplay))
        findViewById<TextView>(R.id.tv_open_album).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // The beep is played only while the ringer is in normal mode.
        playBeep = (getSystemService(AUDIO_SERVICE) as AudioManager).ringerMode == AudioManager.RINGER_MODE_NORMAL
        mPresenter?.initBepSound(MediaPlayer.OnCompletionListener { it.seekTo(0) })
    }

    /** 扫码结果 */
    fun onScanResult(code: String?) {
        if (playBeep) mediaPlayer?.start()
        mPresenter?.scanQrCodeBindingType(code)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_open_album -> startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode == 1 && resultCode == RESULT_OK && uri != null) {
            onScanResult(mPresenter?.scanningImage(FileUtils.getPath(mContext, uri)))
        }
    }

    override fun setActivityVolumeControlStream(streamType: Int) {
        volumeControlStream = streamType
    }

    // Only one picture is read per lookup, so there is no camera stream to pause.
    override fun pauseScanCode() {
    }

    override fun callbackOnBackPressed() {
        onBackPressed()
    }

    override fun showLoadView() {
        showLoadingDialog()
    }

    override fun hideLoadView() {
        hideLoadingDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer?.release()
    }
}
