/*
 * Builds byte-level ESC/POS commands and drives a PrinterInstanceXsp to print receipts; every
 * method is static and no state is kept here, but alignment and font settings persist on the
 * printer across calls. Text helpers call setPrinter(13, n) and then setFont before printText,
 * with n set to 0, 1 or 2 for the left, centre and right variants. QR printing builds a fixed
 * sequence of GS ( k command arrays and sends them one by one, and bitmap printing converts a
 * Bitmap through BitmapToByteData. JSON arrays of integer arrays can also be turned into byte[][]
 * command batches.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

import net.posprinter.utils.BitmapToByteData;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Printer tool class
 */

public class PrintUSBUtils {

    public static void printText(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.printText(str );
    }
    public static void printZYWellCode(String content, int errlv, PrinterInstanceXsp myPrinter){
        ArrayList<byte[]> commandData = new ArrayList<>();

        // The length field counts the encoded data bytes plus 3
        byte[] contentBytes = content.getBytes();
        // The three extra bytes are the 0x31, m and n that follow pL/pH in the store command. For
        // example, "ABC" gives 3 bytes, data 6, pL 6, pH 0; 300 bytes give 303, pL 47, pH 1.
        // getBytes uses the platform default charset, so non-ASCII text counts encoded bytes, not
        // characters.
        int data = contentBytes.length + 3;
        int pL = data % 256;
        int pH = data / 256;

        // A leading line feed prints any buffered text first, so the QR code starts on its own
        // line.
        commandData.add(printAndFeedLine());
        commandData.add(SetsTheSizeOfTheQRCodeSymbolModule(0x08));
        // ESC a with 0x31 selects centring, which stays in force for whatever is printed next.
        commandData.add(selectAlignment(0x31));
        // errlv is sent unchecked as one byte, and the printer decides whether the level is valid.
        commandData.add(SetsTheErrorCorrectionLevelForQRCodeSymbol(errlv));
        commandData.add(StoresSymbolDataInTheQRCodeSymbolStorageArea(pL, pH, contentBytes));
        commandData.add(PrintsTheQRCodeSymbolDataInTheSymbolStorageArea());
        commandData.add(printAndFeedLine());

        // The order matters: the data must be stored before the print-from-storage command, and
        // the size and error level must be set before the data is stored.
        for (int i = 0; i < commandData.size(); i++) {
            myPrinter.sendBytesData(commandData.get(i));
        }
    }

    public static void printZYWellBitmap(Bitmap mBitmap, PrinterInstanceXsp myPrinter){
        // A null bitmap prints a centred text placeholder instead, which also leaves the printer
        // centred.
        if (mBitmap != null) {
            ArrayList<byte[]> commandData = new ArrayList<>();
            commandData.add(selectAlignment(0x31));
            // Mode 0 with Threshold converts each pixel to black or white by a cut-off, not by
            // dithering.
            commandData.add(printRasterBmp(0, mBitmap, BitmapToByteData.BmpType.Threshold));

            for (int i = 0; i < commandData.size(); i++) {
                myPrinter.sendBytesData(commandData.get(i));
            }
        } else {
            myPrinter.setPrinter(13, 1);
            myPrinter.printText("\n[!shop logo!]\n");
        }
    }

    /**
     * Open the cash box in real time
     *
     * @param myPrinter
     * @param voltage:    first pulse parameter (m)
     * @param time:       pulse time (t)
     */
    public static void openCashboxRealtime(PrinterInstanceXsp myPrinter, int voltage, int time) {
        // This is DLE DC4 with fn 1, a real-time cash drawer pulse; voltage and time are cut to
        // their low byte, so 300 becomes 44.
        byte[] data = new byte[]{0x10, 0x14, 0x01, (byte) voltage, (byte) time};
        myPrinter.sendBytesData(data);
    }

