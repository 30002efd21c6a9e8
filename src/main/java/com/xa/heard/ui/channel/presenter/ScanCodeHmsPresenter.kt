/*
 * A QR scan screen's presenter: it reads a code from a gallery picture with HMS ScanUtil, builds a
 * beep MediaPlayer that it stores on the view, computes a centred square scan frame, and sends a
 * scanned code to the distributor API. In the server reply, card_state picks which screen opens
 * next (identify status, binding or commodity info) or which warning toast appears. After that the
 * view's back callback runs. The view is reached through mView, which newInstance(v) assigns.
 */
package com.xa.heard.ui.channel.presenter

import android.graphics.BitmapFactory
import android.graphics.Rect
import android.media.AudioManager
import android.media.MediaPlayer
import android.text.TextUtils
import android.view.Display

import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.xa.heard.R
import com.xa.heard.presenter.APresenter
import com.xa.heard.ui.channel.activity.BindingQrCodeActivity
import com.xa.heard.ui.channel.activity.CodeIdentifyStatusActivity
import com.xa.heard.ui.channel.activity.CommodityInfoActivity
import com.xa.heard.ui.channel.view.ScanCodeView
import com.xa.heard.utils.ClassOrJsonUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.rxjava.HttpUtil
import com.xa.heard.utils.rxjava.Request
import com.xa.heard.utils.rxjava.Result
import com.xa.heard.utils.rxjava.ToastUtil
import com.xa.heard.utils.rxjava.response.distributor.ScanQrCodeResponse
import com.xa.heard.utils.shared.User

import java.io.IOException

import org.jetbrains.anko.startActivity

/**
 * Description : 扫描二维码 -HMS扫码
 */
class ScanCodeHmsPresenter : APresenter<ScanCodeView>() {

    companion object {
        /**
         * 提示音大小
         */
        const val BEEP_VOLUME = 0.10f

        /**
         * Leaves mView unassigned, and initBepSound and scanQrCodeBindingType both read mView, so
         * the caller must set it before using either.
         */
        fun newInstance() = ScanCodeHmsPresenter()

        fun newInstance(v: ScanCodeView): ScanCodeHmsPresenter {
            val presenter = ScanCodeHmsPresenter()
            presenter.mView = v

            return presenter
        }
    }

    /**
     * 扫描相册中二维码
     */
    fun scanningImage(picturePath: String?): String? {
        // A null or empty path returns null without touching the file system.
        if (TextUtils.isEmpty(picturePath)) {
            return null
        }
        // BitmapFactory returns null for an unreadable file, and that null is passed on inside the
        // try, so any exception thrown by the decoder ends in the catch.
        val bitmap = BitmapFactory.decodeFile(picturePath)
        try {
            // 过滤条件可以通过HmsScannerOptions来定义，将HmsScannerOptions传入decodeWithBitmap可以提高解析的效率。
            val analyzer = HmsScanAnalyzerOptions.Creator()
                .setPhotoMode(true)
                .create()
            // 调用decodeWithBitmap方法，传入待解码图片的bitmap和过滤信息对象完成解码。
            val hmsScans = ScanUtil.decodeWithBitmap(mContext, bitmap, analyzer)
            // Only the first result is used: a null or empty array, a null first entry or an empty
            // original value all give null.
            if (hmsScans.isNullOrEmpty() || null == hmsScans[0] || TextUtils.isEmpty(hmsScans[0].getOriginalValue())) {
                return null
            }
            return hmsScans[0].getOriginalValue()
        } catch (e: Exception) {
            // Any decoding exception shows the parse-error toast and falls through to the null
            // return below.
            StandToastUtil.showMsg(mContext.getString(R.string.dealer_scan_qr_code_parse_exception))
            e.printStackTrace()
        }
        return null
    }

    /**
     * 初始化扫描 提示音
     */
    fun initBepSound(beepListener: MediaPlayer.OnCompletionListener) {
        // Runs only when beeping is on and no player exists yet, so repeated calls keep the first
        // player.
        if (mView.playBeep && mView.mediaPlayer == null) {
            // The volume on STREAM_SYSTEM is not adjustable, and users found it
            // too loud,
            // so we now play on the music stream.
            mView.setActivityVolumeControlStream(AudioManager.STREAM_MUSIC)
            mView.mediaPlayer = MediaPlayer().apply {
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setOnCompletionListener(beepListener)
            }

            // Resource bytes sit inside the package file, so the descriptor's start offset and
            // length must be passed with it to setDataSource.
            val file = mContext.resources.openRawResourceFd(R.raw.beep)
            try {
                mView.mediaPlayer?.apply {
                    setDataSource(file.fileDescriptor, file.startOffset, file.length)
                }
                file.close()
                // BEEP_VOLUME (0.10) is applied to the left and right channels alike.
                mView.mediaPlayer?.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mView.mediaPlayer?.prepare()
            } catch (e: IOException) {
                // If setDataSource or prepare fails, the player is dropped; since it is null
                // again, a later call with beeping on will try to build it anew.
                mView.mediaPlayer = null
            }
        }
    }

