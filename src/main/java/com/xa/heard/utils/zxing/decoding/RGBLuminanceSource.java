/*
 * Turns a Bitmap into the grayscale bytes ZXing's decoders read. The constructor converts every
 * pixel once, getRow copies one row out of that buffer, and getMatrix hands back the whole buffer.
 */
package com.xa.heard.utils.zxing.decoding;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * The luminance of a picture's pixels, for decoding a QR code from a chosen image.
 */
public final class RGBLuminanceSource extends LuminanceSource {

    private final byte[] luminances;

    public RGBLuminanceSource(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        luminances = new byte[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r = (pixels[i] >> 16) & 0xff;
            int g = (pixels[i] >> 8) & 0xff;
            int b = pixels[i] & 0xff;
            // Green counts twice and alpha is ignored; e.g. pure red (255, 0, 0) gives 255 / 4 =
            // 63.
            luminances[i] = (byte) ((r + 2 * g + b) / 4);
        }
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        // A caller's row array is reused when it is long enough; a y outside 0..height-1 makes
        // arraycopy throw.
        if (row == null || row.length < width) row = new byte[width];
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        // The internal array itself is returned, so writing into it changes later getRow results.
        return luminances;
    }
}
