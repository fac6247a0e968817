/*
 * Connects to one printer over Bluetooth, USB, a serial device file or an IP socket, and turns
 * receipt, label (TSPL) and setup calls into text or byte commands for it. Each constructor picks
 * a BasePrinterPort subclass and sets default dot sizes. A static field caches one instance for
 * getPrinterInstance; a failed open, or closing an open connection, clears it, so the next getter
 * call builds a new object. All output goes through sendBytesData, which returns the byte count or
 * -1 (no port), -2 (no data) or -3 (write failed); the TSPL methods turn -1 and -3 into
 * PrinterPortNullException and WriteException. Status queries drain stale input with readData,
 * send a query, then poll readData with pauses from printerWaiting; a connection must be opened
 * first.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.printer.sdk.Barcode;
import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.LabelPrint;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.Table;
import com.printer.sdk.bluetooth.BluetoothPort;
import com.printer.sdk.exception.ParameterErrorException;
import com.printer.sdk.exception.PrinterPortNullException;
import com.printer.sdk.exception.ReadException;
import com.printer.sdk.exception.WriteException;
import com.printer.sdk.serial.SerialPort;
import com.printer.sdk.utils.XLog;
import com.printer.sdk.wifi.WiFiPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class PrinterInstanceXsp {
    /**
     * Tag passed to every XLog call in this class.
     */
    private final String PI_XSP_TAG = "PrinterInstanceXsp";
    /**
     * Port chosen by the constructor. It stays null when the serial constructor's SerialPort
     * creation throws, and then sendBytesData and readData return -1.
     */
    private BasePrinterPort myPrinterPort = null;
    /**
     * Instance handed out by all four getPrinterInstance overloads. Only tryOpenConnection,
     * openConnection and closeConnection set it back to null; the public constructors do not touch
     * it.
     */
    private static PrinterInstanceXsp mPrinter = null;
    /**
     * Encoding name printText uses when it is set. It is changed through setCharsetName or
     * setCharsetNameTSPL and stays in force for all later text sends.
     */
    private String charsetName = "";
    /**
     * Identifier taken from the Bluetooth address, serial device path or IP string; the USB
     * constructor adds nothing to it.
     */
    private String printerSn = "";
    /**
     * Text of the latest caught exception or status message. getCurrentStatus resets it to null
     * before each query, and getLastErrorMsg reports null as an empty result.
     */
    private String lastErrorMsg = null;
    /**
     * Used only to clamp the right edge in drawLine and drawBorder; setPaperWidth changes it, and
     * TSPL methods ignore it.
     */
    private int paperWidth = 0;//Paper width in dots
    /**
     * Border width kept from the last drawBorder or validated drawBorderTSPL call. The area form
     * of drawTextTSPL subtracts it from the area's right edge when the area reaches past
     * paperWidthTSPL.
     */
    private int mLineWidth = 0;
    /**
     * Label width in dots that bounds most TSPL coordinate checks. pageSetupTSPL replaces it with
     * 448, 640 or 816 depending on the paper size class.
     */
    private int paperWidthTSPL = 0;
    /**
     * Label height in dots for TSPL bounds checks. It is also divided by 8 for the gap and
     * reference-point limits, so 1500 gives 187.
     */
    private int paperHeightTSPL = 0;
    /**
     * Becomes true only when a port open succeeds in openConnection or tryOpenConnection.
     * closeConnection sets it back to false; every other method only reads it.
     */
    private boolean isConnected = false;


    /**
     * Bluetooth connection. The defaults set here are a 576-dot receipt width and a 440 by 1500
     * dot TSPL area. The port is created but not opened, so openConnection or tryOpenConnection
     * has to run before anything prints.
     */
    public PrinterInstanceXsp(BluetoothDevice mdevices, Handler handler) {
        // The log level is set to NOTHING on each construction, so this class's XLog calls print
        // nothing unless the level is raised later.
        XLog.setLEVEL(XLog.NOTHING);
        paperWidth = 576;
        mLineWidth = 0;
        paperWidthTSPL = 440;
        paperHeightTSPL = 1500;
        isConnected = false;
        // The device address is appended to the field's initial value, which makes it the printer
        // identifier.
        printerSn += mdevices.getAddress();
        myPrinterPort = new BluetoothPort(mdevices, handler);
    }

    /**
     * USB connection built from an Android Context and UsbDevice. It uses the same default sizes
     * as the Bluetooth form and records no identifier.
     */
    public PrinterInstanceXsp(Context context, UsbDevice usbDevice, Handler handler) {
        XLog.setLEVEL(XLog.NOTHING);
        paperWidth = 576;
        mLineWidth = 0;
        paperWidthTSPL = 440;
        paperHeightTSPL = 1500;
        isConnected = false;
        printerSn = "";
        myPrinterPort = new USBPort(context, usbDevice, handler);
    }

    /**
     * Serial connection on a device file. Any exception from SerialPort creation is caught and
     * kept as lastErrorMsg instead of being thrown, so the object can exist with no port.
     */
    public PrinterInstanceXsp(File device, int baudrate, int flags, Handler mFileHandler) {
        XLog.setLEVEL(XLog.NOTHING);
        paperWidth = 576;
        mLineWidth = 0;
        paperWidthTSPL = 440;
        paperHeightTSPL = 1500;
        isConnected = false;
        printerSn = "";
        printerSn += device.getPath();
        try {
            myPrinterPort = new SerialPort(device, baudrate, flags, mFileHandler);
        } catch (Exception ex) {
            // After this the port stays null: openConnection reports false, and each send or read
            // returns -1.
            lastErrorMsg = ex.toString();
        }
    }

    /**
     * Network connection to ip and port through WiFiPort; the IP string becomes the identifier.
     */
    public PrinterInstanceXsp(String ip, int port, Handler handler) {
        XLog.setLEVEL(XLog.NOTHING);
        paperWidth = 576;
        mLineWidth = 0;
        paperWidthTSPL = 440;
        paperHeightTSPL = 1500;
        isConnected = false;
        printerSn = "";
        printerSn += ip;
        myPrinterPort = new WiFiPort(ip, port, handler);
    }

    /**
     * Synchronized on the class so two threads can't both create an instance. When one already
     * exists it is returned as is, whatever device was passed, until a failed open or
     * closeConnection clears mPrinter.
     */
    public static synchronized PrinterInstanceXsp getPrinterInstance(BluetoothDevice mEsc, Handler mBthHandler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstanceXsp(mEsc, mBthHandler);
        }
        return mPrinter;
    }

    /**
     * Shares the cached instance with the other overloads. A USB request made while a Bluetooth
     * instance is cached gets that Bluetooth instance back.
     */
    public static synchronized PrinterInstanceXsp getPrinterInstance(Context context, UsbDevice usbDevice, Handler mUsbHandler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstanceXsp(context, usbDevice, mUsbHandler);
        }
        return mPrinter;
    }

    /**
     * Network variant of the lazy getter. A different ip or port is ignored while an instance is
     * cached.
     */
    public static synchronized PrinterInstanceXsp getPrinterInstance(String ip, int port, Handler netHandler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstanceXsp(ip, port, netHandler);
        }
        return mPrinter;
    }

    /**
     * Serial variant of the lazy getter. baudrate and flags only take effect when no instance is
     * cached yet.
     */
    public static synchronized PrinterInstanceXsp getPrinterInstance(File device, int baudrate, int flags, Handler mFileHandler) {
        if (mPrinter == null) {
            mPrinter = new PrinterInstanceXsp(device, baudrate, flags, mFileHandler);
        }
        return mPrinter;
    }


    /**
     * Opens the port only when it is not already open and a port exists. On success later calls
     * return true without reopening; on failure the port is closed and the cached instance is
     * dropped, so getPrinterInstance builds a fresh object next time.
     */
    public boolean tryOpenConnection() {
        if (!isConnected && myPrinterPort != null) {
            isConnected = myPrinterPort.open();
            if (!isConnected) {
                // The port is closed even though open failed, and then mPrinter is cleared.
                myPrinterPort.close();
                mPrinter = null;
            }
        }
        return isConnected;
    }

    /**
     * Reports the flag kept by the open and close methods; the port itself is not queried.
     */
    public boolean isPrinterConnected() {
        return isConnected;
    }

    /**
     * @return if printer status is online or not: 1(online),0(OutLine),-9(interrupted)
     */
    public int checkPrinterOnlineStatus(int timeout) {
        // Opens, waits up to about timeout milliseconds in 100 ms steps for isConnected, then
        // closes. With timeout 1500 the counter starts at 15, and the loop condition loop >= 0
        // allows 16 sleeps, about 1.6 s. With timeout 0 or less the counter starts at 10, allowing
        // 11 sleeps.
        try {
            tryOpenConnection();

            int loop = 10;
            if (timeout > 0) {
                // Integer division, so a timeout below 100 gives 0, and one 100 ms sleep is still
                // possible when not connected.
                loop = timeout / 100;
            }
            while (!isConnected && loop >= 0) {
                loop--;
                Thread.sleep(100);
            }
            // remember the state before closeConnection() resets it
            boolean online = isConnected;
            // closeConnection also clears the cached instance, so after this check
            // getPrinterInstance creates a new object.
            closeConnection();
            return online ? 1 : 0;
        } catch (InterruptedException ex) {
            lastErrorMsg = ex.toString();
            return -9;
        }
    }

    public String getPrinterSn() {
        return this.printerSn;
    }

    /***************
     * Port Operation
     ***************/
    public boolean openConnection() {
        // Differs from tryOpenConnection: a failed open clears the cached instance but does not
        // close the port. A null port sets the flag false and returns false. An already open
        // connection returns true without touching the port.
        XLog.d(PI_XSP_TAG, "openConnection()----begin");
        String logs;
        // A null port here means the serial constructor failed, since the other constructors
        // assign the port directly.
        if (this.myPrinterPort == null) {
            logs = "openConnection() no init the printer and myPrinterPort is null";
            XLog.e(PI_XSP_TAG, logs);
            isConnected = false;
        } else if (!isConnected) {
            // open() decides the connection flag on its own; a failure makes the next
            // getPrinterInstance call build a new object.
            isConnected = myPrinterPort.open();
            if (!isConnected) {
                mPrinter = null;
            }
            logs = "openConnection() ---- connecting printer successful!";
            XLog.e(PI_XSP_TAG, logs);
        }

        return isConnected;
    }

    public boolean closeConnection() {
        // Returns true only when the connection was marked open before the call, not whether the
        // port closed without error. When it was not open nothing changes and false is returned.
        boolean isOpen = false;
        if (isConnected) {
            if (myPrinterPort == null) {
                XLog.e(PI_XSP_TAG, "close failed! myPrinterPort is null");
            } else {
                myPrinterPort.close();
            }
            // The cached instance and the flag are cleared even when the port is null, so the
            // object is marked closed either way.
            mPrinter = null;
            isConnected = false;
            isOpen = true;
        }

        return isOpen;
    }

    /***************
     * Data Send
     ***************/
    public int sendBytesData(byte[] srcData) {
        // Writes a byte array through the port. Serial data goes out in 512-byte pieces with a 20
        // ms pause after each full piece, USB data in 16 KiB pieces with 10 ms pauses, and other
        // ports in one write. Any negative write result returns -3 at once, and pieces already
        // written stay sent. On success the input length is returned.
        XLog.d(PI_XSP_TAG, "sendBytesData() -------begin");
        int iDataLen = 0;

        // The port is checked before the data, so a missing port reports -1 even when srcData is
        // null.
        if (myPrinterPort == null) {
            XLog.e(PI_XSP_TAG, "sendBytesData() failed! myPrinterPort is null");
            return -1;
        }

        // An empty or null array returns -2. Most TSPL callers map only -1 and -3 to exceptions,
        // so this case passes them silently.
        if (srcData == null || srcData.length == 0) {
            XLog.e(PI_XSP_TAG, "sendBytesData() failed! srcData is null or srcData has no srcData!");
            return -2;
        }

        if (myPrinterPort instanceof SerialPort) {
            int maxLen = 512;
            // Example: 1300 bytes gives i = 2 full pieces (1024 bytes) and a 276-byte remainder.
            // 1024 bytes gives i = 2 and a zero-length remainder array that is still written.
            int i = srcData.length / maxLen;
            // One buffer is reused for every full piece; each arraycopy overwrites it before the
            // next write.
            byte[] data = new byte[maxLen];
            byte[] remaindata = new byte[srcData.length - i * maxLen];
            if (i >= 1) {
                for (int j = 0; j < i; j++) {
                    System.arraycopy(srcData, j * maxLen, data, 0, maxLen);
                    iDataLen = myPrinterPort.write(data);
                    if (iDataLen < 0) {
                        XLog.e(PI_XSP_TAG, "sendBytesData() failed! 第" + j + "");
                        return -3;
                    }
                    // The pause comes only after full pieces, not after the remainder, so a
                    // 1300-byte send sleeps 40 ms in total.
                    printerWaiting(20);
                }
                // The remainder starts right after the last full piece, at offset i * 512.
                System.arraycopy(srcData, i * maxLen, remaindata, 0, srcData.length - i * maxLen);
                iDataLen = myPrinterPort.write(remaindata);
                if (iDataLen < 0) {
                    XLog.e(PI_XSP_TAG, "sendBytesData() failed! 第" + i + "");
                    return -3;
                }
            } else {
                // Data shorter than 512 bytes goes out in a single write with no pause.
                iDataLen = myPrinterPort.write(srcData);
                if (iDataLen < 0) {
                    XLog.e(PI_XSP_TAG, "sendBytesData() failed! SerialPort 第" + i + "");
                    return -3;
                }
            }
        } else if (myPrinterPort instanceof USBPort) {
            // USB uses 16384-byte pieces. A 40000-byte image, for example, goes out as two full
            // writes with 10 ms pauses and then a 7232-byte remainder.
            int maxLen = 16*1024;
            int i = srcData.length / maxLen;
            byte[] data = new byte[maxLen];
            byte[] remaindata = new byte[srcData.length - i * maxLen];
            if (i >= 1) {
                for (int j = 0; j < i; j++) {
                    System.arraycopy(srcData, j * maxLen, data, 0, maxLen);
                    iDataLen = this.myPrinterPort.write(data);
                    if (iDataLen < 0) {
                        XLog.e(PI_XSP_TAG, "sendBytesData() failed! USBPort 第" + j + "");
                        return -3;
                    }
                    // A shorter pause than on serial, taken after each full USB piece.
                    printerWaiting(10);
                }
                System.arraycopy(srcData, i * maxLen, remaindata, 0, srcData.length - i * maxLen);
                iDataLen = myPrinterPort.write(remaindata);
                if (iDataLen < 0) {
                    XLog.e(PI_XSP_TAG, "sendBytesData() failed! USBPort 第" + i + "");
                    return -3;
                }
            } else {
                iDataLen = myPrinterPort.write(srcData);
                if (iDataLen < 0) {
                    XLog.e(PI_XSP_TAG, "sendBytesData() failed! USBPort 第" + i + "");
                    return -3;
                }
            }
        } else {
            // Bluetooth, network and any other port subclass get the whole array in one write
            // call.
            iDataLen = myPrinterPort.write(srcData);
            if (iDataLen < 0) {
                XLog.e(PI_XSP_TAG, "sendBytesData() failed! BluetoothPort|WifiPort发送失败");
                return -3;
            }
        }

        XLog.d(PI_XSP_TAG, "sendBytesData() success!-------end!");
        // The requested length is returned, not the port's count; a short but non-negative write
        // is treated as full success.
        return srcData.length;
    }

    /**
     * Returns -1 for a missing port and -2 for a null or empty buffer. Otherwise it returns the
     * port's read result unchanged, so callers in this class treat any value of 0 or less as
     * nothing read.
     */
    public int readData(byte[] buffer) {
        XLog.d(PI_XSP_TAG, "readData() -------begin");
        int iDataLen = 0;

        if (myPrinterPort == null) {
            XLog.e(PI_XSP_TAG, "readData() failed! myPrinterPort is null");
            return -1;
        }

        if (buffer == null || buffer.length == 0) {
            XLog.e(PI_XSP_TAG, "readData() failed! buffer == null || buffer.length == 0");
            return -2;
        }

        // The read fills the caller's buffer from index 0; data beyond the buffer length is left
        // for the next read.
        iDataLen = myPrinterPort.read(buffer);

        XLog.d(PI_XSP_TAG, "readData() -------end");
        return iDataLen;
    }

    /*****************
     * For Normal Print
     *****************/
    public int printText(String text) {
        // Encodes text with charsetName when one is set and passes sendBytesData's result through.
        // text must not be null, since getBytes is called on it directly.
        byte[] data;
        try {
            if (charsetName == null || charsetName.isEmpty()) {
                data = text.getBytes("");
            } else {
                data = text.getBytes(charsetName);
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default encoding instead of
            // failing the print.
            data = text.getBytes();
        }
        return sendBytesData(data);
    }

    /**
     * The table is rendered to text by Table and sent as one printText call; the send result is
     * discarded.
     */
    public void printTable(Table table) {
        String text = table.getTableText();
        this.printText(text);
    }

    public int printBarCode(Barcode barcode) {
        return sendBytesData(barcode.getBarcodeData());
    }

    /**
     * Counts the arrays whose send returned a positive length. Null or empty items get -2 from
     * sendBytesData and are skipped, not counted, and the loop continues with the rest.
     */
    public int printBytes(byte[][] bytesArray) {
        int iSuccess = 0;
        if (bytesArray != null) {
            for (byte[] item : bytesArray) {
                if (this.sendBytesData(item) > 0) {
                    iSuccess++;
                }
            }
        } else {
            // A null array produces no exception. This message is sent to the printer instead, and
            // 0 is returned.
            this.sendBytesData(("bytesArray is Null at function printBytes").getBytes());
        }
        return iSuccess;
    }

    /**
     * Builds bytes without sending them: a three-byte prefix ending in barCodeSystem, then the
     * barcode's data, then one zero byte. Five data bytes therefore give a 9-byte result.
     */
    public static byte[] printMaLaiBarcode(int barCodeSystem, Barcode barcodeData) {
        return byteMerger(byteMerger(new byte[]{0x1D, 0x6B, (byte) barCodeSystem}, barcodeData.getBarcodeData()), new byte[1]);
    }

    /**
     * Concatenates two arrays into a new one of combined length, for example 3 + 5 bytes into 8;
     * neither input is modified.
     */
    private static byte[] byteMerger(byte[] bt1, byte[] bt2) {
        byte[] bt3 = new byte[bt1.length + bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /**
     * Print image
     *
     * @param bmp    bitmap
     * @param align  align
     * @param left   left
     * @param top    level
     */
    public void printImage(Bitmap bmp, PrinterConstants.PAlign align, int left, int top) {
        // A bitmap is converted by the SDK utility with alignment and offsets, then sent in one
        // sendBytesData call, which chunks it on serial and USB; the send result is discarded.
        byte[] sendData;
        if (bmp != null) {
            sendData = com.printer.sdk.utils.Utils.originalBmpToPrintByte(bmp, align, left, top);
            this.sendBytesData(sendData);
        } else {
            // Without a bitmap, command 13 with value 1 is sent through setPrinter, then a
            // bracketed placeholder line is printed in the bitmap's place.
            setPrinter(13, 1);
            this.printText("\n[*shop logo*]\n");
        }
    }

    /*****************
     * For Label Print
     *****************/
    public void setPaperWidth(int paperWidth) {
        // Affects only the right-edge clamping in drawLine and drawBorder; TSPL bounds use
        // paperWidthTSPL instead.
        this.paperWidth = paperWidth;
    }

    /**
     * The clamp uses the width as passed, before widths above 5 are reset to 1. With paperWidth
     * 576, width 8 and bottom_right_x 575, the edge becomes 568 and the width 1.
     */
    public void drawLine(int width, int top_left_x, int top_left_y, int bottom_right_x, int bottom_right_y, boolean dash) {
        if (bottom_right_x + width > paperWidth) {
            bottom_right_x = paperWidth - width;
        }
        // Any width over 5 dots is replaced by 1 instead of being rejected.
        if (width > 5) {
            width = 1;
        }
        this.printText(LabelPrint.label_put_lines(width, top_left_x, top_left_y, bottom_right_x, bottom_right_y, dash));

    }

    /**
     * Same clamp as drawLine, but the effective width is also kept in mLineWidth, which the area
     * form of drawTextTSPL reads later. With width 3 and bottom_right_x 600 on 576 paper, the edge
     * becomes 573.
     */
    public void drawBorder(int line_width, int top_left_x, int top_left_y, int bottom_right_x, int bottom_right_y) {
        if (bottom_right_x + line_width > paperWidth) {
            bottom_right_x = paperWidth - line_width;
        }
        // Widths up to 5, including zero or negative ones, are kept as given; larger ones become
        // 1.
        if (line_width <= 5) {
            mLineWidth = line_width;
        } else {
            mLineWidth = 1;
        }
        this.printText(LabelPrint.label_put_box(mLineWidth, top_left_x, top_left_y, bottom_right_x, bottom_right_y));

    }

    /**
     * The font enum is split into the SDK's font and size values through LabelPrint.FontSize. The
     * text command is then built and sent through printText, so charsetName decides its bytes.
     */
    public void drawText(int text_x, int text_y, String mString, PrinterConstants.LableFontSize font_size,
                         PrinterConstants.PRotate rotate, int x_mul, int y_mul, int italic) {
        LabelPrint.FontSize fontAndSize = new LabelPrint.FontSize();
        fontAndSize.getFontAndSize(font_size);

        // Italic values outside 0..2 fall back to 0.
        if (italic < 0 || italic > 2) {
            italic = 0;
        }
        // label_put_text takes italic before y_mul, the reverse of this method's own parameter
        // order.
        this.printText(LabelPrint.label_put_text(text_x, text_y, mString, fontAndSize.getFont(),
                fontAndSize.getSize(), rotate, x_mul, italic, y_mul));
    }

    /**
     * Sends three text pieces through printText: an area line, a barcode line and a closing piece.
     * Horizontal alignment is sent as a code, but vertical alignment is worked into the y
     * coordinate here.
     */
    public void drawBarCode(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PrinterConstants.PAlign hPos,
                            PrinterConstants.PAlign vPos, String content, PrinterConstants.PBarcodeType barcodeType, int width, int height, PrinterConstants.PRotate rotate) {
        // hPos gives 0 for start, 1 for CENTER and 2 for END; any other value, null included,
        // leaves 0.
        int hPosValue = 0, vPosValue = 0;
        if (hPos == PrinterConstants.PAlign.CENTER) {
            hPosValue = 1;
        } else if (hPos == PrinterConstants.PAlign.END) {
            hPosValue = 2;
        }

        // Example: area y 100..300 and height 80 give 100 + (200 - 80) / 2 = 160 for CENTER; END
        // gives 300 - 80 = 220.
        if (vPos == PrinterConstants.PAlign.CENTER) {
            vPosValue = area_start_y + (area_end_y - area_start_y - height) / 2;
        } else if (vPos == PrinterConstants.PAlign.END) {
            vPosValue = area_end_y - height;
        } else {
            vPosValue = area_start_y;
        }

        // Any type not matched below, null included, keeps the 128 name.
        String bar_code_type = "128";
        if (barcodeType == PrinterConstants.PBarcodeType.CODE128) {
            bar_code_type = "128";
        } else if (barcodeType == PrinterConstants.PBarcodeType.CODE39) {
            bar_code_type = "39";
        } else if (barcodeType == PrinterConstants.PBarcodeType.CODE93) {
            bar_code_type = "93";
        } else if (barcodeType == PrinterConstants.PBarcodeType.CODABAR) {
            bar_code_type = "CODABAR";
        } else if (barcodeType == PrinterConstants.PBarcodeType.JAN8_EAN8) {
            bar_code_type = "";
        } else if (barcodeType == PrinterConstants.PBarcodeType.JAN3_EAN13) {
            bar_code_type = "";
        } else if (barcodeType == PrinterConstants.PBarcodeType.UPC_A) {
            bar_code_type = "UPCA";
        } else if (barcodeType == PrinterConstants.PBarcodeType.UPC_E) {
            bar_code_type = "UPCE";
        }

        // The area line carries the four corners and the horizontal alignment code, ended by CRLF.
        String strBuf = "" + area_start_x + " " + area_start_y + " " + area_end_x + " " + area_end_y + " " + hPosValue + "\r\n";
        XLog.d(PI_XSP_TAG, strBuf);
        this.printText(strBuf);

        // The barcode line carries the type, width, a fixed 2, height, the area's start x, the
        // computed y and the content, ended by CRLF.
        strBuf = "" + (rotate == PrinterConstants.PRotate.Rotate_0 ? "" : "") + " " + bar_code_type + " " + width + " 2 " + height + " " + area_start_x + " " + vPosValue + " " + content + "\r\n";
        this.printText(strBuf);
        XLog.d(PI_XSP_TAG, strBuf);

        strBuf = "" + "" + "";
        this.printText(strBuf);
        XLog.d(PI_XSP_TAG, strBuf);
    }

    /**
     * Builds one command holding position, size, the level text and the content, and sends it
     * through printText. A level outside 0..3 leaves levelStr as initialized. The send result is
     * discarded.
     */
    public void drawQrCode(int start_x, int start_y, String mString, PrinterConstants.PRotate rotate, int size, int level) {
        String strBuf = "";
        String levelStr = "";

        if (level == 0) {
            levelStr = "";
        } else if (level == 1) {
            levelStr = "";
        } else if (level == 2) {
            levelStr = "";
        } else if (level == 3) {
            levelStr = "";
        }

        strBuf = "" + (rotate == PrinterConstants.PRotate.Rotate_0 ? "" : "") + start_x + " " + start_y + "" + size + "\r\n" + levelStr + "" + mString + "";

        this.printText(strBuf);

        XLog.i(PI_XSP_TAG, strBuf);

    }

    /**
     * Sends a header with bytes per row, height and position, then the bitmap as a string from
     * LabelPrint.bmp2str, all through printText, so the bitmap text is also encoded with
     * charsetName. The area form of drawGraphic still uses this method.
     */
    @Deprecated
    public void drawGraphicX(int text_x, int text_y, Bitmap bmp) {
        String head = "";

        String data = LabelPrint.bmp2str(bmp);
        // Bytes per row round up to whole bytes: a 100-pixel-wide bitmap gives 13, a 96-pixel one
        // gives 12.
        int h_times = bmp.getWidth() % 8 == 0 ? bmp.getWidth() / 8 : bmp.getWidth() / 8 + 1;

        head += "" + h_times + " " + bmp.getHeight() + " " + text_x + " " + text_y + " ";

        this.printText(head + data);
        XLog.i(PI_XSP_TAG, head + data);
    }

    /**
     * Same header as drawGraphicX, but the bitmap bytes from LabelPrint.bmp2bytes are appended raw
     * and sent with sendBytesData, so no text encoding touches the image data.
     */
    public void drawGraphic(int text_x, int text_y, Bitmap bmp) {
        String head = "";

        // Rounds the width up to whole bytes, as in drawGraphicX; a 250-pixel width gives 32.
        int h_times = bmp.getWidth() % 8 == 0 ? bmp.getWidth() / 8 : bmp.getWidth() / 8 + 1;
        head += "" + h_times + " " + bmp.getHeight() + " " + text_x + " " + text_y + " ";

        byte[] headBytes = null;
        try {
            headBytes = head.getBytes("");
        } catch (UnsupportedEncodingException e) {
            lastErrorMsg = e.toString();
        }
        // When header encoding throws, the exception text is kept and nothing is sent.
        if (headBytes != null) {
            byte[] dataBytes = LabelPrint.bmp2bytes(bmp);
            byte[] dstBytes = new byte[headBytes.length + dataBytes.length];
            System.arraycopy(headBytes, 0, dstBytes, 0, headBytes.length);
            System.arraycopy(dataBytes, 0, dstBytes, headBytes.length, dataBytes.length);
            this.sendBytesData(dstBytes);
        }
    }


    /**
     * Scales the bitmap to the requested size first, so alignment uses the scaled dimensions. It
     * then places the bitmap in the area and prints it through drawGraphicX.
     */
    public void drawGraphic(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PrinterConstants.PAlign hPos, PrinterConstants.PAlign vPos, int bmp_size_x, int bmp_size_y, Bitmap bmp) {
        // The input must be non-null and the target sizes positive, since
        // Bitmap.createScaledBitmap is given them directly.
        bmp = Bitmap.createScaledBitmap(bmp, bmp_size_x, bmp_size_y, true);

        int bmpHeight = bmp.getHeight();
        int bmpWidth = bmp.getWidth();

        int startX = 0, startY = 0;
        if (hPos == PrinterConstants.PAlign.CENTER) {
            // Example: area x 0..400 and a 100-pixel bitmap give a CENTER start of 150 and an END
            // start of 300; start alignment uses area_start_x.
            startX = (area_end_x - area_start_x - bmpWidth) / 2 + area_start_x;
        } else if (hPos == PrinterConstants.PAlign.END) {
            startX = area_end_x - bmpWidth;
        } else {
            startX = area_start_x;
        }

        if (vPos == PrinterConstants.PAlign.CENTER) {
            startY = (area_end_y - area_start_y - bmpHeight) / 2 + area_start_y;
        } else if (vPos == PrinterConstants.PAlign.END) {
            startY = area_end_y - bmpHeight;
        } else {
            startY = area_start_y;
        }

        // Nothing checks the computed position against the paper; a bitmap wider than the area
        // gives a start left of the area.
        this.drawGraphicX(startX, startY, bmp);
    }

    /**
     * Sends the print command built by LabelPrint from the rotation and ix; the send result is
     * discarded.
     */
    public void print(PrinterConstants.PRotate rotate, int ix) {
        this.printText(LabelPrint.label_print(rotate, ix));
    }
    // ====================TSPL Code=====================================

    /**
     * acquire the default paper width(TSPL)
     *
     * @return paperWidthTSPL
     */
    public int getPaperWidthTSPL() {
        return paperWidthTSPL;
    }

    public int getPaperHeithtTSPL() {
        return paperHeightTSPL;
    }

    /**
     * resetting the paper width (TSPL)
     *
     * @param paperWidthTSPL paper width
     */
    public void setPaperWidthTSPL(int paperWidthTSPL) {
        // No range check here; the TSPL drawing and area methods compare their coordinates against
        // this value.
        this.paperWidthTSPL = paperWidthTSPL;
    }

    /**
     * resetting the paper height (TSPL)
     *
     * @param paperHeightTSPL paper height
     */
    public void setPaperHeightTSPL(int paperHeightTSPL) {
        // Sets the height limit used by the TSPL bounds checks, and the gap and reference-point
        // limits derived from it; no validation.
        this.paperHeightTSPL = paperHeightTSPL;
    }

    /**
     * Page setting(TSPL)<br>
     * Setting print area, paper height and other parameters
     *
     * @param paperSize   Label paper width 0-2 , small 0~2
     * @param labelWidth  Label width, the unit for Pixel
     * @param labelHeight Label height, the unit for Pixel
     * @throws WriteException           write abnormal
     * @throws PrinterPortNullException printer connection abnormal
     * @throws ParameterErrorException  parameter error
     */
    public void pageSetupTSPL(int paperSize, int labelWidth, int labelHeight)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        // The size class caps labelWidth and sets paperWidthTSPL to the class maximum, not to
        // labelWidth. paperSize 1 with labelWidth 600 stores 640, while labelWidth 700 throws.
        // paperHeightTSPL is not changed.
        if (paperSize < 0 || paperSize > 2 || labelWidth <= 0 || labelHeight <= 0) {// parameter check
            throw new ParameterErrorException("");
        } else {
            // The check above limits paperSize to 0..2, so every value reaching the switch has a
            // case.
            switch (paperSize) {
                case 0:
                    if (labelWidth <= 448) {
                        setPaperWidthTSPL(448);
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 1:
                    if (labelWidth <= 640) {
                        setPaperWidthTSPL(640);
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 2:
                    if (labelWidth <= 816) {
                        setPaperWidthTSPL(816);
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
            }
        }

        // The page command carries the requested label size, not the stored class width.
        int iSuccess = this.printText(LabelPrint.label_set_pageTSPL(labelWidth, labelHeight));
        // Only -1 and -3 raise exceptions; -2 from empty data returns normally, as in the other
        // TSPL senders.
        if (iSuccess == -1) {
            throw new PrinterPortNullException("");
        } else if (iSuccess == -3) {
            throw new WriteException("");
        }
        return;
    }

    /**
     * Draw Line(TSPL)
     *
     * @param start_x  Line starting point X coordinate
     * @param start_y  Line starting point Y coordinate
     * @param width    line width
     * @param lineSize Line height or width
     * @throws ParameterErrorException  the parameter is abnormal
     * @throws PrinterPortNullException printer connection abnormal
     * @throws WriteException           data write abnormal
     */
    public void drawLineTSPL(int start_x, int start_y, int width, int lineSize)
            throws Exception {
        // Besides these bounds, the end of the line is not checked: start_x 400 with width 440 on
        // 440-dot paper passes.
        if (// if any of the following conditions are met
                // If width or height is less than 0
                start_x < 0 || start_y < 0
                        // if line width is less than or equal to 0
                        || width <= 0 || lineSize <= 0
                        // if start_x is greater than paperwidth or start_y is greater than paper height
                        || start_x >= paperWidthTSPL || start_y >= paperHeightTSPL
                        // lineSize is greater than paper height or width
                        || lineSize > paperHeightTSPL || width > paperWidthTSPL) {
            throw new ParameterErrorException("");
        } else {
            // A line may be wide or tall but not both, so thick rectangles are refused: width 400
            // with lineSize 3 is accepted, while 10 by 10 throws.
            if (width > 5 && lineSize > 5) {
                throw new ParameterErrorException("");
            } else {
                // The command from LabelPrint.label_put_linesTSPL goes through printText, so
                // charsetName applies to it.
                int i = this.printText(LabelPrint.label_put_linesTSPL(start_x, start_y, width, lineSize));
                if (i == -1) {
                    throw new PrinterPortNullException("");
                } else if (i == -3) {
                    throw new WriteException("");
                }
            }
        }
        return;
    }


    /**
     * Draw box(TSPL)<br>
     *
     * @param line_width      Border width, max width: 5 dots，best in 1-5
     * @param top_left_x      Start x point,left-top
     * @param top_left_y      Start y point,left-top
     * @param bottom_right_x  end x point, right-bottom
     * @param bottom_right_y. end y point, right-bottom
     * @throws WriteException           data write abnormal
     * @throws PrinterPortNullException printer connection abnormal
     * @throws ParameterErrorException  the parameter is abnormal
     */
    public void drawBorderTSPL(int line_width, int top_left_x, int top_left_y,
                               int bottom_right_x, int bottom_right_y)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        // The box corners are checked against the paper, but their order is not, so a bottom-right
        // corner left of or above the top-left one passes.
        if (// if the following conditions are met
                // Verify that the parameters are greater than 0 and less than the paper width and paper height
                top_left_x < 0 || top_left_y < 0
                        || bottom_right_x <= 0 || bottom_right_y <= 0 || top_left_x >= paperWidthTSPL
                        || top_left_y >= paperHeightTSPL
                        // rectangular vertices greater than paper width or height
                        || bottom_right_x > paperWidthTSPL
                        || bottom_right_y > paperHeightTSPL
                        // BorderWidth must be greater than 0
                        || line_width <= 0
                        // border width is greater than 5
                        || line_width > 5) {
            throw new ParameterErrorException("");
        } else {
            // mLineWidth is set only after validation, so a rejected call leaves the width from
            // the previous border for drawTextTSPL's area clamp.
            mLineWidth = line_width;
            int iSuccess = this.printText(LabelPrint.label_put_boxTSPL(line_width,
                    top_left_x, top_left_y, bottom_right_x, bottom_right_y));
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
        return;
    }

    /**
     * Text print in a specified area（TSPL)<p>
     * This method can't auto wrapping texts
     *
     * @param start_x                starting x point
     * @param start_y                 starting y point
     * @param isSimplifiedChinese     support double word english printer(true: support,false: not support)
     * @param x_mul                   width mutliple, 1.2.3.4
     * @param y_mul                   height mutliple, 1.2.3.4
     * @param rotate                  rotation angle 0,90,180,270
     * @param mString                 Print content
     * @throws WriteException           printer write data abnormal
     * @throws PrinterPortNullException printer connection abnormal
     * @throws ParameterErrorException  parameter abnormal
     */
    public void drawTextTSPL(int start_x, int start_y,
                             boolean isSimplifiedChinese, int x_mul, int y_mul, PrinterConstants.PRotate rotate,
                             String mString) throws WriteException, PrinterPortNullException,
            ParameterErrorException {
        // Only the start point and the multipliers are checked; long text can run past the label
        // edge. The area overload calls this once per wrapped line, so each line is checked again.
        if (// 参数校验
                // 参数值大于0，文本起始位置大于打印区域宽高、文本宽高不能大于4
                start_x < 0 || start_y < 0 || x_mul < 1 || y_mul < 1 || start_x >= paperWidthTSPL || start_y >= paperHeightTSPL || x_mul > 4 || y_mul > 4) {
            throw new ParameterErrorException("");
        } else {
            // if no problem with the parameters, then draw text
            int iSuccess = this.printText(LabelPrint.label_put_textTSPL(start_x, start_y,
                    isSimplifiedChinese, x_mul, y_mul, rotate, mString));
            // A -1 or -3 from the send raises the matching exception; other results, including -2,
            // return normally.
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
        return;
    }

    /**
     * Text print in the specified area（TSPL)<p>
     *
     * @param area_start_x            area starting x point
     * @param area_start_y            area starting y point
     * @param area_end_x              area end x point
     * @param area_end_y              area end y point
     * @param xAlign                  horizontal alignment
     * @param yAlign                  veritical alignment
     * @param isSimplifiedChinese     support double word english printer(true: support,false: not support)
     * @param x_mul                   width mutliple
     * @param y_mul.                  height mutliple
     * @param rotate                  rotation angle
     * @param mString                 print content
     * @throws WriteException           data write exception
     * @throws PrinterPortNullException printer connection exception
     * @throws ParameterErrorException  parameter exception
     */
    public void drawTextTSPL(int area_start_x, int area_start_y, int area_end_x, int area_end_y,
                             PrinterConstants.PAlign xAlign, PrinterConstants.PAlign yAlign,
                             boolean isSimplifiedChinese, int x_mul, int y_mul,
                             PrinterConstants.PRotate rotate, String mString)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        // All conditions must hold to print; anything else, including null or empty text, ends in
        // the ParameterErrorException at the bottom.
        if (// 参数校验
                // check if the parameters are 0 and less than the paper area
                area_start_x >= 0
                        && area_start_y >= 0
                        && area_end_x > 0
                        && area_end_y > 0
                        && area_start_x < paperWidthTSPL
                        && area_start_y < paperHeightTSPL
                        && area_end_x <= paperWidthTSPL
                        && area_end_y <= paperHeightTSPL
                        // The width of a single word is greater than 0, less than 4
                        && x_mul >= 1 && x_mul <= 4
                        // Single word height is greater than 0, less than 4
                        && y_mul >= 1 && y_mul <= 4
                        // Print text cannot be empty
                        && mString != null && !mString.isEmpty()) {
            // calcuate print area width and height
            int areaEndX = mLineWidth + area_end_x > paperWidthTSPL
                    ? paperWidthTSPL - mLineWidth : area_end_x;
            // The right edge is pulled in by mLineWidth when the area plus border width passes the
            // paper. With paperWidthTSPL 440, mLineWidth 2 and area_end_x 440, the edge becomes
            // 438, and iX is 438 minus area_start_x.
            int iX = areaEndX - area_start_x;
            int iY = area_end_y - area_start_y;
            // process text to word array according to printing area and word width/height
            Map<Integer, String[]> map = com.printer.sdk.utils.Utils.dealContentTL(mString, iX, iY, x_mul);
            int size = map.size();// obtain how many lines of text
            int text_x = area_start_x;// X start point for printing
            int text_y = area_start_y;// Y start point for printing
            // 24 dots per line at y_mul 1; the switch below scales it to 48, 72 or 96.
            int lineHeight = 24;// start height, supporting four sizes
            for (int i = 0; i < size; i++) {// print multiple lines
                if (xAlign == PrinterConstants.PAlign.CENTER) {// align center
                    // Example: iX 400 and a 120-dot line give a start 140 dots in from
                    // area_start_x; END gives 280.
                    text_x = area_start_x + (iX - Integer.parseInt(map.get(i)[0])) / 2;
                } else if (xAlign == PrinterConstants.PAlign.END) {// align right
                    text_x = area_start_x + (iX - Integer.parseInt(map.get(i)[0]));
                } else {
                    text_x = area_start_x;
                }

                // The validation above holds y_mul to 1..4, so one case always matches and
                // lineHeight is always set.
                switch (y_mul) {
                    case 1:
                        lineHeight = 24;
                        break;
                    case 2:
                        lineHeight = 24 * 2;
                        break;
                    case 3:
                        lineHeight = 24 * 3;
                        break;
                    case 4:
                        lineHeight = 24 * 4;
                        break;
                }

                if (yAlign == PrinterConstants.PAlign.CENTER) {// vertical center align
                    // The block is centred using size * lineHeight without the 3-dot gaps added
                    // per line below. Three lines at y_mul 1 in a 200-dot area start (200 - 72) /
                    // 2 = 64 dots down.
                    text_y = area_start_y + (iY - map.size() * lineHeight) / 2;
                } else if (yAlign == PrinterConstants.PAlign.END) {// align end
                    text_y = area_end_y - map.size() * lineHeight;
                } else {// align head
                    text_y = area_start_y;
                }

                XLog.i(PI_XSP_TAG, "area_start_x:" + area_start_x + "area_end_x" + areaEndX + "areaWidth:" + iX
                        + "text_x:" + text_x);
                // text_y is recomputed from the alignment on every pass, so the per-line offset
                // below does not pile up across iterations.
                if (i == 0) {// print the first line directly
                    drawTextTSPL(text_x, text_y, isSimplifiedChinese,
                            x_mul, y_mul, rotate, map.get(i)[1]);
                } else {// print the multiple lines
                    // Line i sits i * (lineHeight + 3) below the block top. At y_mul 1 the third
                    // line (i = 2) is 54 dots down.
                    text_y = text_y + i * lineHeight + (i * 3);
                    drawTextTSPL(text_x, text_y, isSimplifiedChinese,
                            x_mul, y_mul, rotate, map.get(i)[1]);
                }
            }
        } else {
            throw new ParameterErrorException("");
        }
        return;
    }

    /**
     * 2D bar code(TSPL)
     *
     * @param start_x      starting x point
     * @param start_y      starting y point
     * @param mType        2D code type
     * @param errorLevel   error correction level
     * @param mWidth       cell width
     * @param rotate       rotation angle
     * @param mString      content for encoding
     * @throws ParameterErrorException  parameter abnormrl
     */
    public void draw2DBarCodeTSPL(int start_x, int start_y,
                                  PrinterConstants.TwoDarCodeType mType, int errorLevel, int mWidth, PrinterConstants.PRotate rotate,
                                  String mString) throws ParameterErrorException {
        // Only the start point is bounds-checked; the rotation becomes 0, 90, 180 or 270 degrees.
        // Unlike most TSPL methods, the printText result is ignored here, so port and write
        // failures raise no exception.
        if (// parameter judgement
                start_x < 0 || start_x >= paperWidthTSPL
                        || start_y < 0 || start_y >= paperHeightTSPL) {
            throw new ParameterErrorException("");
        }
        // Any rotation other than 90, 180 or 270, null included, is sent as 0.
        int angle = 0;
        if (rotate == PrinterConstants.PRotate.Rotate_90) {
            angle = 90;
        } else if (rotate == PrinterConstants.PRotate.Rotate_180) {
            angle = 180;
        } else if (rotate == PrinterConstants.PRotate.Rotate_270) {
            angle = 270;
        }
        // QR needs errorLevel 0..3 and a cell width 1..6; values outside either range throw before
        // anything is sent.
        if (mType == PrinterConstants.TwoDarCodeType.QR) {// QR bar code
            if (errorLevel >= 0 && errorLevel <= 3) {// error correction level
                if (mWidth >= 1 && mWidth <= 6) {
                    String level = "";
                    switch (errorLevel) {
                        case 0:
                            level = "";
                            break;
                        case 1:
                            level = "";
                            break;
                        case 2:
                            level = "";
                            break;
                        case 3:
                            level = "";
                            break;
                    }
                    printText(LabelPrint.label_put_drawQrcodeTSPL(start_x, start_y, level, mWidth, angle, mString));
                } else {
                    throw new ParameterErrorException("");
                }
            } else {
                throw new ParameterErrorException("");
            }
        } else if (mType == PrinterConstants.TwoDarCodeType.DMATRIX) {// DataMatrix bar code
            // DataMatrix checks errorLevel against the paper height and mWidth against the paper
            // width, and passes mWidth before errorLevel to the builder. Any type other than QR
            // and DataMatrix sends nothing and throws nothing.
            if (errorLevel >= 0 && errorLevel <= paperHeightTSPL && mWidth >= 0 && mWidth <= paperWidthTSPL) {
                this.printText(LabelPrint.label_put_drawDataMatrixTSPL(start_x, start_y, mWidth, errorLevel, mString));
            } else {
                throw new ParameterErrorException("");
            }
        }
        return;
    }

    /**
     * Direct print bitmap(TSPL)<p>
     * Support bitmap width % 8 = 0<br>
     *
     * @param start_x 开始x坐标
     * @param mode.   Bitmap compression mode
     * @param bmp     print bitmap
     * @throws WriteException           printer data write failed
     * @throws PrinterPortNullException printer not connect
     * @throws ParameterErrorException  parameter abnormal
     */
    public void drawBitmapTSPL(int start_x, int start_y, int mode, Bitmap bmp)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        // Bytes per row come from the width divided by 8 with truncation: 96 pixels give 12, and
        // 100 pixels also give 12. Three sends run in order: the bitmap header command, the raw
        // bitmap bytes, then CRLF; each is checked, and the first -1 or -3 stops the rest.
        if (// parameter check
                start_x < 0 || start_x >= paperWidthTSPL || start_y < 0 || start_y >= paperHeightTSPL || mode < 0 || mode > 2) {
            throw new ParameterErrorException("");
        } else {
            // calculate the bitmap width and height
            // bitmap /8 times
            int mBitmapWidth = bmp.getWidth() / 8;
            // The height is used in full, one row per pixel line.
            int mBitmapHeight = bmp.getHeight();
            // set bitmap drawing parameters
            int i = printText(LabelPrint.label_put_drawGraphicTSPL(start_x, start_y, mBitmapWidth, mBitmapHeight, mode));
            // The bitmap bytes are sent only after the header was accepted, so a failed header
            // never leaves raw image data alone on the port.
            if (i == -1) {
                throw new PrinterPortNullException("");
            } else if (i == -3) {
                throw new WriteException("");
            } else {
                //if no error, send the bitmap bytes to Printer
                byte[] graphicsBytes = LabelPrint.bitmap2PrinterBytes(bmp, mBitmapWidth, mBitmapHeight, 2);
                int iSuccess = this.sendBytesData(graphicsBytes);
                if (iSuccess == -1) {
                    throw new PrinterPortNullException("");
                } else if (iSuccess == -3) {
                    throw new WriteException("");
                } else {// bitmap sending successful, line feed
                    // CRLF closes the bitmap data after the raw bytes.
                    i = printText("\r\n");
                    if (i == -1) {
                        throw new PrinterPortNullException("");
                    } else if (i == -3) {
                        throw new WriteException("");
                    }
                }
            }
        }
        return;
    }

    /**
     * Direct print bitmap(TSPL)<p>
     * support bitmap width % 8 = 0
     *
     * @param area_start_x start x point
     * @param area_start_y start y point
     * @param area_end_x   end x point
     * @param area_end_y   end y point
     * @param xAlign       horizontal position
     * @param yAlign       vertical position
     * @param mode         bitmap compression mode
     * @param bmp          bitmap
     * @throws WriteException           printer data write abnormal
     * @throws PrinterPortNullException printer not connected
     * @throws ParameterErrorException  parameter abnormal
     */
    public void drawBitmapTSPL(int area_start_x, int area_start_y, int area_end_x, int area_end_y, PrinterConstants.PAlign xAlign, PrinterConstants.PAlign yAlign, int mode, Bitmap bmp)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        // Validates the area and mode, copies the bitmap at its own size, and computes a start
        // point from the alignment, adding 5 dots on every horizontal alignment. It then calls the
        // point form, which checks the computed point again.
        if (// parameter check
                area_start_x < 0
                        || area_start_x >= paperWidthTSPL
                        || area_start_y < 0
                        || area_start_y >= paperHeightTSPL
                        || area_end_x <= 0
                        || area_end_x > paperWidthTSPL
                        || area_end_y <= 0
                        || area_end_y > paperHeightTSPL
                        || mode < 0
                        || mode > 2) {
            throw new ParameterErrorException("");
        } else {
            // resize the bitmap
            bmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth(), bmp.getHeight(), true);
            // The sizes are read from the copy made above, which has the same dimensions as the
            // input.
            int mBitmapWidth = 0, mBitmapHeight = 0;
            mBitmapHeight = bmp.getHeight();
            mBitmapWidth = bmp.getWidth();
            int text_x = 0;
            int text_y = 0;

            if (xAlign == PrinterConstants.PAlign.CENTER) {
                // Example: area x 0..400 and a 160-pixel bitmap give 0 + 5 + 120 = 125.
                text_x = area_start_x + 5 + (area_end_x - area_start_x - mBitmapWidth) / 2;
                XLog.i(PI_XSP_TAG, area_start_x + "");
                XLog.i(PI_XSP_TAG, area_end_x + "");
                XLog.i(PI_XSP_TAG, area_start_y + "");
                XLog.i(PI_XSP_TAG, area_end_y + "");
                XLog.i(PI_XSP_TAG, mBitmapWidth + "");
                XLog.i(PI_XSP_TAG, text_x + "");
            } else if (xAlign == PrinterConstants.PAlign.END) {
                // With the same example END gives 400 - 160 + 5 = 245, so the bitmap can reach 5
                // dots past area_end_x.
                text_x = area_end_x - mBitmapWidth + 5; // start x point
            } else {
                text_x = area_start_x + 5;
            }
            if (yAlign == PrinterConstants.PAlign.CENTER) {
                // Vertical placement gets no 5-dot shift: area y 0..300 and a 100-row bitmap give
                // 100.
                text_y = area_start_y + (area_end_y - area_start_y - mBitmapHeight) / 2;
                XLog.i(PI_XSP_TAG, text_y + "yyy");
            } else if (yAlign == PrinterConstants.PAlign.END) {
                text_y = area_end_y - mBitmapHeight;
            } else {
                text_y = area_start_y;
            }
            // A bitmap larger than its area gives a negative start, and the point form then throws
            // ParameterErrorException.
            this.drawBitmapTSPL(text_x, text_y, mode, bmp);
        }
        return;
    }


    /**
     * print the label content(TSPL)<p>
     *
     * @param labelSet  prin set
     * @param labelCopy print copy
     * @throws ParameterErrorException  parameter error (setting < 1 or copy < 0)
     * @throws PrinterPortNullException printer not connected
     * @throws WriteException           data write failure
     */
    public void printTSPL(int labelSet, int labelCopy) throws
            WriteException, PrinterPortNullException, ParameterErrorException {
        // Sets run from 1 to 65535, and copies may be 0 or more; the pair goes to the LabelPrint
        // print command.
        if (labelSet < 1 || labelCopy < 0 || labelSet > 65535) {
            throw new ParameterErrorException("");
        } else {
            int iSuccess = this.printText(LabelPrint.label_printTSPL(labelSet, labelCopy));
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            } else {
                return;
            }
        }

    }

    /**
     * To check printer status <br>
     *
     * @return Status 0:正常 paper out:-2, cover open:-1, paper not pick up:-3
     * @throws WriteException           need read return part of port exception
     * @throws PrinterPortNullException printer port exception
     */
    public int getPrinterStatusTSPL()
            throws WriteException, ReadException, PrinterPortNullException {
        // 1. before sending the cmd, delete the returned datas for each inquiry
        // and clear the output buffer
        readData(new byte[20]);
        // 2. send the status query cmd to printer
        int iResult = sendBytesData(new byte[]{});
        XLog.i(PI_XSP_TAG, "向打印机写入数据的长度：" + iResult);
        // Only -1 and -3 from the query send raise exceptions; any other result goes on to the
        // read phase.
        if (iResult == -1) {
            throw new PrinterPortNullException("");
        } else if (iResult == -3) {
            throw new WriteException("");
        } else {// 写入数据成功
            int iDataLen = -1;
            // Up to three reads, each after a 100 ms wait, about 300 ms in all. A read stops the
            // loop only when exactly one byte comes back; any other length retries, and the last
            // read's length is what gets checked.
            byte[] returnByte = new byte[16];
            // 有时由于读取行为较慢(如USB口，由于长度缓存问题),第一次可能无法读出则需要再次读取
            for (int i = 0; i < 3; i++) {// 放到循环中，进行重试
                printerWaiting(100);
                iDataLen = readData(returnByte);// 读取打印机反馈的数据
                // More than one byte in a read still counts as a reply once retries run out,
                // because the check below only rejects lengths of 0 or less.
                if (iDataLen == 1) {
                    break;
                }
            }

            // No answer at all is a failed read too, not a normal status.
            if (iDataLen <= 0) {
                throw new ReadException("");
            }// 读取打印的缓存内容
            // Only the first byte is decoded; a 0 byte means no error.
            if (returnByte[0] == 0x00) { // 无异常
                return 0;
            }
            // 0x84 maps to -1 and 0xc1 to -2, matching the codes in the method's javadoc; every
            // other first byte gives -3.
            switch (returnByte[0]) {
                case (byte) 0x84:// cover open
                    return -1;
                case (byte) 0xc1:// 无纸
                    return -2;
                default: // 其它错误
                    return -3;
            }
        }
    }

    /**
     * set the default charset name, the printer will print out the content
     * follwing the encoding type
     *
     * @param charsetName charset name
     * @throws ParameterErrorException parameter not supporting exception
     */
    public void setCharsetNameTSPL(String charsetName) throws ParameterErrorException {
        // A name is stored only when it passes the equality checks; any other name throws and
        // leaves charsetName unchanged. A null argument throws NullPointerException from equals.
        if (// parameter check
                charsetName.equals("")
                        || charsetName.equals("")
                        || charsetName.equals("")
                        || charsetName.equals("")) {
            this.charsetName = charsetName;
        } else {
            throw new ParameterErrorException("");
        }
        return;
    }

    /**
     * Paperback function(TSPL)<br>
     *
     * @param isFeedBack if true, paper back; otherwise paper feed
     * @param mDot       setting dot length, 1-1000
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           write exception
     * @throws ParameterErrorException  parameter exception
     */
    public void setPaperbackOrPaperFeedTSPL(boolean isFeedBack, int mDot)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // mDot is validated even for a forward feed, where it is not used.
        if (// 如果mDot大于1000 或 小于1时，弹出参数错误异常
                mDot > 1000 || mDot < 1) {
            throw new ParameterErrorException("");
        } else {
            int iSuccess = -1;
            // if isFeedBack is true, paper back
            if (isFeedBack) {
                // The backfeed distance is sent in dots; FORMFEED carries no distance.
                iSuccess = printText("BACKFEED " + mDot + "\r\n");
            } else {
                iSuccess = printText("FORMFEED\r\n");
            }

            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            } else {
                return;
            }
        }

    }

    /**
     * invert function (TSPL)<br>
     *
     * @param start_x      left-top corner x point
     * @param start_y      left_top corner y point
     * @param labelWidth   invertion width
     * @param labelHeight. invertion height
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           write port exception
     * @throws ParameterErrorException  parameter exception
     */
    public void reverseAreaTSPL(int start_x, int start_y, int labelWidth, int labelHeight)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // Start and size are checked separately, not their sum. Start 400 with width 440 on
        // 440-dot paper passes, and the printer receives an area running past the edge.
        if (// 参数检查
                // 参数必须大于等于0，和开始位置小于打印范围
                start_x < 0 || start_x >= paperWidthTSPL || start_y < 0 || start_y >= paperHeightTSPL
                        // 反转区域必须大于0， 且小于或等于纸张的宽度、高度
                        || labelWidth <= 0 || labelWidth > paperWidthTSPL
                        || labelHeight <= 0 || labelHeight > paperHeightTSPL
                ) {
            throw new ParameterErrorException("");
        } else {
            // 参数无问题，开始发送指令
            int iSuccess = printText("REVERSE " + start_x + "," + start_y + ","
                    + labelWidth + "," + labelHeight + "\r\n");
            // As elsewhere, -2 passes silently while -1 and -3 raise exceptions.
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
        return;
    }

    /**
     * erase function (TSPL)<br>
     *
     * @param start_x        left-top corner x point
     * @param start_y        left-top corner y point
     * @param labelWidth     erase width
     * @param labelHeight. erase height
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           write port exception
     * @throws ParameterErrorException  parameter exception
     */
    public void eraseAreaTSPL(int start_x, int start_y, int labelWidth, int labelHeight)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // Same bounds as reverseAreaTSPL: start inside the paper and a size no bigger than the
        // paper, with the sum unchecked.
        if (// 参数检查
                // 参数必须大于等于0，和开始位置小于打印范围
                start_x < 0 || start_x >= paperWidthTSPL || start_y < 0 || start_y >= paperHeightTSPL
                        // 擦除区域必须大于0， 且小于或等于纸张的宽度、高度
                        || labelWidth <= 0 || labelWidth > paperWidthTSPL
                        || labelHeight <= 0 || labelHeight > paperHeightTSPL
                ) {
            throw new ParameterErrorException("");
        } else {
            // if parameter is right, send instruction.
            int iSuccess = printText("ERASE " + start_x + "," + start_y + ","
                    + labelWidth + "," + labelHeight + "\r\n");
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            }
            else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
        return;
    }

    /**
     * set printer function <br>
     *
     * @param iType  type of printer<br>
     *               0: direction,<br>
     *               1: paper feed<br>
     *               2: reprint <br>
     *               3: speed <br>
     *               4: concentration <br>
     *               5: horizontal offset <br>
     *               7: paper feed<br>
     *               8: home position label<br>
     *               9: button query<br>
     *               10: button function mode<br>
     *               11: button print value<br>
     *               12: paper tamp: 1<br>
     *               13: stripper set: 0<br>
     * @param iSetup setting value<br>
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           write port exception
     * @throws ParameterErrorException  parameter exception
     */
    public void setPrinterTSPL(int iType, int iSetup)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // Types 0..13 pass the first check. Type 6 has no case and falls to default, sending
        // nothing and throwing nothing. Types 0, 1, 2 and 7..11 return from inside their case; 3,
        // 4, 5, 12 and 13 break and reach the final return.
        if (// parameter check
                iType < 0
                        || iType > 13) {
            throw new ParameterErrorException("");
        } else {
            int iSuccess = -1;
            // Every case that needs a value checks it before sending, so a bad iSetup throws
            // without writing anything.
            switch (iType) {
                case 0:// direction of printet
                    if (iSetup == 0 || iSetup == 1) {
                        iSuccess = printText("DIRECTION " + iSetup + "\r\n");
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            return;
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                case 1:// paper feed
                    if (iSetup >= 0 && iSetup <= 1000) {
                        iSuccess = printText("FEED " + iSetup + "\r\n");
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            return;
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                case 2:// re-print
                    if (iSetup == 0 || iSetup == 1) {
                        if (iSetup == 0) {
                            iSuccess = printText("SET REPRINT OFF\r\n");
                        } else {
                            iSuccess = printText("SET REPRINT ON\r\n");
                        }
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            return;
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                case 3:// setting print speed
                    // Any non-negative speed is accepted; there is no upper limit here.
                    if (iSetup >= 0) {
                        iSuccess = printText("SPEED " + iSetup + "\r\n");
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            XLog.i(PI_XSP_TAG, "" + iSetup);
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 4: // print concentration
                    // Density runs from 0 to 15; the value is sent as given.
                    if (iSetup >= 0 && iSetup <= 15) {
                        iSuccess = printText("DENSITY " + iSetup + "\r\n");
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            XLog.i(PI_XSP_TAG, "" + iSetup);
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 5:// horizontal offset
                    // The offset may be negative: -203..203 dots, sent as given.
                    if (iSetup >= -203 && iSetup <= 203) {
                        iSuccess = printText("SHIFT " + iSetup + "\r\n");
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            XLog.i(PI_XSP_TAG, "" + iSetup);
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                    break;
                case 7:// paper feed
                    // Types 7 and 8 ignore iSetup and send a fixed command.
                    iSuccess = printText("FORMFEED\r\n");
                    if (iSuccess == -1) {
                        throw new PrinterPortNullException("");
                    } else if (iSuccess == -3) {
                        throw new WriteException("");
                    } else {
                        return;
                    }
                case 8:// move to label home position
                    iSuccess = printText("HOME\r\n");
                    if (iSuccess == -1) {
                        throw new PrinterPortNullException("");
                    } else if (iSuccess == -3) {
                        throw new WriteException("");
                    } else {
                        return;
                    }
                case 9:// button query
                    if (iSetup == 0 || iSetup == 1) {
                        if (iSetup == 0) {// 0表示关闭，
                            iSuccess = printText("SET PRINTKEY OFF\r\n");
                        } else {
                            iSuccess = printText("SET PRINTKEY ON\r\n");
                        }
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            return;
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                case 10:// set intelligence mode
                    if (iSetup == 0 || iSetup == 1) {
                        if (iSetup == 0) {
                            iSuccess = printText("SET KEY1 OFF\r\n");
                        } else {
                            iSuccess = printText("SET KEY1 ON\r\n");
                        }
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            return;
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                case 11:// set print number,
                    if (iSetup == 0 || iSetup == 1) {
                        if (iSetup == 0) {
                            iSuccess = printText("SET KEY2 OFF\r\n");
                        } else {
                            iSuccess = printText("SET KEY2 ON\r\n");
                        }
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        } else {
                            return;
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                case 12:// paper tamp: 1
                    if (iSetup == 0 || iSetup == 1) {
                        if (iSetup == 0) {
                            iSuccess = printText("SET TEAR OFF\r\n");
                        } else {
                            iSuccess = printText("SET TEAR ON\r\n");
                        }
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                    // The log line runs after a successful send; a rejected value has already
                    // thrown.
                    XLog.i(PI_XSP_TAG, "setPrinterTSPL-----------------Tear---------" + iSetup);
                    break;
                case 13: // strip set: 0
                    if (iSetup == 0 || iSetup == 1) {
                        // Unlike types 2 and 9..12, where 1 sends ON, here 1 sends PEEL OFF and 0
                        // sends PEEL ON.
                        if (iSetup == 1) {
                            iSuccess = printText("SET PEEL OFF\r\n");
                        } else {
                            iSuccess = printText("SET PEEL ON\r\n");
                        }
                        if (iSuccess == -1) {
                            throw new PrinterPortNullException("");
                        } else if (iSuccess == -3) {
                            throw new WriteException("");
                        }
                    } else {
                        throw new ParameterErrorException("");
                    }
                    XLog.i(PI_XSP_TAG, "setPrinterTSPL-----------------PEEL----------" + iSetup);
                    break;
                default:
                    break;
            }
        }
        return;
    }

    /**
     * open cashbox <br>
     *
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           port write exception
     * @throws ParameterErrorException  parameter exception
     */
    public void openCashBoxTSPL(int t1, int t2)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // Both timing values must fit one byte, 0..255; the drawer number in the command is fixed
        // at 0.
        if (// parameter check
                t1 < 0 || t1 > 255 || t2 < 0 || t2 > 255) {
            throw new ParameterErrorException("");
        } else {
            int iSuccess = printText("CASHDRAWER 0,"
                    + t1 + "," + t2 + "\r\n");
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            } else {
                return;
            }
        }
    }

    /**
     * acquire printer name <br>
     *
     * @return printer name
     * @throws ReadException            data read exception
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           data write exception
     */
    public String getPrinterNameTSPL() throws ReadException,
            PrinterPortNullException, WriteException {
        // 1.before sending cmd, need to clear the cached read datas and buffer
        readData(new byte[20]);// 设置读取的最大长度时20
        // 2.sending the cmd for reading printer name
        int iSuccess = printText("");
        // Earlier, a 20-byte read drains leftover input so an old reply is not taken as the name.
        // Here the name query is sent, and -1 or -3 from it raises an exception before any read.
        if (iSuccess == -1) {
            throw new PrinterPortNullException("");
        } else if (iSuccess == -3) {
            throw new WriteException("");
        }
        // 3.重新读取打印机反馈的信息
        int iDataLen = -1;
        // Up to three reads, each after a 100 ms wait; the loop stops on any positive length.
        int maxReads = 3;// 如果读不到，至多重复读三次
        byte[] returnByte = new byte[16];// 当机器读取速度较慢时，无法一次读出结果，这时需要再次读取
        for (int i = 0; i < maxReads; i++) {
            printerWaiting(100);
            iDataLen = readData(returnByte);
            // Unlike the status query, any reply length counts, as long as it fits the 16-byte
            // buffer.
            if (iDataLen > 0) { // 能读到则退出
                break;
            }
        }
        // 4.判断读取的机器信息,读取错误或没有应答时：
        if (iDataLen <= 0) {
            throw new ReadException("");
        } else {// 读取正常，解析出字符串信息
            // The whole 16-byte buffer is converted with the platform default charset, including
            // unused trailing zero bytes after the reply.
            String readString = new String(returnByte);

            // Re-encoding as UTF-8 and decoding as US-ASCII turns every non-ASCII character into
            // replacement characters, so the result holds only ASCII text.
            byte[] bytes = readString.getBytes(StandardCharsets.UTF_8);

            return new String(bytes, StandardCharsets.US_ASCII);
        }
    }

    /**
     * Sends a gap setting with two values after checking their ranges; -1 and -3 from the send
     * raise the usual exceptions.
     */
    public void setGAPTSPL(int h1, int h2) throws PrinterPortNullException,
            WriteException, ParameterErrorException {
        // h1 runs from 0 to 25, and h2 from 0 to an eighth of the label height: 187 with the
        // default 1500.
        if (h1 < 0 || h1 > 25
                || h2 < 0 || h2 > paperHeightTSPL / 8) {
            throw new ParameterErrorException("");
        }
        int iSuccess = printText("GAP " + h1 + ""
                + h2 + "");
        if (iSuccess == -1) {
            throw new PrinterPortNullException("");
        } else if (iSuccess == -3) {
            throw new WriteException("");
        }
        XLog.i(PI_XSP_TAG, "" + h1 + "" + h2);
    }

    /**
     * Select code page
     *
     * @param codetype code page number: 437, 850, 852, 860, 863, 865, 1250, 1252, 1253, 1254;<br>
     *                 any other value falls back to 437
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           data write exception
     * @throws ParameterErrorException  parameter exception
     */
    public void selectCodePageTSPL(int codetype) throws
            PrinterPortNullException, WriteException, ParameterErrorException {
        // Negative pages throw; any other page outside the list is replaced silently. 936, for
        // example, is sent as 437.
        if (codetype < 0) {
            throw new ParameterErrorException("");
        } else {
            switch (codetype) {
                case 437:
                case 850:
                case 852:
                case 860:
                case 863:
                case 865:
                case 1250:
                case 1252:
                case 1253:
                case 1254:
                    break;
                default:
                    // The fallback changes only the value sent; the caller is not told it was
                    // replaced.
                    codetype = 437;
                    break;
            }
            int iSuccess = this.printText("CODEPAGE " + codetype + "\r\n");
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
    }

    /**
     * Select country code<br>
     *
     * @param countrycode supported codes: 2, 3, 33, 34, 39, 42, 44, 45, 46, 47, 49, 61;
     *                    any other value selects 001
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           data write exception
     * @throws ParameterErrorException  parameter exception
     */
    public void selectCountryTSPL(int countrycode) throws
            PrinterPortNullException, WriteException, ParameterErrorException {
        // Known codes become three-digit strings, so 33 is sent as 033; negative codes throw.
        if (countrycode < 0) {
            throw new ParameterErrorException("");
        } else {
            String countryNumber = "";
            switch (countrycode) {
                case 2:
                    countryNumber = "002";
                    break;
                case 3:
                    countryNumber = "003";
                    break;
                case 33:
                    countryNumber = "033";
                    break;
                case 34:
                    countryNumber = "034";
                    break;
                case 39:
                    countryNumber = "039";
                    break;
                case 42:
                    countryNumber = "042";
                    break;
                case 44:
                    countryNumber = "044";
                    break;
                case 45:
                    countryNumber = "045";
                    break;
                case 46:
                    countryNumber = "046";
                    break;
                case 47:
                    countryNumber = "047";
                    break;
                case 49:
                    countryNumber = "049";
                    break;
                case 61:
                    countryNumber = "061";
                    break;
                default:
                    // Any other non-negative code, 7 for example, is sent as 001 without an error.
                    countryNumber = "001";
                    break;
            }
            int iSuccess = this.printText("COUNTRY " + countryNumber + "\r\n");
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
    }

    /**
     * Speaker function
     *
     * @param level. volume level, one parameter range:1-9<br>
     * @param interval  output time interval,range:1-4095
     * @throws PrinterPortNullException printer port exception
     * @throws WriteException           data write exception
     * @throws ParameterErrorException  parameter exception
     */
    public void beepTSPL(int level, int interval)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // Volume 1..9 and interval 1..4095 are both checked before the sound command is built.
        if (level < 1 || level > 9
                || interval < 1 || interval > 4095) {
            throw new ParameterErrorException("");
        } else {
            int iSuccess = printText("SOUND " + level + ","
                    + interval + "");
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
    }

    /**
     * Load the BMP file into printer<br>
     * support TSPL
     *
     * @param isMove2Flash  True: BMP file to flash，False：BMP file to RAM
     * @param in    input stream
     * @param macName bitmap name, no need extend suffix .bmp
     * @param context print context
     * @throws PrinterPortNullException printer is not connected
     * @throws WriteException           data write exception
     * @throws ParameterErrorException  parameter exception
     */
    public void downloadBitmap2PrinterTSPL(boolean isMove2Flash,
                                           InputStream in, String macName, Context context)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // Sends a download header naming the file and its size, then the file bytes. Name, stream
        // and context must be non-null, and the name non-empty. An IOException is kept as
        // lastErrorMsg and thrown as WriteException with that text.
        String downloadCmd = "";
        XLog.d(PI_XSP_TAG, "downloadBitmap2PrinterTSPL() ----begin");
        if (macName == null || macName.isEmpty()
                || in == null || context == null) {
            throw new ParameterErrorException("");
        }
        try {
            // The size comes from InputStream.available(), which is only an estimate of bytes
            // readable without blocking and may differ from what readFromRaw sends. isMove2Flash
            // picks the storage word placed before the quoted name.
            downloadCmd = "DOWNLOAD " + (isMove2Flash ? "" : "") + "\"" + macName + ".BMP\"," + in.available() + ",";
            XLog.d(PI_XSP_TAG, "" + downloadCmd);
            int i = this.printText(downloadCmd);
            // The command string is cleared right after sending, so the closing log line prints
            // nothing.
            downloadCmd = "";
            if (i == -1) {
                throw new PrinterPortNullException("");
            } else if (i == -3) {
                throw new WriteException("");
            } else {
                // The file bytes go out only after the header was accepted, and are chunked by
                // sendBytesData on serial and USB.
                byte[] bitmapBytes = LabelPrint.readFromRaw(context, in);
                i = this.sendBytesData(bitmapBytes);
                if (i == -1) {
                    throw new PrinterPortNullException("");
                } else if (i == -3) {
                    throw new WriteException("");
                }
            }
        } catch (IOException e) {
            // IOException can come from available() or, through readFromRaw, from reading the
            // stream; both end here.
            lastErrorMsg = e.toString();
            throw new WriteException(lastErrorMsg);
        }
        XLog.d(PI_XSP_TAG, downloadCmd);
    }

    /**
     * Print BMP file (pattern downloaded to printer)<br>
     * storage:storage mode<br>
     * RAM:store the file RAM<br>
     * FLASH:storethe file in flash memory<br>
     *
     * @param macName bitmap file name
     * @param x       start x point
     * @param y.      start y point
     * @throws PrinterPortNullException pinter is not connected
     * @throws WriteException           data write exception
     * @throws ParameterErrorException  parameter exception
     */
    public void putBitmapTSPL(String macName, int x, int y)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        XLog.d(PI_XSP_TAG, "putBitmapTSPL() ----start");
        // The stored name gets .BMP appended here, so macName must match the name passed to
        // downloadBitmap2PrinterTSPL. Only the start point is checked against the paper.
        if (x < 0 || x >= paperWidthTSPL
                || y < 0 || y >= paperHeightTSPL
                || macName == null || macName.isEmpty()) {
            throw new ParameterErrorException("");
        } else {
            // The file name is quoted in the command and ended with CRLF.
            String cmd = "PUTBMP " + x + "," + y + "," + "\"" + macName + ".BMP\"\r\n";
            int iSuccess = printText(cmd);
            XLog.d(PI_XSP_TAG, "putBitmapTSPL() cmd:" + cmd);
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
        XLog.d(PI_XSP_TAG, "putBitmapTSPL() ----end");
    }

    /**
     * send data to printer, only available for TSPL cmd<br>
     *
     * @param mString data to be sent to printer
     * @throws WriteException           data send fail
     * @throws PrinterPortNullException printer port not connected<br>
     * @throws ParameterErrorException  parameter exception<br>
     */
    public void sendStrToPrinterTSPL(String mString)
            throws PrinterPortNullException, WriteException, ParameterErrorException {
        // Sends the caller's text as a raw TSPL command with nothing added, not even a line
        // ending; charsetName decides its bytes.
        if (mString == null || mString.isEmpty()) {
            throw new ParameterErrorException("");
        } else {
            int iSuccess = printText(mString);
            if (iSuccess == -1) {
                throw new PrinterPortNullException("");
            } else if (iSuccess == -3) {
                throw new WriteException("");
            }
        }
    }

    /**
     * printer self test function, only available for TSPL cmd<br>
     *
     * @throws WriteException           data send fail<br>
     * @throws PrinterPortNullException printer port not connected<br>
     */
    public void printSelfTestTSPL()
            throws WriteException, PrinterPortNullException {
        // No parameters; a -2 result from sendBytesData is not treated as a failure.
        int i = printText("SELFTEST\r\n");
        if (i == -1) {
            throw new PrinterPortNullException("");
        } else if (i == -3) {
            throw new WriteException("");
        }
    }

    /**
     * setting label printing reference point<br>
     *
     * @param x x axiz (unit: one point 8 pixels)
     * @param y y axis (unit: one point 8 pixels)
     * @throws ParameterErrorException  parameter exception<br>
     * @throws WriteException           data send fail<br>
     * @throws PrinterPortNullException printer port not connected<br>
     */
    public void setLabelReferenceTSPL(int x, int y)
            throws WriteException, PrinterPortNullException, ParameterErrorException {
        // x and y are in units of 8 dots and must stay below the paper size over 8. With width
        // 440, x runs 0..54, and x = 10 is sent as 80.
        if (x < 0 || x >= paperWidthTSPL / 8
                || y < 0 || y >= paperHeightTSPL / 8) {
            throw new ParameterErrorException("");
        } else {
            // Multiplying back by 8 means the printer always receives a multiple of 8 dots.
            int i = this.printText("REFERENCE " + x * 8 + "," + y * 8 + "\r\n");
            if (i == -1) {
                throw new PrinterPortNullException("");
            } else if (i == -3) {
                throw new WriteException("");
            }
        }
    }

    /****************
     * For Printer Status
     ****************/
    public int initPrinter() {
        byte[] cmdBytes = {};
        return sendBytesData(cmdBytes);
    }

    public void setLeftMargin(int pixel) {
        // Splits the value into low and high bytes: 300 gives nL 44 and nH 1. Values from 65536 up
        // lose their top bits in the byte cast.
        byte nL = (byte) (pixel % 256);
        byte nH = (byte) (pixel / 256);
        byte[] cmdBytes = {0x1D, 0x4C, nL, nH,};
        sendBytesData(cmdBytes);
    }

    public void setFont(int bFont, int bFontWidth, int bFontHeight, int bFontEnhance, int bUnderLine) {
        // Packs one flag byte: bit 0 holds the font, bit 3 enhancement and bit 7 underline; values
        // other than 0 or 1 count as 0. Font 1 with both flags set gives 0x89.
        byte font = (byte) (bFont == 0 || bFont == 1 ? bFont : 0);
        font = (byte) (font | ((bFontEnhance == 0 || bFontEnhance == 1 ? bFontEnhance : 0) << 3));
        // The shift binds tighter than the bitwise or, so the underline value moves to bit 7
        // before being merged.
        font = (byte) (font | (bUnderLine == 0 || bUnderLine == 1 ? bUnderLine : 0) << 7);

        byte[] cmdBytes = {0x1B, 0x21, font,};
        sendBytesData(cmdBytes);

        // Width goes in the high nibble and height in the low one, each clamped to 0..7 by
        // replacing bad values with 0. Width 1 and height 1 give 0x11.
        byte expwidth = (byte) ((bFontWidth < 0 || bFontWidth > 7 ? 0 : bFontWidth) << 4);
        byte expheight = (byte) (bFontHeight < 0 || bFontHeight > 7 ? 0 : bFontHeight);
        // The two settings go out in two separate sends; a failed first send does not stop the
        // second.
        byte fontmult=(byte) (expwidth|expheight);

        cmdBytes = new byte[]{0x1D, 0x21, fontmult};
        sendBytesData(cmdBytes);
    }

    public void setPrinter(int command, int value) {
        // Three bytes: a two-byte prefix chosen by command, then value as the last byte.
        byte[] cmdBytes = new byte[3];

        // Commands without a case leave the first two bytes at 0, and the three bytes are still
        // sent.
        switch (command) {
            case 0:
                cmdBytes[0] = 0x1B;
                cmdBytes[1] = 0x4A;
                // only 1 byte allowed
                break;
            case 13:
                cmdBytes[0] = 0x1B;
                cmdBytes[1] = 0x61;
                // Only command 13 clamps its value, to 0..2; the others keep only the low 8 bits,
                // so 300 is sent as 44.
                if (value > 2 || value < 0) {
                    value = 0;
                }
                break;
            case 11:
                cmdBytes[0] = 0x1B;
                cmdBytes[1] = 0x20;
                // only 1 byte allowed
                break;
            case 1:
                cmdBytes[0] = 0x1B;
                cmdBytes[1] = 0x64;
                // only 1 byte allowed
                break;
            case 4:
                cmdBytes[0] = 0x1B;
                cmdBytes[1] = 0x56;
                // only 1 byte allowed
                break;
        }

        // The value is cast to one byte for every command, after any clamping above.
        cmdBytes[2] = (byte) value;
        sendBytesData(cmdBytes);
    }

    public String getCharsetName() {
        return charsetName;
    }

    public void setCharsetName(String charsetName) {
        this.charsetName = charsetName;
    }

    public void openCashbox(boolean o1, boolean o2) {
        byte[] sendbyte = new byte[]{};

        if (o1) {
            sendBytesData(sendbyte);
        }
        if (o2) {
            sendBytesData(sendbyte);
        }
    }

    public void cutPaper(int paperCutAll, int n) {
        // For cut modes 48 and 49, n is forced to 0; other modes keep n, and both are cut to one
        // byte each.
        n = (paperCutAll == 48 || paperCutAll == 49) ? 0 : n;

        byte[] cmdBytes = new byte[]{0x1D, 0x56, (byte) paperCutAll, (byte) n,};
        sendBytesData(cmdBytes);
    }

    public void ringBuzzer(int time) {
        // time is cut to one byte, so 256 is sent as 0.
        byte[] cmdBytes = new byte[]{0x1D, 0x69, (byte) time,};
        sendBytesData(cmdBytes);
    }

    public void blackLabelFind() {
        byte[] cmdBytes = new byte[]{};
        sendBytesData(cmdBytes);
    }

    public boolean isPaperOut() {
        // Each call runs a full two-step status query through getCurrentStatus; the result is not
        // cached.
        return (getCurrentStatus() == -2);
    }

    public boolean isPaperWillOut() {
        // True only for -3 from getCurrentStatus, which the paper query gives when both 0x0C bits
        // are set.
        return (getCurrentStatus() == -3);
    }

    public int getCurrentStatus() {
        // First queries type 2 through getDatas. If bit 4 of that reply is set, the result is -4;
        // only when it is clear is type 4 queried. The two queries share this mapping: -1 (nothing
        // read) gives -1, and -2 (send failed) gives -5.
        XLog.d(PI_XSP_TAG, "getCurrentStatus----begin");
        int returnResult = -1;

        byte uncapData = getDatas(2);
        XLog.d(PI_XSP_TAG, "10 04 02 查询打印机开盖状态的返回值 uncapData:" + uncapData);
        // Cleared first so a message from an earlier query doesn't remain when this one reaches 0.
        this.lastErrorMsg = null;
        // getDatas returns -1 when nothing was read, but a status byte of 0xFF is also -1 as a
        // signed byte and lands here.
        if (uncapData == -1) {
            XLog.e(PI_XSP_TAG, "");
            this.lastErrorMsg = "";
            returnResult = -1;
        } else if (uncapData == -2) {
            XLog.e(PI_XSP_TAG, "");
            this.lastErrorMsg = "";
            returnResult = -5;
        } else if (uncapData == -9) {
            XLog.d(PI_XSP_TAG, "未检测到打印机数据输出端");
            this.lastErrorMsg = "未检测到数据输出端点";
            returnResult = -9;
        } else if ((uncapData & 4) != 0) {
            XLog.d(PI_XSP_TAG, "查询打印机开盖状态：开盖");
            this.lastErrorMsg = "";
            returnResult = -4;
        } else {
            // The paper query runs only when the first reply has bit 4 clear.
            byte paperData = getDatas(4);
            XLog.d(PI_XSP_TAG, "" + paperData);

            if (paperData == -1) {
                XLog.e(PI_XSP_TAG, "");
                this.lastErrorMsg = "";
                returnResult = -1;
            } else if (paperData == -2) {
                XLog.e(PI_XSP_TAG, "");
                this.lastErrorMsg = "";
                returnResult = -5;
            } else if ((paperData & 0x60) == 0x60) {
                XLog.e(PI_XSP_TAG, "");
                this.lastErrorMsg = "";
                returnResult = -2;
            } else if ((paperData & 0x0C) == 0x0C) {
                XLog.e(PI_XSP_TAG, "");
                this.lastErrorMsg = "";
                returnResult = -3;
            } else {
                XLog.d(PI_XSP_TAG, "getCurrentStatus----end");
                returnResult = 0;
            }
        }

        return returnResult;
    }

    public byte getDatas(int type) {
        // Sends the query up to five times, 50 ms apart, until a send returns a positive length,
        // and returns -2 if none did. It then reads into a 1024-byte buffer up to five times, 50
        // ms apart. The last byte read is returned, or -1 when nothing arrives.
        byte returnDatas = -1;

        byte[] cmdBytes = {};
        switch (type) {
            case 2:// uncap param
                cmdBytes[2] = 0x02;
                break;
            case 3:// partial
                cmdBytes[2] = 0x03;
                break;
            case 4:// paper down
                cmdBytes[2] = 0x04;
                break;
            default:
                break;
        }

        int resultCmd = 0;
        // A send result of 0 or less leads to a retry after 50 ms, up to five sends.
        for (int i = 0; i < 5; i++) {
            resultCmd = sendBytesData(cmdBytes);
            if (resultCmd > 0) {
                break;
            }
            printerWaiting(50);
        }
        XLog.e(PI_XSP_TAG, "getDatas() 发送 16 04 0" + type + "" + resultCmd);

        // Every failed send gives -2, which getCurrentStatus turns into -5.
        if (resultCmd <= 0) {
            return -2;
        } else {
            byte[] pReadBytes = new byte[1024];
            int datasLen = 0;
            // Reads stop at the first positive length, so a reply split across reads yields only
            // the first part's last byte.
            for (int i = 0; i < 5; i++) {
                datasLen = readData(pReadBytes);
                if (datasLen > 0) {
                    break;
                }
                printerWaiting(50);
            }
            XLog.e(PI_XSP_TAG, "getDatas() 发送成功后，读取数据结果::::" + datasLen);
            if (datasLen > 0) {
                // the last byte read is the status
                datasLen -= 1;
                returnDatas = pReadBytes[datasLen];
            }
        }

        return returnDatas;
    }

    /********************************************************************************************/
    public int getPrintingStatus(int timeout) {
        // Drains stale input, sends the status query up to three times, then polls readData. A
        // 7-byte reply matching the expected pattern means done (1). A shorter reply gives 0, and
        // any other 7-byte reply gives -7. Without a reply, the result comes from
        // getCurrentStatus, and any exception gives -8.
        XLog.d(PI_XSP_TAG, "getPrintingStatus() ----begin::::" + timeout);

        try {
            // old data read is useless
            this.lastErrorMsg = null;
            // Up to 512 old bytes are read and discarded so a reply left from earlier is not taken
            // as this answer.
            byte[] oldbuf = new byte[512];
            int oldlen = this.readData(oldbuf);// 先读取，打印之前缓存区中预存的内存
            XLog.e(PI_XSP_TAG, "getPrintingStatus() old data length::::" + oldlen);

            // query printing status
            XLog.d(PI_XSP_TAG, "getPrintingStatus() 开始查询！");
            int ws = 0;
            // The three sends follow each other with no pause between them.
            for (int i = 0; i < 3; i++) {// 写入数据一次性写入，然后读取。
                ws = this.sendBytesData(new byte[]{});
                if (ws > 0) {// 写入成功则退出循环去读取
                    XLog.d(PI_XSP_TAG, "getPrintingStatus() write ok!");
                    break;
                }
            }

            int returnNum = -1;
            // After a failed send, a status of -1 from getCurrentStatus gives -6; every other
            // status gives -1.
            if (ws < 0) {// 写入失败
                int sysRst = getCurrentStatus();
                XLog.e(PI_XSP_TAG, "getPrintingStatus() write failed! getPrinterStatus is:" + sysRst);
                if (sysRst == -1) {
                    XLog.e(PI_XSP_TAG, "");
                    returnNum = -6;
                } else {
                    XLog.e(PI_XSP_TAG, "getPrintingStatus() write failed! 未知异常");
                    returnNum = -1;
                }
                return returnNum;
            } else {
                // 读取所读到的内容，根据读取的内容判断是否打印完成。
                byte[] pReadBytes = new byte[16];
                // One read per 500 ms of timeout, at least one: timeout 3000 allows 6 reads, while
                // 200 or less allows a single read.
                int readCount = Math.max(timeout / 500, 1);
                int dataLen = 0;
                // Thread.sleep here, unlike printerWaiting, lets an interrupt reach the catch
                // below, which returns -8.
                Thread.sleep(100);

                while (readCount > 0) {// 在超时时间内读取，每次间隔半秒，如果读到了则不再读取
                    dataLen = readData(pReadBytes);
                    if (dataLen > 0) {
                        break;
                    }

                    XLog.d(PI_XSP_TAG, "getPrintingStatus() 休息 500ms，读取到的数据长度 = " + dataLen);
                    Thread.sleep(500);
                    readCount--;
                }
                XLog.d(PI_XSP_TAG, "getPrintingStatus() read count=" + readCount + "" + dataLen);
                // Without a reply the printer state decides: status 0 gives -2, -2 gives -3, -4
                // gives -4, -1 gives -5, and anything else, including -3 and -5, gives 0.
                if (dataLen <= 0) { // 没读到
                    XLog.d(PI_XSP_TAG, "getPrintingStatus() timeout and read pReadBytes is null!");

                    int sysRst = this.getCurrentStatus();
                    XLog.d(PI_XSP_TAG, "getPrintingStatus() read failed! and getPrinterStatus is:" + sysRst);

                    if (sysRst == 0) {
                        XLog.d(PI_XSP_TAG, "getPrintingStatus() read failed! for: 未打印完成，正在打印中！");
                        returnNum = -2;
                    } else if (sysRst == -2) {
                        XLog.d(PI_XSP_TAG, "getPrintingStatus() read failed! for: 未打印完成，因为缺纸！");
                        returnNum = -3;
                    } else if (sysRst == -4) {
                        XLog.d(PI_XSP_TAG, "getPrintingStatus() read failed! for: 打印未完成，纸舱盖开盖！");
                        returnNum = -4;
                    } else if (sysRst == -1) {
                        XLog.d(PI_XSP_TAG, "");
                        returnNum = -5;
                    } else {
                        returnNum = 0;
                    }
                } else {// 读取正常，校验读取到的数据
                    if (dataLen < 7) {
                        /*
                         * 需要校验读取到的内容是否正确。检测读到的数据长度是否为 7
                         * 若如果打印结束，那么应该读到 37 22 31 32 33 34 00
                         */
                        XLog.e(PI_XSP_TAG, "getPrintingStatus() pReadBytes.length!=7");
                        returnNum = 0;
                    } else {
                        // All seven bytes must match in order; anything past index 6 in the
                        // 16-byte buffer is ignored.
                        if (pReadBytes[0] == 0x37
                                && pReadBytes[1] == 0x22
                                && pReadBytes[2] == 0x31
                                && pReadBytes[3] == 0x32
                                && pReadBytes[4] == 0x33
                                && pReadBytes[5] == 0x34
                                && pReadBytes[6] == 0x00) {
                            returnNum = 1;
                            XLog.d(PI_XSP_TAG, "getPrintingStatus() 当前打印已经完成 ---- end");
                        } else {
                            XLog.e(PI_XSP_TAG, "");
                            returnNum = -7;
                        }
                    }
                }
            }
            return returnNum;
        } catch (Exception ex) {
            this.lastErrorMsg = ex.toString();
            XLog.e(PI_XSP_TAG, "getPrintingStatus() Exception! ex.getMessage()=" + ex.getMessage());
            return -8;
        }
    }

    public int getPrintingStatusTSPL(int timeout) {

        // Same drain, send and poll sequence as getPrintingStatus. The differences: -100 for a
        // negative timeout and -110 for a missing port before anything is sent, a 32-byte reply
        // buffer, and completion reported as 0, not 1, once the reply contains MODEL.
        XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() ----begin");

        // These two checks run before anything is read or sent, so a bad call leaves the port
        // untouched.
        if (timeout < 0) {
            XLog.e(PI_XSP_TAG, "getPrintingStatusTSPL() timeout < 0,参数异常！");
            return -100;
        } else if (myPrinterPort == null) {
            XLog.e(PI_XSP_TAG, "getPrintingStatusTSPL() myPrinterPort==null,参数异常！");
            return -110;
        } else {
            // old data read is useless
            byte[] oldbuf = new byte[512];
            int oldlen = this.readData(oldbuf);// 先读取，打印之前缓存区中预存的内存
            XLog.e(PI_XSP_TAG, "getPrintingStatusTSPL() old data length::::" + oldlen);
        }

        // query printing status
        XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() 开始查询！");
        int ws = 0;
        // Three sends with no pause; the first positive result ends the loop.
        for (int i = 0; i < 3; i++) {// 写入数据一次性写入，然后读取。
            ws = this.sendBytesData(new byte[]{});
            if (ws > 0) {// 写入成功则退出循环去读取
                XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() write ok!");
                break;
            }
        }

        int returnNum = -1;
        if (ws < 0) {// 写入失败
            int sysRst = getCurrentStatus();
            XLog.e(PI_XSP_TAG, "getPrintingStatusTSPL() write failed! getPrinterStatus is:" + sysRst);
            if (sysRst == -1) {
                XLog.e(PI_XSP_TAG, "");
                returnNum = -6;
            } else {
                XLog.e(PI_XSP_TAG, "getPrintingStatusTSPL() write failed! 未知异常");
                returnNum = -1;
            }
            return returnNum;
        } else {
            // 读取所读到的内容，根据读取的内容判断是否打印完成。
            byte[] pReadBytes = new byte[32];
            // Same count as the receipt variant: timeout 1000 allows 2 reads 500 ms apart, with at
            // least one read.
            int readCount = Math.max(timeout / 500, 1);
            int dataLen = 0;
            // printerWaiting keeps an interrupt as lastErrorMsg and goes on, so this variant has
            // no interrupt return code.
            printerWaiting(100);

            while (readCount > 0) {// 在超时时间内读取，每次间隔半秒，如果读到了则不再读取
                dataLen = readData(pReadBytes);
                if (dataLen > 0) {
                    break;
                }
                printerWaiting(500);
                XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() 休息 500ms..." + dataLen);
                readCount--;
            }
            XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() read count=" + readCount + "次，readLen = " + dataLen);
            // Without a reply, statuses 0, -2, -4 and -1 return -2, -3, -4 and -5. Any other
            // status falls through to the test below, which gives -7 because dataLen is not
            // positive.
            if (dataLen <= 0) { // 没读到
                int sysRst = this.getCurrentStatus();
                XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() read failed! and getPrinterStatus is:" + sysRst);

                if (sysRst == 0) {
                    XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() read failed! for: 未打印完成，正在打印中！");
                    return -2;
                } else if (sysRst == -2) {
                    XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() read failed! for: 未打印完成，因为缺纸！");
                    return -3;
                } else if (sysRst == -4) {
                    XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() read failed! for: 打印未完成，纸舱盖开盖！");
                    return -4;
                } else if (sysRst == -1) {
                    XLog.d(PI_XSP_TAG, "");
                    return -5;
                }
            }

            // the data returned after printing contains the word MODEL
            if (dataLen > 0 && new String(pReadBytes).toUpperCase().contains("MODEL")) {
                returnNum = 0;
                XLog.d(PI_XSP_TAG, "getPrintingStatusTSPL() 当前打印已经完成 ---- end");
            } else {
                XLog.e(PI_XSP_TAG, "");
                returnNum = -7;
            }
        }

        return returnNum;
    }

    /********************************************************************************************/
    private void printerWaiting(int milliseconds) {
        // Blocks the calling thread for the given time; all the chunking and polling pauses in
        // this class go through here.
        try {
            Thread.sleep(milliseconds);
        } catch (InterruptedException e) {
            // The interrupt is swallowed and only its message kept, so the caller carries on as if
            // the full wait had passed.
            this.lastErrorMsg = e.getMessage();
        }
    }

    public String getLastErrorMsg() {
        // Callers get an empty result instead of null when no error was recorded.
        return this.lastErrorMsg == null ? "" : this.lastErrorMsg;
    }

    public void setLastErrorMsg(String msg) {
        this.lastErrorMsg = msg;
    }
}
