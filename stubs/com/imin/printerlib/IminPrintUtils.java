/*
 * Stand-in for the iMin printer SDK (stubs/: it stands for the device and no registry serves it).
 * It renders nothing: each call is logged with its arguments through android.util.Log under the
 * tag IminPrintUtils, so that a run shows what would print.
 */
package com.imin.printerlib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Arrays;

/**
 * In this stub getInstance ignores its Context and hands every caller one shared object.
 * Arrays.deepToString spells out array arguments element by element, so printColumnsText and
 * printerByte log what they were given.
 */
public class IminPrintUtils {
    private static final String TAG = "IminPrintUtils";
    private static IminPrintUtils instance;

    public enum PrintConnectType {
        BLUETOOTH
    }

    public static synchronized IminPrintUtils getInstance(Context context) {
        if (instance == null) {
            instance = new IminPrintUtils();
        }
        return instance;
    }

    private static void log(String call, Object... args) {
        Log.i(TAG, call + Arrays.deepToString(args));
    }

    public void resetDevice() {
        log("resetDevice");
    }

    public void initPrinter(PrintConnectType type, BluetoothDevice device) {
        log("initPrinter", type, device.getAddress());
    }

    public void release() {
        log("release");
    }

    public void setAlignment(int alignment) {
        log("setAlignment", alignment);
    }

    public void setTextSize(int size) {
        log("setTextSize", size);
    }

    public void setTextStyle(int style) {
        log("setTextStyle", style);
    }

    public void setTextTypeface(Typeface typeface) {
        log("setTextTypeface", typeface == Typeface.MONOSPACE ? "MONOSPACE" : typeface);
    }

    public void setHaveLineHeight(float lineHeight) {
        log("setHaveLineHeight", lineHeight);
    }

    public void printText(String text, int type) {
        log("printText", text, type);
    }

    public void printColumnsText(String[] texts, int[] widths, int[] aligns, int[] sizes) {
        log("printColumnsText", texts, widths, aligns, sizes);
    }

    public void setQrCodeSize(int size) {
        log("setQrCodeSize", size);
    }

    public void setQrCodeErrorCorrectionLev(int level) {
        log("setQrCodeErrorCorrectionLev", level);
    }

    public void printQrCode(String content, int alignment) {
        log("printQrCode", content, alignment);
    }

    public void setBarCodeHeight(int height) {
        log("setBarCodeHeight", height);
    }

    public void setBarCodeWidth(int width) {
        log("setBarCodeWidth", width);
    }

    public void printBarCode(int type, String content, int alignment) {
        log("printBarCode", type, content, alignment);
    }

    public void printSingleBitmapNoCache(Bitmap bitmap, int alignment) {
        log("printSingleBitmapNoCache", bitmap.getWidth() + "x" + bitmap.getHeight(), alignment);
    }

    public void setLeftMargin(int margin) {
        log("setLeftMargin", margin);
    }

    public void printerByte(byte[] bytes) {
        log("printerByte", bytes);
    }

    public void printAndFeedPaper(int dots) {
        log("printAndFeedPaper", dots);
    }

    public void partialCut() {
        log("partialCut");
    }
}
