// Stand-in for uCrop (com.yalantis.ucrop, not served): crops without a screen: the picture is cut
// to the options' aspect ratio around its centre and written to the destination, and the result
// goes to the fragment's onActivityResult as uCrop's screen would send it. Options about that
// screen's look are taken and have no effect.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Decodes the source, cuts the largest centred region of the options' aspect ratio (or keeps the
 * whole picture when no ratio is set), writes it as JPEG at quality 90 to the destination and
 * reports the result straight to the fragment.
 */
public class UCrop {
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_OUTPUT_CROP_ASPECT_RATIO = "com.yalantis.ucrop.CropAspectRatio";
    public static final String EXTRA_OUTPUT_IMAGE_WIDTH = "com.yalantis.ucrop.ImageWidth";
    public static final String EXTRA_OUTPUT_IMAGE_HEIGHT = "com.yalantis.ucrop.ImageHeight";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination, ArrayList<String> dataSource) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    /**
     * Calls onActivityResult directly, before start returns and without any screen, whereas uCrop
     * starts its crop activity and the result arrives later; a failure at any step comes back as
     * RESULT_ERROR with the exception in EXTRA_ERROR.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        Intent result = new Intent();
        try {
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) throw new IllegalArgumentException("not a picture: " + source);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (options.aspectX > 0 && options.aspectY > 0) {
                float ratio = options.aspectX / options.aspectY;
                if (width > height * ratio) {
                    width = Math.round(height * ratio);
                } else {
                    height = Math.round(width / ratio);
                }
            }
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2, width, height);
            try (OutputStream out = context.getContentResolver().openOutputStream(destination)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            result.putExtra(EXTRA_OUTPUT_URI, destination)
                    .putExtra(EXTRA_OUTPUT_CROP_ASPECT_RATIO, width / (float) height)
                    .putExtra(EXTRA_OUTPUT_IMAGE_WIDTH, width)
                    .putExtra(EXTRA_OUTPUT_IMAGE_HEIGHT, height);
            fragment.onActivityResult(requestCode, Activity.RESULT_OK, result);
        } catch (Exception e) {
            result.putExtra(EXTRA_ERROR, e);
            fragment.onActivityResult(requestCode, RESULT_ERROR, result);
        }
    }

    public static class Options {
        private float aspectX;
        private float aspectY;
        private String outputDir;

        public void withAspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
        }

        public void setCropOutputPathDir(String dir) {
            outputDir = dir;
        }

        /**
         * This setter and the ones below it ignore their argument here, while in uCrop they change
         * the crop screen.
         */
        public void setHideBottomControls(boolean hide) {
        }

        public void setFreeStyleCropEnabled(boolean enabled) {
        }

        public void setShowCropFrame(boolean show) {
        }

        public void setShowCropGrid(boolean show) {
        }

        public void setCircleDimmedLayer(boolean circle) {
        }

        public void isCropDragSmoothToCenter(boolean smooth) {
        }

        public void setSkipCropMimeType(String... mimeTypes) {
        }

        public void isForbidCropGifWebp(boolean forbid) {
        }

        public void isForbidSkipMultipleCrop(boolean forbid) {
        }

        public void setMaxScaleMultiplier(float multiplier) {
        }

        public void isDarkStatusBarBlack(boolean dark) {
        }

        public void setStatusBarColor(int color) {
        }

        public void setToolbarColor(int color) {
        }

        public void setToolbarWidgetColor(int color) {
        }
    }
}