    /**
     * Font 1, left aligned
     *
     * @param myPrinter
     */
    public static void font1(PrinterInstanceXsp myPrinter) {
        // These settings stay active for every later printText until another helper changes them.
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 1, 1, 1, 0);
    }

    /**
     * Font 2, centered
     *
     * @param myPrinter
     */
    public static void font2(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 1);
        myPrinter.setFont(0, 1, 1, 1, 0);
    }

    /**
     * Font 3, align right
     *
     * @param myPrinter
     */
    public static void font3(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 2);
        myPrinter.setFont(0, 1, 1, 1, 0);
    }

    /**
     * Font 4, align left
     *
     * @param myPrinter
     */
    public static void font4(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 0, 0, 0, 0);
    }

    /**
     * Font 5, align center
     *
     * @param myPrinter
     */
    public static void font5(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 1);
        myPrinter.setFont(0, 0, 0, 0, 0);
    }

    /**
     * Font 6, align right
     *
     * @param myPrinter
     */
    public static void font6(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 2);
        myPrinter.setFont(0, 0, 0, 0, 0);
    }

    /**
     * Font 7, align left
     *
     * @param myPrinter
     */
    public static void font7(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 0, 0, 1, 0);
    }

    /**
     * Font 8, align center
     *
     * @param myPrinter
     */
    public static void font8(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 1);
        myPrinter.setFont(0, 0, 0, 1, 0);
    }

    /**
     * Font 9, align right
     *
     * @param myPrinter
     */
    public static void font9(PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 2);
        myPrinter.setFont(0, 0, 0, 1, 0);
    }

    /**
     * Print line, call this method to set line spacing
     */
    public static void printLine(int height, PrinterInstanceXsp myPrinter) {
        // Only the line setting is changed here; nothing is printed.
        myPrinter.setPrinter(1, height);
    }

    /**
     * Print separator line
     */
    public static void printLineX(PrinterInstanceXsp myPrinter) {
        // Alignment and font are reset to plain left first, so the 48 dashes are not printed in a
        // larger or centred style that an earlier call left behind.
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 0, 0, 0, 0);
        myPrinter.printText("------------------------------------------------\n");
    }

    /**
     * Print left
     *
     * @param str
     */
    public static void printLeft2(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 1, 1, 1, 0);
        // No newline is added, so the caller must end str with "\n" to finish the line.
        myPrinter.printText(str);
    }

    public static void printCenter2(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 1);
        myPrinter.setFont(0, 1, 1, 1, 0);
        myPrinter.printText(str);
    }

    /**
     * Print right
     *
     * @param str
     */
    public static void printRight2(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 2);
        myPrinter.setFont(0, 1, 1, 1, 0);
        myPrinter.printText(str);
    }

    /**
     * align left
     *
     * @param str
     */
    public static void printLeft(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 0, 0, 0, 0);
        myPrinter.printText(str);
    }

    public static void printCenter(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 1);
        myPrinter.setFont(0, 0, 0, 0, 0);
        myPrinter.printText(str);
    }

    /**
     * align right
     *
     * @param str
     */
    public static void printRight(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 2);
        myPrinter.setFont(0, 0, 0, 0, 0);
        myPrinter.printText(str);
    }

    /**
     * align left
     *
     * @param str
     */
    public static void printLeft3(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 0);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText(str);
    }

    public static void printCenter3(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 1);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText(str);
    }

    /**
     * align right
     *
     * @param str
     */
    public static void printRight3(String str, PrinterInstanceXsp myPrinter) {
        myPrinter.setPrinter(13, 2);
        myPrinter.setFont(0, 0, 0, 1, 0);
        myPrinter.printText(str);
    }

    // 打印二维码命令方法集合

    //content 要打印的内容
    public static byte[] StoresSymbolDataInTheQRCodeSymbolStorageArea(int pL, int pH,byte[] content) {
        // m 0x50 is the store-data function, and n is fixed at 0x30.
        int m = 0x50;
        int n = 0x30;

        byte[] qrcode1 = new byte[]{0x1D, 0x28, 0x6B, (byte) pL, (byte) pH, 0x31,
                (byte) m, (byte) n};
        Log.e("SymbolStorageArea", "data: " + Arrays.toString(qrcode1));
        // The header and the content are joined into one array, and pL/pH from the caller must
        // equal content.length + 3, or the printer will read the wrong number of bytes.
        return byteMerger(qrcode1, content);
    }

    //打印存储区中的QR码数据
    public static byte[] PrintsTheQRCodeSymbolDataInTheSymbolStorageArea() {
        int m = 0x51;
        // The fixed length 0x03 0x00 covers the three bytes 0x31, 0x51, 0x30, which print whatever
        // was last stored.
        return new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00,
                0x31, (byte) m, 0x30};
    }

    //Merge byteArr
    private static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        // This is a plain concatenation: bt1 comes first and bt2 is placed right after it.
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * @param nMode Print mode
     * @param mBitmap       The bitmap to be printed
     * @param bmpType       Bitmap conversion type
     * @return Byte [] data to be sent
     */
    public static byte[] printRasterBmp(int nMode, Bitmap mBitmap, BitmapToByteData.BmpType bmpType) {
        // This delegates entirely to the library, which returns the full raster command, header
        // included.
        return BitmapToByteData.rasterBmpToSendData(nMode, mBitmap, bmpType);
    }

    /**
     * JsArray to convert to BYTE [] [], which is necessary for ESCPOS printing
     *
     * @param jsArrayString JSON array of byte arrays
     * @return BYTE [] []
     */
    public static byte[][] jsArray2BytesArray(String jsArrayString) {
        byte[][] bytearray = null;
        // Null or empty input returns null rather than an empty array.
        if (jsArrayString != null && jsArrayString.length() != 0) {
            try {
                JSONArray jsonArray = new JSONArray(jsArrayString);
                bytearray = new byte[jsonArray.length()][];
                for (int i = 0; i < bytearray.length; i++) {
                    // getJSONArray throws if an element is not an array; the catch then replaces
                    // the whole result, so one bad element loses every batch.
                    JSONArray arr = jsonArray.getJSONArray(i);
                    if (arr != null) {
                        byte[] datas = new byte[arr.length()];
                        for (int j = 0; j < datas.length; j++) {
                            // Non-numeric entries become 0 and values are cast to a byte, so 255
                            // becomes -1 and 256 becomes 0. For example, "[[27,64],[10]]" yields
                            // {{0x1B,0x40},{0x0A}}.
                            datas[j] = (byte) arr.optInt(j, 0);
                        }
                        bytearray[i] = datas;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                byte[] arrs = "JSONArray Parse Error at function jsArray2BytesArray.".getBytes();
                // On failure, the caller gets a single array holding the error message bytes,
                // which would be printed as text if sent.
                bytearray = new byte[][]{arrs};
            }
        }
        return bytearray;
    }

    //设置QR码的模块大小设为 N dot
    public static byte[] SetsTheSizeOfTheQRCodeSymbolModule(int n) {
        // GS ( k with function 0x43 sets the module size to n dots, so larger n gives a larger
        // symbol.
        return new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x43, (byte) n};
    }

    //设置QR码纠错等级
    public static byte[] SetsTheErrorCorrectionLevelForQRCodeSymbol(int n) {
        // GS ( k with function 0x45 sets the error correction level from n.
        return new byte[]{0x1D, 0x28, 0x6B, 0x03, 0x00, 0x31, 0x45, (byte) n};
    }

    //打印并放纸
    public static byte[] printAndFeedLine() {
        return new byte[]{0x0A};
    }

    //选择对其方式
    public static byte[] selectAlignment(int n) {
        // ESC a takes n as the alignment selector; callers here pass 0x31.
        return new byte[]{0x1B, 0x61, (byte) n};
    }

}
