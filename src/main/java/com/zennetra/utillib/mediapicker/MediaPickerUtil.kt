/*
 * Wraps PictureSelector to open an image gallery, the camera or an .mp3 audio list, and turns the
 * returned selection into MediaFile lists. One shared instance keeps selectorStyle and appContext.
 * initMediaPickerUtil must run before toAlbum or toCamera, since both build crop options that
 * dereference appContext with !!. The caller forwards its onActivityResult arguments to onResult,
 * which passes the mapped list to a callback.
 */
package com.zennetra.utillib.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.luck.picture.lib.R
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.utils.StyleUtils
import com.yalantis.ucrop.UCrop
import java.io.File

class MediaPickerUtil {
  companion object {
    /**
     * Created once with the companion and shared by every caller, so a style or context set
     * through it affects all later picks.
     */
    @get:JvmName("instance")
    val instance: MediaPickerUtil = MediaPickerUtil()

    @JvmStatic
    fun getInstance(): MediaPickerUtil = instance
  }

  /**
   * A non-zero statusBarColor in its main style makes buildOptions take the crop screen colors
   * from this style.
   */
  var selectorStyle: PictureSelectorStyle = PictureSelectorStyle()

  /**
   * Keeps the application context rather than the activity passed in, and stays null until
   * initMediaPickerUtil runs.
   */
  var appContext: Context? = null

  fun initMediaPickerUtil(context: Context) {
    appContext = context.applicationContext
  }

  /**
   * Opens an image-only gallery with square cropping and compression, and results arrive under
   * CHOOSE_REQUEST for onResult.
   */
  fun toAlbum(activity: Activity, maxSelectNum: Int = 1) {
    PictureSelector.create(activity)
      .openGallery(SelectMimeType.ofImage()) // 相册类型
      .setSelectorUIStyle(selectorStyle) // 设置UI风格
      .setImageEngine(GlideEngine.createGlideEngine()) // 图片加载引擎
      .setCropEngine(ImageFileCropEngine(buildOptions())) // 裁剪引擎
      .setCompressEngine(ImageFileCompressEngine()) // 压缩引擎
      .setSandboxFileEngine(MeSandboxFileEngine()) // 沙盒文件处理配置
      .setSelectionMode(SelectModeConfig.SINGLE) // 单选或多选
      .isDisplayCamera(false) // 是否显示拍照入口
      .setSkipCropMimeType(*getNotSupportCrop()) // 跳过裁剪格式
      .isPreviewFullScreenMode(true) // 预览全屏
      .setMaxSelectNum(maxSelectNum) // 最大选择数量
      .isGif(false) // 是否选择gif
      .isMaxSelectEnabledMask(true) // 达到最大选择数量时，列表项蒙层
      .isDirectReturnSingle(true) // 单选模式
      .setItemShowName(false) // 是否显示item名称
      .forResult(PictureConfig.CHOOSE_REQUEST)
    //结果回调onActivityResult code
  }

  /**
   * Uses the same crop, compress and sandbox engines as toAlbum but not selectorStyle, and its
   * REQUEST_CAMERA results share onResult's branch with gallery picks.
   */
  fun toCamera(activity: Activity) {
    PictureSelector.create(activity)
      .openCamera(SelectMimeType.ofImage()) // 相机类型
      .setCropEngine(ImageFileCropEngine(buildOptions())) // 裁剪引擎
      .setCompressEngine(ImageFileCompressEngine()) // 压缩引擎
      .setSandboxFileEngine(MeSandboxFileEngine()) // 沙盒文件处理配置
      .forResultActivity(PictureConfig.REQUEST_CAMERA)

    //结果回调onActivityResult code
  }

  /**
   * The callback is reached only for RESULT_OK with CHOOSE_REQUEST or REQUEST_CAMERA, and for
   * RESULT_CANCELED with any request code. Other combinations return without calling it.
   */
  fun onResult(requestCode: Int, resultCode: Int, data: Intent?, onMediaResult: (List<MediaFile>) -> Unit) {
    when (resultCode) {
      Activity.RESULT_OK ->
        when (requestCode) {
          PictureConfig.CHOOSE_REQUEST, PictureConfig.REQUEST_CAMERA -> {
            //图片、视频、音频选择结果回调
            val selectResult = PictureSelector.obtainSelectorList(data)

            // A null or empty selection still calls back, with an empty list, so the caller hears
            // back even when nothing was picked.
            if (selectResult.isNullOrEmpty()) {

              onMediaResult(emptyList())
            } else {
              val selectResultList = selectResult.map { local ->
                MediaFile(
                  local.fileName, local.duration, local.availablePath, local.size, local.id
                )
              }

              onMediaResult(selectResultList)
            }
          }

        }

      Activity.RESULT_CANCELED -> onMediaResult(emptyList())
    }
  }

