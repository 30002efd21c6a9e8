package com.zennetra.utillib.mediapicker

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/**
 * The picture selector's cropping: hands the picture to uCrop with the given options.
 */
class ImageFileCropEngine(private val options: UCrop.Options) : CropFileEngine {

    override fun onStartCrop(
        fragment: Fragment, srcUri: Uri, destinationUri: Uri, dataSource: ArrayList<String>, requestCode: Int
    ) {
        UCrop.of(srcUri, destinationUri, dataSource).withOptions(options)
            .start(fragment.requireActivity(), fragment, requestCode)
    }
}
