/*
 * Stand-in for the posprinter SDK's bitmap converter (stubs/: no registry serves it): a bitmap as
 * an ESC/POS raster image, GS v 0 m xL xH yL yH followed by the rows, one bit a dot.
 */
package net.posprinter.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BitmapToByteData {
    public enum BmpType {
        /** a dot is black where the pixel's luminance is below 128 */
        Threshold
    }

    public static byte[] rasterBmpToSendData(int m, Bitmap bmp, BmpType bmpType) {
        int widthBytes = (bmp.getWidth() + 7) / 8;
        int height = bmp.getHeight();
        byte[] rows = toDots(bmp, widthBytes, height, true);
        byte[] data = new byte[8 + rows.length];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = (byte) m;
        data[4] = (byte) (widthBytes % 256);
        data[5] = (byte) (widthBytes / 256);
        data[6] = (byte) (height % 256);
        data[7] = (byte) (height / 256);
        System.arraycopy(rows, 0, data, 8, rows.length);
        return data;
    }

    /**
     * The bitmap's dots, widthBytes bytes a row, most significant bit first. A dark pixel (opaque,
     * luminance below 128) sets its bit when darkIsOne, and clears it otherwise.
     */
    public static byte[] toDots(Bitmap bmp, int widthBytes, int height, boolean darkIsOne) {
        byte[] dots = new byte[widthBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < widthBytes * 8; x++) {
                boolean dark = false;
                if (x < bmp.getWidth() && y < bmp.getHeight()) {
                    int pixel = bmp.getPixel(x, y);
                    int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
                    dark = Color.alpha(pixel) >= 128 && luminance < 128;
                }
                if (dark == darkIsOne) {
                    dots[y * widthBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return dots;
    }
}