  /**
   * 选择音频
   * 只列出文件名含 .mp3 的音频
   */
  fun toAudio(activity: Activity, maxSelectSize: Int = 9) {

    // Lists audio in one column with names shown, up to maxSelectSize items. The query filter
    // yields true when a name is null or lacks .mp3, and those are the items left out.
    PictureSelector.create(activity)
      .openGallery(SelectMimeType.ofAudio())
      .setSelectorUIStyle(selectorStyle)
      .setSandboxFileEngine(MeSandboxFileEngine())
      .setSelectionMode(SelectModeConfig.MULTIPLE)
      .setInjectLayoutResourceListener { context, resourceSource ->
        // 5: 音频列表项布局
        if (resourceSource == 5) {
          com.zennetra.utillib.R.layout.ps_custom_item_grid_audio
        } else 0
      }
      .isDisplayCamera(false)
      .isPreviewFullScreenMode(true)
      .setMaxSelectNum(maxSelectSize)
      .setItemShowName(true) // 是否显示item名称
      .setImageSpanCount(1) //每行显示个数
      .setQueryFilterListener { !(it?.fileName?.contains(".mp3") ?: false) }
      .forResult(PictureConfig.CHOOSE_REQUEST)
  }

  /**
   * 默认参数，可传入想要的参数
   */
  fun toAudio(activity: Activity) {
    // A one-argument Kotlin call resolves to this overload rather than the default-argument one,
    // and both end up with a limit of 9.
    toAudio(activity, 9)
  }

  /**
   * Builds UCrop settings for a fixed 1:1 crop written to the sandbox directory, skipping GIF and
   * WEBP. Colors come from selectorStyle when its status bar color is set; otherwise the bars are
   * grey and the title text is white.
   */
  private fun buildOptions(): UCrop.Options {
    val options = UCrop.Options()
    options.setHideBottomControls(true)
    options.setFreeStyleCropEnabled(false)
    options.setShowCropFrame(true)
    options.setShowCropGrid(false)
    options.setCircleDimmedLayer(false)
    options.withAspectRatio(1F, 1F)
    options.setCropOutputPathDir(getSandboxPath())
    options.isCropDragSmoothToCenter(false)
    options.setSkipCropMimeType(*getNotSupportCrop())
    options.isForbidCropGifWebp(true)
    options.isForbidSkipMultipleCrop(true)
    options.setMaxScaleMultiplier(100f)

    if (selectorStyle.selectMainStyle.statusBarColor != 0) {
      val mainStyle = selectorStyle.selectMainStyle
      val isDarkStatusBarBlack = mainStyle.isDarkStatusBarBlack
      val statusBarColor = mainStyle.statusBarColor
      options.isDarkStatusBarBlack(isDarkStatusBarBlack)
      // A set but invalid status bar color still falls back to grey, while the dark status bar
      // flag above is applied either way.
      if (StyleUtils.checkStyleValidity(statusBarColor)) {
        // 状态栏背景色
        options.setStatusBarColor(statusBarColor)
        // 标题栏背景色
        options.setToolbarColor(statusBarColor)
      } else {
        // 状态栏背景色
        options.setStatusBarColor(ContextCompat.getColor(appContext!!, R.color.ps_color_grey))
        // 标题栏背景色
        options.setToolbarColor(ContextCompat.getColor(appContext!!, R.color.ps_color_grey))
      }
      val titleBarStyle = selectorStyle.titleBarStyle
      // The title text color is checked on its own, so a valid bar color can pair with the white
      // fallback text.
      if (StyleUtils.checkStyleValidity(titleBarStyle.titleTextColor)) {
        // 标题文字颜色
        options.setToolbarWidgetColor(titleBarStyle.titleTextColor)
      } else {
        // 标题文字颜色
        options.setToolbarWidgetColor(
          ContextCompat.getColor(
            appContext!!, R.color.ps_color_white
          )
        )
      }
    } else {
      // 状态栏背景色
      options.setStatusBarColor(ContextCompat.getColor(appContext!!, R.color.ps_color_grey))
      // 标题栏背景色
      options.setToolbarColor(ContextCompat.getColor(appContext!!, R.color.ps_color_grey))
      // 标题文字颜色
      options.setToolbarWidgetColor(ContextCompat.getColor(appContext!!, R.color.ps_color_white))
    }
    return options
  }

  /**
   * 自定义裁剪输出目录
   */
  private fun getSandboxPath(): String {
    // getExternalFilesDir can return null when external storage is unavailable, and the !! then
    // throws.
    val externalFilesDir = appContext!!.getExternalFilesDir("")
    val customFile = File(externalFilesDir!!.absolutePath, "Sandbox")
    if (!customFile.exists()) customFile.mkdirs()

    // The trailing separator gives a directory path such as <files dir>/Sandbox/ for the crop
    // output.
    return customFile.absolutePath + File.separator
  }

  /**
   * 不支持的裁剪格式
   */
  private fun getNotSupportCrop(): Array<String> {
    // Shared by toAlbum and buildOptions so the picker and the cropper skip the same formats.
    return arrayOf(
      PictureMimeType.ofGIF(), PictureMimeType.ofWEBP()
    )
  }

}

/**
 * Served PictureSelector (v3.11.1) has no switch for showing file names in its list items: the
 * items show what their layout holds (the audio list uses ps_custom_item_grid_audio).
 */
private fun com.luck.picture.lib.basic.PictureSelectionModel.setItemShowName(show: Boolean) = this
