/*
 * Part of the printer SDK replacement in stubs/: the label commands that PrinterInstanceXsp sends.
 * The *TSPL methods speak TSPL; the others speak a CPCL-style language with space-separated fields
 * (LINE, DASHLINE, BOX, SETMAG, TEXT, PRINT, POPRINT).
 */
package com.printer.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import net.posprinter.utils.BitmapToByteData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class LabelPrint {

    /** A font number and size of the CPCL-style language, picked from a LableFontSize. */
    public static class FontSize {
        private int font;
        private int size;

        public void getFontAndSize(PrinterConstants.LableFontSize fontSize) {
            size = 0;
            switch (fontSize) {
                case Size_16:
                    font = 55;
                    break;
                case Size_32:
                    font = 4;
                    break;
                default:
                    font = 24;
            }
        }

        public int getFont() {
            return font;
        }

        public int getSize() {
            return size;
        }
    }

    private static int angle(PrinterConstants.PRotate rotate) {
        return rotate == null ? 0 : rotate.ordinal() * 90;
    }

    // ---------------- CPCL-style ----------------

    public static String label_put_lines(int width, int x0, int y0, int x1, int y1, boolean dash) {
        return (dash ? "DASHLINE " : "LINE ") + x0 + " " + y0 + " " + x1 + " " + y1 + " " + width + "\r\n";
    }

    public static String label_put_box(int lineWidth, int x0, int y0, int x1, int y1) {
        return "BOX " + x0 + " " + y0 + " " + x1 + " " + y1 + " " + lineWidth + "\r\n";
    }

    /** The italic setting has no command in this language and is not sent. */
    public static String label_put_text(int x, int y, String text, int font, int size,
                                        PrinterConstants.PRotate rotate, int xMul, int italic, int yMul) {
        int angle = angle(rotate);
        return "SETMAG " + xMul + " " + yMul + "\r\n"
                + "TEXT" + (angle == 0 ? "" : String.valueOf(angle)) + " " + font + " " + size + " " + x + " " + y + " " + text + "\r\n";
    }

    /** Rotate_180 prints the page upside down (POPRINT); ix is not sent. */
    public static String label_print(PrinterConstants.PRotate rotate, int ix) {
        return rotate == PrinterConstants.PRotate.Rotate_180 ? "POPRINT\r\n" : "PRINT\r\n";
    }

    /** The bitmap as hexadecimal text, a set bit a black dot. */
    public static String bmp2str(Bitmap bmp) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bmp2bytes(bmp)) {
            hex.append(String.format("%02X", b & 0xFF));
        }
        return hex.toString();
    }

    /** The bitmap's rows of dots, a set bit a black dot. */
    public static byte[] bmp2bytes(Bitmap bmp) {
        return BitmapToByteData.toDots(bmp, (bmp.getWidth() + 7) / 8, bmp.getHeight(), true);
    }

    public static byte[] readFromRaw(Context context, InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------- TSPL ----------------

    /** Width and height in dots, sent in millimetres at 8 dots a millimetre. */
    public static String label_set_pageTSPL(int width, int height) {
        return "SIZE " + width / 8 + " mm," + height / 8 + " mm\r\n";
    }

    public static String label_put_linesTSPL(int x, int y, int width, int height) {
        return "BAR " + x + "," + y + "," + width + "," + height + "\r\n";
    }

    public static String label_put_boxTSPL(int lineWidth, int x0, int y0, int x1, int y1) {
        return "BOX " + x0 + "," + y0 + "," + x1 + "," + y1 + "," + lineWidth + "\r\n";
    }

    /** The 24-dot Simplified Chinese font, or the 16x24 ASCII font "3". */
    public static String label_put_textTSPL(int x, int y, boolean isSimplifiedChinese, int xMul, int yMul,
                                            PrinterConstants.PRotate rotate, String text) {
        return "TEXT " + x + "," + y + ",\"" + (isSimplifiedChinese ? "TSS24.BF2" : "3") + "\"," + angle(rotate)
                + "," + xMul + "," + yMul + ",\"" + text + "\"\r\n";
    }

    public static String label_put_drawQrcodeTSPL(int x, int y, String level, int cellWidth, int angle, String text) {
        return "QRCODE " + x + "," + y + "," + level + "," + cellWidth + ",A," + angle + ",\"" + text + "\"\r\n";
    }

    public static String label_put_drawDataMatrixTSPL(int x, int y, int width, int height, String text) {
        return "DMATRIX " + x + "," + y + "," + width + "," + height + ",\"" + text + "\"\r\n";
    }

    /** The BITMAP header; its widthBytes * height bytes of dots follow it. */
    public static String label_put_drawGraphicTSPL(int x, int y, int widthBytes, int height, int mode) {
        return "BITMAP " + x + "," + y + "," + widthBytes + "," + height + "," + mode + ",";
    }

    /**
     * The dots of BITMAP: TSPL prints a cleared bit, so a dark pixel clears its bit. type is not
     * used: every pixel is taken by its luminance.
     */
    public static byte[] bitmap2PrinterBytes(Bitmap bmp, int widthBytes, int height, int type) {
        return BitmapToByteData.toDots(bmp, widthBytes, height, false);
    }

    public static String label_printTSPL(int sets, int copies) {
        return "PRINT " + sets + "," + copies + "\r\n";
    }
}
