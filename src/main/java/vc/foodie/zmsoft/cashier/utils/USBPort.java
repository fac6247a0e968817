/*
 * Connects to a USB printer through Android's USB host API and exposes it to the printer SDK as a
 * BasePrinterPort. open() ends any earlier session and checks the vendor ID with isUsbPrinter().
 * connect() then finds a printer-class interface, picks its bulk endpoints, opens the device and
 * claims the interface. write() and read() move bytes over those endpoints until close() releases
 * the interface. Each change of mState is posted to the optional Handler, with the new state code
 * as the message's what value.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;

import com.printer.sdk.BasePrinterPort;
import com.printer.sdk.utils.XLog;

public class USBPort implements BasePrinterPort {
    private static final String TAG = "LocalUSB";
    private final UsbManager mUsbManager;
    private final UsbDevice mUsbDevice;

    private final Handler mHandler;

    private UsbInterface usbInterface;

    private UsbDeviceConnection connection;

    private UsbEndpoint inEndpoint;

    private UsbEndpoint outEndpoint;

    /**
     * Holds one of STATE_CONNECTED, STATE_FAILED or STATE_LOST; change it only through setState so
     * the handler is told.
     */
    private int mState;


    /**
     * The port starts in STATE_LOST, and nothing is opened until open() is called.
     */
    public USBPort(Context context, UsbDevice device, Handler mHandler) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        mUsbDevice = device;
        this.mHandler = mHandler;
        mState = STATE_LOST;
        XLog.setLEVEL(XLog.NOTHING);
    }

    @Override
    public boolean open() {
        XLog.d("USBPrinter", "yxz at USBPort.java open()  ----begin.");
        XLog.d("USBPrinter", "yxz at USBPort.java open() connect to: " + mUsbDevice.getDeviceName());
        boolean rlt = false;
        // Any state other than LOST means an earlier session may still hold the device, so it is
        // released before reconnecting.
        if (mState != STATE_LOST) {
            close();
        }
        if (USBPort.isUsbPrinter(mUsbDevice)) {
            rlt = connect();
        } else {
            setState(STATE_FAILED);
        }

        XLog.d("USBPrinter", "yxz at USBPort.java open()  ----end.");
        return rlt;
    }


    /**
     * Takes interface 0 rather than searching by class. Only missing permission counts as failure
     * here; an exception or a failed open or claim is logged, and the state still becomes
     * CONNECTED.
     */
    private boolean connectSPRT() {
        XLog.d("USBPrinter", "yxz at USBPort.java connect()  ----begin.");
        boolean isFailed = false;
        if (mUsbManager.hasPermission(mUsbDevice)) {
            XLog.d("USBPrinter", "yxz at USBPort.java connect() usb device has permission.");
            try {
                usbInterface = mUsbDevice.getInterface(0);
                for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
                    UsbEndpoint localUsbEndpoint = usbInterface.getEndpoint(i);
                    if (localUsbEndpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                        if (localUsbEndpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                            outEndpoint = localUsbEndpoint;
                        } else if (localUsbEndpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                            inEndpoint = localUsbEndpoint;
                        }
                    }
                }
                connection = mUsbManager.openDevice(mUsbDevice);
                if (connection != null && connection.claimInterface(usbInterface, true)) {
                    XLog.d("USBPrinter", "yxz at USBPort.java connect() open success.");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            XLog.d("USBPrinter", "yxz at USBPort.java connect() usb device doesn't has permission.");
            isFailed = true;
        }
        if (isFailed) {
            setState(STATE_FAILED);
            close();
        } else {
            setState(STATE_CONNECTED);
        }
        XLog.d("USBPrinter", "yxz at USBPort.java connect()  ----end.");
        return !isFailed;
    }

    @Override
    public boolean open(String address, int port) {
        // An address and port have no meaning for USB, so this overload always returns false.
        return false;
    }


    /**
     * Returns true only once an interface is claimed. If no printer-class interface has a bulk
     * endpoint, it returns false without changing mState, so open() fails while the state stays as
     * close() left it.
     */
    private boolean connect() {
        if (mUsbDevice != null) {
            UsbInterface intf = null;

            // Search for bulk in and bulk out endpoints
            final int COUNT = mUsbDevice.getInterfaceCount();
            int epcnt = 0;
            for (int i = 0; i < COUNT; i++) {
                intf = mUsbDevice.getInterface(i);
                if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER) {
                    final int ecount = intf.getEndpointCount();
                    for (int j = 0; j < ecount; j++) {
                        UsbEndpoint ep = intf.getEndpoint(j);
                        // Any bulk endpoint that is not OUT is taken as IN. Example: bulk OUT at
                        // index 0 and bulk IN at index 1 give epcnt 2, which ends the inner loop;
                        // the check below then stops the interface scan.
                        if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                                outEndpoint = ep;
                            } else {
                                inEndpoint = ep;
                            }
                            epcnt++;
                            if (epcnt >= 2) {
                                break;
                            }
                        }
                    }

                    // The first printer-class interface with a bulk endpoint is the one claimed.
                    if (epcnt > 0) {
                        break;
                    }
                }

            }

            if (epcnt == 0) {
                XLog.d(TAG, "Not printer class interface");
                return false;
            }

            // Remembered so that close() can release the claimed interface
            usbInterface = intf;

            UsbDeviceConnection conn = mUsbManager.openDevice(mUsbDevice);

            if (conn == null || !conn.claimInterface(intf, true)) {
                XLog.d(TAG, "open failed");
                // The connection is stored even when claimInterface failed, so that close() can
                // still close it.
                connection = conn;
                setState(STATE_FAILED);
                return false;
            }

            XLog.d(TAG, "open successed.");

            connection = conn;
            setState(STATE_CONNECTED);

            return true;
        }

        return false;
    }

    @Override
    public void close() {
        XLog.d("USBPrinter", "yxz at USBPort.java close()  ----begin.");
        try {
            if (connection != null) {
                // Releases the interface that the connect path claimed before closing the
                // connection.
                connection.releaseInterface(usbInterface);
                connection.close();
                connection = null;
            }
            // setState sends a message only on a change, and FAILED is kept here. A failed open
            // followed by close() therefore posts one message, not FAILED and then LOST.
            if (mState != STATE_FAILED) {
                setState(STATE_LOST);
            }//防止连接失败两次状态的运算

        } catch (Exception e) {
            e.printStackTrace();
        }
        XLog.d("USBPrinter", "yxz at USBPort.java close()  ----end.");
    }

    @Override
    public int write(byte[] data) {
        XLog.d("USBPrinter", "yxz at USBPort.java write()  ----begin.");
        int rlt = 0;
        try {
            // A result of -1 means there is no usable connection or the transfer threw an
            // exception.
            if (connection == null) {
                XLog.e("USBPrinter", "yxz at USBPort.java write()  write failed connection==null");
                return -1;
            }
            if (outEndpoint == null) {
                XLog.e("USBPrinter", "yxz at USBPort.java write()  write failed connection==null");
                return -1;
            }
            // Blocks for up to 2000 ms and returns the number of bytes sent, or a negative value
            // on failure. A null data array throws inside the try and also gives -1.
            rlt = connection.bulkTransfer(outEndpoint, data, data.length, 2000);

        } catch (Exception e) {
            XLog.e("USBPrinter", "yxz at USBPort.java write()  Exception write failed");
            e.printStackTrace();
            return -1;
        }

        XLog.d("USBPrinter", "yxz at USBPort.java write()  ----end.");
        return rlt;
    }

    @Override
    public int read(byte[] buffer) {

        XLog.d("USBPrinter", "yxz at USBPort.java read()  ----begin.");
        // A result of -9 marks "not connected", separate from the negative results bulkTransfer
        // returns on failure.
        int rlt = -9;
        if (connection != null && inEndpoint != null) {
            // The 200 ms timeout keeps polls short; the result is the number of bytes read, or
            // negative when nothing arrived in time or the transfer failed.
            rlt = connection.bulkTransfer(inEndpoint, buffer, buffer.length, 200);
            XLog.d("USBPrinter", "yxz at USBPort.java read() read length:" + rlt);
            XLog.d("USBPrinter", "yxz at USBPort.java read()  ----end.");
        } else {
            XLog.d("USBPrinter", "yxz at USBPort.java read() connection == null.");
        }
        return rlt;
    }


    public static boolean isUsbPrinter(UsbDevice usbDevice) {
        XLog.d("USBPrinter", "yxz at USBPort.java isUsbPrinter()  ----begin.");
        boolean rlt = false;
        int vid = usbDevice.getVendorId();
        int pid = usbDevice.getProductId();
        XLog.d("USBPrinter", "yxz at USBPort.java isUsbPrinter() device name: " + usbDevice.getDeviceName());
        XLog.d("USBPrinter", "yxz at USBPort.java isUsbPrinter() vid:" + vid + "-------pid:" + pid);
        // Only the vendor ID decides the result; the product ID is logged but never checked.
        if (1155 == vid || 1659 == vid) {
            rlt = true;
            XLog.d("USBPrinter", "yxz at USBPort.java isUsbPrinter() is SPRT Printer.");
        } else {
            XLog.d("USBPrinter", "yxz at USBPort.java isUsbPrinter() is Not SPRT Printer.");
        }
        XLog.d("USBPrinter", "yxz at USBPort.java isUsbPrinter()  ----end.");
        return rlt;
    }


    /**
     * These codes also become the what values of Handler messages, so receivers must match these
     * numbers.
     */
    private static final int STATE_CONNECTED = 101;
    private static final int STATE_FAILED = 102;
    private static final int STATE_LOST = 103;

    /**
     * Synchronized so that concurrent callers cannot interleave the compare and the update.
     * Repeating the current state sends nothing.
     */
    private synchronized void setState(int state) {
        XLog.d("USBPrinter", "yxz at USBPort.java setState()  ----begin.");
        XLog.d("USBPrinter", "yxz at USBPort.java setState() " + mState + " -> " + state);
        if (mState != state) {
            mState = state;
            if (mHandler != null) {
                mHandler.obtainMessage(state).sendToTarget();
            }
        }
        XLog.d("USBPrinter", "yxz at USBPort.java setState()  ----end.");
    }
}
