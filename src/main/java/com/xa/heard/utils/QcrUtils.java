/*
 * Renders a string as a black-on-white QR code bitmap of the requested pixel size through the HMS
 * ScanUtil API, using one options object shared by all calls.
 */
package com.xa.heard.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;

/**
 * 二维码生成工具
 */
public class QcrUtils {
    /**
     * Margin 0 makes the code fill the whole bitmap with no quiet border.
     */
    private static final HmsBuildBitmapOption option = new HmsBuildBitmapOption.Creator()
            .setBitmapMargin(0)
            .setBitmapColor(Color.BLACK)
            .setBitmapBackgroundColor(Color.WHITE)
            .create();

    public static Bitmap create2DCoderBitmap(String url, int widthPix, int heightPix) {
        try {
            // Null or empty input returns null without calling the encoder; an encoding failure is
            // logged and also returns null.
            if (url == null || "".equals(url) || url.length() < 1) {
                return null;
            }
            Bitmap bmp = ScanUtil.buildBitmap(url, 0, widthPix, heightPix, option);
            return bmp;
        } catch (WriterException e) {
            Log.i("log", "生成二维码错误" + e.getMessage());
            return null;
        }
    }
}
