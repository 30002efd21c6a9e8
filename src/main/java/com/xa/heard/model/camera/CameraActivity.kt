/*
 * Camera screen that builds a CameraHelper over the layout's SurfaceView, draws the detected face
 * rectangles onto a FaceView and runs captures on a pool thread. Captured bytes reach onTakePic
 * and are saved, mirrored when the front camera is active. On success the saved path goes back to
 * the caller as the result and the screen closes; on failure a toast is shown instead. The shutter
 * button stays unclickable from the tap until the capture callback, so a second capture cannot
 * start meanwhile. Switching and releasing the camera also run on the pool.
 */
package com.xa.heard.model.camera

import android.app.Activity
import android.content.Intent
import android.graphics.RectF
import android.hardware.Camera
import android.os.Bundle
import android.view.SurfaceView
import android.widget.ImageButton
import android.widget.ImageView
import com.xa.heard.AActivity
import com.xa.heard.R
import com.xa.heard.ThreadPoolManager2
import com.xa.heard.utils.BitmapUtils
import com.xa.heard.utils.StandToastUtil
import com.xa.heard.utils.qmui.StatusBarHelper
import com.xa.heard.widget.FaceView
import java.util.ArrayList

/**
 * 自定义相机页面
 */
class CameraActivity : AActivity() {

    // 拍照工具类
    private lateinit var mCameraHelper: CameraHelper

    override fun initView() {
        super.initView()
        setContentView(R.layout.activity_camera)
    }

    /**
     * 设置状态栏为深色模式
     */
    override fun setStatuBarColor() {
        StatusBarHelper.setStatusBarDarkMode(this)
        // 状态栏透明
        StatusBarHelper.translucent(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // 初始化相机帮助类
        val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
        // The click handlers and onDestroy all read this lateinit field, so it is assigned before
        // any of them is registered.
        mCameraHelper = CameraHelper(this@CameraActivity, surfaceView)
        // 相机回调
        mCameraHelper.addCallBack(object : CameraHelper.CallBack {
            override fun onFaceDetect(faces: ArrayList<RectF>) {
                val mFaceView = findViewById<FaceView>(R.id.faceView)
                // 将人脸位置信息在 FaceView 上绘制出来
                mFaceView.setFaces(faces)
            }

            // Raw preview frames are ignored; only face rectangles and captured pictures are used.
            override fun onPreviewFrame(data: ByteArray) {}

            override fun onTakePic(data: ByteArray) {
                // 保存图片
                savePic(data)
                // 可以再次点击拍照按钮
                val btnTakePic = findViewById<ImageButton>(R.id.btnTakePic)
                // This runs once the save has been started: success finishes the activity, and
                // failure leaves the button usable for a retry.
                btnTakePic.isClickable = true
            }
        })
        // 拍照按钮点击
        findViewById<ImageButton>(R.id.btnTakePic).setOnClickListener {
            // 拍照过程中不可再次点击
            it.isClickable = false
            // The capture is queued on the shared pool; its bytes arrive later through onTakePic.
            ThreadPoolManager2.getInstance().execute {
                mCameraHelper.takePic()
            }
        }
        // 前后摄像头切换点击
        findViewById<ImageView>(R.id.ivExchange).setOnClickListener {
            ThreadPoolManager2.getInstance().execute {
                mCameraHelper.exchangeCamera()
            }
        }
        initTitleBar()
        mTitleBar.setLeftImage(R.drawable.nav_btn_back_white)
        mTitleBar.setBackgroundC(R.color.black)
        mTitleBar.setLeftClickBack(true)
    }

    /**
     * 保存图片
     */
    private fun savePic(data: ByteArray) {
        // 是否为前置摄像头
        val isMirror = mCameraHelper.mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
        BitmapUtils.savePic(data, isMirror, mContext, { picPath, _ ->
            // 成功回调
            runOnUiThread {
                // 将保存图片的路径返回
                val intent = Intent()
                // Callers read the saved file path under the "data" key.
                intent.putExtra("data", picPath)
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        }, { e ->
            // 失败回调
            runOnUiThread {
                // The message is the localized error text with the exception's string appended.
                StandToastUtil.showNewMsg(mContext.getString(R.string.picture_save_error) + e)
            }
        })
    }

    override fun onDestroy() {
        // 释放相机资源
        ThreadPoolManager2.getInstance().execute {
            // Release is queued rather than awaited, so super.onDestroy proceeds while the camera
            // may still be closing.
            mCameraHelper.releaseCamera()
        }
        super.onDestroy()
    }

}
