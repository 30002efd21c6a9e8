/*
 * Ties a camera to a SurfaceView: creating the surface opens the camera and destroying it releases
 * the camera, so the helper follows the view's life without being told. Once the camera is open,
 * each preview frame, each detected set of faces and each taken picture goes to every CallBack
 * added through addCallBack. openCamera and releaseCamera are synchronized on the helper.
 * exchangeCamera releases the camera, flips the facing, then opens again.
 */
package com.xa.heard.model.camera

import android.app.Activity
import android.graphics.RectF
import android.hardware.Camera
import android.view.SurfaceHolder
import android.view.SurfaceView
import java.util.ArrayList

/**
 * 拍照工具类 of CameraActivity: shows the camera's preview on the surface, reports the faces it
 * detects (in the surface's coordinates), the preview frames and the pictures taken.
 */
@Suppress("DEPRECATION")
class CameraHelper(private val activity: Activity, private val surfaceView: SurfaceView) {

    interface CallBack {
        fun onFaceDetect(faces: ArrayList<RectF>)
        fun onPreviewFrame(data: ByteArray)
        fun onTakePic(data: ByteArray)
    }

    private var mCamera: Camera? = null
    private val mCallBacks = ArrayList<CallBack>()
    /**
     * Public, and read by openCamera and toViewRects. Changing it directly takes effect only on
     * the next open, while exchangeCamera flips it between a release and an open.
     */
    var mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK

    init {
        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                openCamera()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                releaseCamera()
            }
        })
    }

    fun addCallBack(callBack: CallBack) {
        mCallBacks.add(callBack)
    }

    @Synchronized
    private fun openCamera() {
        // Returns early if a camera is already held, so a repeated call keeps the camera it
        // already has. It also returns early on a device with no camera at all.
        if (mCamera != null || Camera.getNumberOfCameras() == 0) return
        // With a single camera, id 0 is opened whatever mCameraFacing holds.
        val camera = Camera.open(if (Camera.getNumberOfCameras() > 1) mCameraFacing else 0) ?: return
        mCamera = camera
        camera.setPreviewDisplay(surfaceView.holder)
        camera.setPreviewCallback { data, _ -> mCallBacks.forEach { it.onPreviewFrame(data) } }
        camera.startPreview()
        // Face detection starts only after startPreview, and only when the parameters report room
        // for at least one face. Otherwise onFaceDetect is never called.
        if (camera.parameters.maxNumDetectedFaces > 0) {
            camera.setFaceDetectionListener { faces, _ -> mCallBacks.forEach { it.onFaceDetect(toViewRects(faces)) } }
            camera.startFaceDetection()
        }
    }

    /** Faces come in the camera's -1000..1000 space; the front camera's picture is mirrored. */
    private fun toViewRects(faces: Array<Camera.Face>): ArrayList<RectF> {
        // Maps the 2000-unit span of camera space onto the view. For example, a 1080-wide view
        // gives w = 0.54, so a face's left edge at -500 lands at (-500 + 1000) * 0.54 = 270 px.
        val w = surfaceView.width / 2000f
        val h = surfaceView.height / 2000f
        val mirror = mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
        return faces.mapTo(ArrayList()) {
            // Mirroring negates and swaps the edges so that left stays below right. A front-camera
            // face spanning 200..600 becomes -600..-200, which is 216..432 px in a 1080-wide view.
            val left = if (mirror) -it.rect.right else it.rect.left
            val right = if (mirror) -it.rect.left else it.rect.right
            RectF((left + 1000) * w, (it.rect.top + 1000) * h, (right + 1000) * w, (it.rect.bottom + 1000) * h)
        }
    }

    /**
     * Does nothing while no camera is open.
     */
    fun takePic() {
        mCamera?.takePicture(null, null) { data, camera ->
            camera.startPreview()
            // Taking a picture stops the preview, so the callback restarts the preview and face
            // detection before handing the bytes to the callbacks on the UI thread.
            if (camera.parameters.maxNumDetectedFaces > 0) camera.startFaceDetection()
            activity.runOnUiThread { mCallBacks.forEach { it.onTakePic(data) } }
        }
    }

    /** 前后摄像头切换 */
    fun exchangeCamera() {
        releaseCamera()
        mCameraFacing = if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
            Camera.CameraInfo.CAMERA_FACING_FRONT else Camera.CameraInfo.CAMERA_FACING_BACK
        openCamera()
    }

    @Synchronized
    fun releaseCamera() {
        // The preview callback is cleared before release so that no frames reach mCallBacks from a
        // released camera. mCamera is then nulled so the next openCamera opens a fresh camera.
        mCamera?.apply {
            setPreviewCallback(null)
            stopPreview()
            release()
        }
        mCamera = null
    }
}
