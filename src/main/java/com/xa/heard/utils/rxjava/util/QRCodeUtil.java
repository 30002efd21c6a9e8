/*
 * Renders a string as a black-on-white QR code bitmap with no margin, using HMS Scan Kit and one
 * shared bitmap option.
 */
package com.xa.heard.utils.rxjava.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

public class QRCodeUtil {


    private static final HmsBuildBitmapOption option = new HmsBuildBitmapOption.Creator().
            setBitmapMargin(0).setBitmapColor(Color.BLACK).setBitmapBackgroundColor(Color.WHITE).create();

    public static Bitmap createQRCodeBitmap(String url, int width, int height) {
        Bitmap qrBitmap = null;
        try {
            // If encoding throws WriterException, the stack trace is printed and null is returned,
            // so callers must handle null.
            qrBitmap = ScanUtil.buildBitmap(url, 0, width, height, option);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return qrBitmap;
    }
}