    /**
     * 定位框
     */
    fun calculateFrameRect(display: Display): Rect {
        var cameraPreviewViewAttachedToWindowWidth = (display.width * 0.6).toInt()
        var cameraPreviewViewAttachedToWindowHeight = (display.height * 0.6).toInt()
        //设备屏幕显示的最小维度
        val smallerDimension = Math.min(
            cameraPreviewViewAttachedToWindowWidth,
            cameraPreviewViewAttachedToWindowHeight
        )
        // Both sides take the smaller 60% dimension, so the frame is always square.
        cameraPreviewViewAttachedToWindowWidth = smallerDimension
        cameraPreviewViewAttachedToWindowHeight = smallerDimension
        //设置扫描区域
        val frameRect = Rect()
        // Example on a 1080x1920 display: 648 and 1152 give a side of 648, so
        // left=(1080-648)/2=216, top=(1920-648)/2=636, right=864, bottom=1284.
        frameRect.left = (display.width - cameraPreviewViewAttachedToWindowWidth) / 2
        frameRect.top = (display.height - cameraPreviewViewAttachedToWindowHeight) / 2
        frameRect.right = (display.width + cameraPreviewViewAttachedToWindowWidth) / 2
        frameRect.bottom = (display.height + cameraPreviewViewAttachedToWindowHeight) / 2
        return frameRect
    }

    /**
     * 扫描二维码
     */
    fun scanQrCodeBindingType(code: String?) {
        // A null or empty code, or one containing the text "null", is ignored: no loader, no
        // pause, no request.
        if ((!TextUtils.isEmpty(code)) && !code.isNullOrEmpty() && !code.contains("null")) {
            mView.showLoadView()
            // Scanning stays paused while the request runs, so a second code cannot start another
            // request.
            mView.pauseScanCode()
            val distributorApi = HttpUtil.distributorApi()
            Request.request(distributorApi.scanQRCode(code), "查看二维码识别状态", false,
                object : Result<ScanQrCodeResponse>() {
                    // The reply's ret is only forwarded as the active-state flag; routing depends
                    // on card_state alone, and a missing err_msg falls back to the default error
                    // text.
                    override fun get(response: ScanQrCodeResponse?) {
                        mView.hideLoadView()
                        //ret=1时只表示返回结果调用成功，这里不能根据ret值判断识别状态
                        processIdentificationQrCode(
                            response?.ret ?: false,
                            code,
                            "",
                            response?.err_msg ?: getScanCodeError(),
                            response?.data
                        )

                    }

                    // The loader is hidden here only on failure, because get already hid it on
                    // success.
                    override fun over(success: Boolean) {
                        if (!success) {
                            mView.hideLoadView()
                        }
                    }

                    // With no data, card_state is null, so the failure path always ends in the
                    // warning toast with errMsg or the default text, then the back callback.
                    override fun fail(errCode: Int, errMsg: String?): Boolean {
                        mView.hideLoadView()
                        processIdentificationQrCode(
                            false,
                            code,
                            "",
                            errMsg ?: getScanCodeError(),
                            null
                        )
                        return super.fail(errCode, errMsg)
                    }
                })
        }

    }

    /**
     * 二维码识别
     * @param productIdFromQrCode 二维码对应的productId
     */
    private fun processIdentificationQrCode(
        type: Boolean,
        code: String?,
        productIdFromQrCode: String,
        errorMsg: String,
        data: ScanQrCodeResponse.ScanQrData?
    ) {
        //扫描二维码后根据识别状态跳转
        when (data?.card_state) {
            -2 -> {
                //识别中
                mContext.startActivity<CodeIdentifyStatusActivity>(
                    "search_code_type" to false
                )
            }
            -1 -> {
                //识别中
                mContext.startActivity<CodeIdentifyStatusActivity>(
                    "search_code_type" to true
                )
            }
            // State 0 hands the raw code and the reply data as JSON to the binding screen.
            0 -> {
                //未绑定/待开通  跳转到绑定二维码
                mContext.startActivity<BindingQrCodeActivity>(
                    "scan_qr_code_data" to code,
                    "push_scan_qr_data" to ClassOrJsonUtils.toJson(data)
                )
            }
            // State 1 opens commodity info in mode 1104, passing the reply's ret as
            // commodity_active_state.
            1 -> {
                //待上架
                mContext.startActivity<CommodityInfoActivity>(
                    "show_commodity_info_mode" to 1104,
                    "scan_qr_code_data" to code,
                    "product_id" to productIdFromQrCode,
                    "commodity_active_state" to type
                )
            }
            // card_state can only equal 2 when data is non-null, so the !! cannot throw here; the
            // flag is true only when sale_phone equals the logged-in user's phone.
            2 -> {
                //已开通  判断该code码对应的手机号是不是当前登录账号
                val stateSalePhone = TextUtils.equals(User.phone(), data!!.sale_phone)
                mContext.startActivity<CommodityInfoActivity>(
                    "show_commodity_info_mode" to 1101,
                    "scan_qr_code_data" to code,
                    "push_scan_qr_data" to ClassOrJsonUtils.toJson(data),
                    "commodity_active_state" to stateSalePhone,
                    "push_scan_qr_data" to ClassOrJsonUtils.toJson(data)
                )
            }
            3 -> {
                //3.待激活  跳转到商品信息
                mContext.startActivity<CommodityInfoActivity>(
                    "show_commodity_info_mode" to 1103,
                    "product_id" to productIdFromQrCode,
                    "scan_qr_code_data" to code,
                    "push_scan_qr_data" to ClassOrJsonUtils.toJson(data)
                )
            }
            else -> {
                // Covers null data, a null card_state and any state outside -2..3.
                ToastUtil.warn(errorMsg)
            }
        }
        // Runs after every branch, including the ones that have just started another activity.
        mView.callbackOnBackPressed()
    }

    /**
     * 提示语
     */
    private fun getScanCodeError(): String {
        return mContext.getString(R.string.dealer_scan_qr_code_error)
    }

}
