/*
 * Part of the printer SDK replacement in stubs/: image and text layout helpers of
 * PrinterInstanceXsp.
 */
package com.printer.sdk.utils;

import android.graphics.Bitmap;

import com.printer.sdk.PrinterConstants;

import net.posprinter.utils.BitmapToByteData;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class Utils {
    /** Dots of a character of the 24-dot label font: half width for ASCII. */
    private static final int FULL_WIDTH_DOTS = 24;
    private static final int HALF_WIDTH_DOTS = 12;

    /**
     * An ESC/POS raster image: top dots of feed (ESC J), the alignment (ESC a), the left margin
     * (GS L), then the image (GS v 0).
     */
    public static byte[] originalBmpToPrintByte(Bitmap bmp, PrinterConstants.PAlign align, int left, int top) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int feed = top; feed > 0; feed -= 255) {
            out.write(new byte[]{0x1B, 0x4A, (byte) Math.min(feed, 255)}, 0, 3);
        }
        out.write(new byte[]{0x1B, 0x61, (byte) (align == null ? 0 : align.ordinal())}, 0, 3);
        out.write(new byte[]{0x1D, 0x4C, (byte) (left % 256), (byte) (left / 256)}, 0, 4);
        byte[] image = BitmapToByteData.rasterBmpToSendData(0, bmp, BitmapToByteData.BmpType.Threshold);
        out.write(image, 0, image.length);
        return out.toByteArray();
    }

    /**
     * Splits text into the lines that fit an area of the 24-dot font at width multiple xMul: line
     * index to {line width in dots, line text}. Lines that fall below the area's height are left
     * out, but the first line is always kept.
     */
    public static Map<Integer, String[]> dealContentTL(String text, int areaWidth, int areaHeight, int xMul) {
        Map<Integer, String[]> lines = new HashMap<>();
        int maxLines = Math.max(1, areaHeight / FULL_WIDTH_DOTS);
        StringBuilder line = new StringBuilder();
        int lineWidth = 0;
        for (int i = 0; i < text.length() && lines.size() < maxLines; i++) {
            char c = text.charAt(i);
            int charWidth = (c < 0x80 ? HALF_WIDTH_DOTS : FULL_WIDTH_DOTS) * xMul;
            if (lineWidth + charWidth > areaWidth && line.length() > 0) {
                lines.put(lines.size(), new String[]{String.valueOf(lineWidth), line.toString()});
                line.setLength(0);
                lineWidth = 0;
            }
            line.append(c);
            lineWidth += charWidth;
        }
        if (line.length() > 0 && lines.size() < maxLines) {
            lines.put(lines.size(), new String[]{String.valueOf(lineWidth), line.toString()});
        }
        return lines;
    }
}
