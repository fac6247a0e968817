/*
 * Checks PrinterInstanceXsp over its serial, Bluetooth and USB ports under Robolectric. Serial
 * writes go to a temporary file in place of the device. The Bluetooth socket and the USB
 * connection are pulled out of the private myPrinterPort field with PrinterSide.field, so their
 * shadows can show the bytes sent and feed bytes back. The tests pin down the return codes: a byte
 * count on success, -3 when a USB chunk is not written, -2 for an empty read buffer and -9 for a
 * read after close.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vc.foodie.zmsoft.cashier.AppTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.foodie.zmsoft.cashier.utils.PrinterSide.bytes;
import static vc.foodie.zmsoft.cashier.utils.PrinterSide.field;

public class PrinterPortsTest extends AppTestBase {

    @Test
    public void serialPortWritesLongDataInChunksToTheDeviceFile() throws Exception {
        File device = File.createTempFile("ttyS", null);
        device.deleteOnExit();
        PrinterInstanceXsp printer = new PrinterInstanceXsp(device, 9600, 0, null);
        assertTrue(printer.openConnection());
        // Byte values wrap every 256 (data[256] is 0), so a misplaced or repeated chunk would show
        // in the file comparison.
        byte[] data = new byte[1100];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        assertEquals(1100, printer.sendBytesData(data));
        printer.closeConnection();
        assertArrayEquals(data, Files.readAllBytes(device.toPath()));
        assertEquals(device.getPath(), printer.getPrinterSn());
    }

    @Test
    public void bluetoothPortWritesAndReadsThroughItsSocket() throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:AA:BB:CC");
        PrinterInstanceXsp printer = new PrinterInstanceXsp(device, null);
        assertTrue(printer.openConnection());
        // The shadowed socket's output sink holds exactly what printText wrote.
        BluetoothSocket socket = (BluetoothSocket) field(field(printer, "myPrinterPort"), "channel");
        printer.printText("BT");
        byte[] sent = new byte[2];
        assertEquals(2, shadowOf(socket).getOutputStreamSink().read(sent));
        assertArrayEquals(bytes("BT"), sent);

        shadowOf(socket).getInputStreamFeeder().write(new byte[]{0x12, 0x34});
        byte[] answer = new byte[8];
        assertEquals(2, printer.readData(answer));
        assertEquals(0x34, answer[1]);
        // An empty buffer is refused with -2 rather than read.
        assertEquals(-2, printer.readData(new byte[0]));
    }

    @Test
    public void usbPortOpensOnlyPrintersOfItsVendors() throws Exception {
        Context context = start();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // Vendor 1155 is accepted by openConnection, while 1234 below is refused.
        UsbDevice printerDevice = usbPrinter(1155);
        shadowOf(usbManager).addOrUpdateUsbDevice(printerDevice, true);
        List<Integer> states = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> states.add(message.what));
        PrinterInstanceXsp printer = new PrinterInstanceXsp(context, printerDevice, handler);
        assertTrue(printer.openConnection());
        UsbDeviceConnection connection = (UsbDeviceConnection) field(field(printer, "myPrinterPort"), "connection");
        printer.printText("USB");
        byte[] sent = new byte[3];
        shadowOf(connection).readOutgoingData(sent);
        assertArrayEquals(bytes("USB"), sent);
        // Robolectric's connection completes every bulk transfer in full
        assertEquals(4, printer.readData(new byte[4]));
        printer.closeConnection();
        assertEquals(-9, printer.readData(new byte[4]));

        UsbDevice otherDevice = usbPrinter(1234);
        shadowOf(usbManager).addOrUpdateUsbDevice(otherDevice, true);
        PrinterInstanceXsp other = new PrinterInstanceXsp(context, otherDevice, handler);
        assertFalse(other.openConnection());
        // Handler messages wait on the main looper and reach states only when it is idled; the
        // open, close and refused open together give 101, 103, 102 in that order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(101, 103, 102), states);
    }

    /** A USB printer that does not take the first bulk transfer, as on a timeout, and takes the rest. */
    @Implements(UsbDeviceConnection.class)
    public static class FirstTransferFails extends ShadowUsbDeviceConnection {
        /**
         * Counts bulkTransfer calls on this shadow: call zero returns -1, and every later call
         * reports its full length as written.
         */
        private int transfers;

        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            return transfers++ == 0 ? -1 : length;
        }
    }

    @Test
    @Config(shadows = FirstTransferFails.class)
    public void usbJobFailsWhenOneOfItsChunksIsNotWritten() throws Exception {
        Context context = start();
        UsbDevice printerDevice = usbPrinter(1659);
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(printerDevice, true);
        PrinterInstanceXsp printer = new PrinterInstanceXsp(context, printerDevice, null);
        assertTrue(printer.openConnection());
        // 32,778 bytes is more than two 16 KiB blocks; the single failed transfer makes the whole
        // job return -3, even though every later transfer would succeed.
        assertEquals(-3, printer.sendBytesData(new byte[2 * 16 * 1024 + 10]));
    }

    private static UsbDevice usbPrinter(int vendorId) {
        // A printer-class interface with a bulk OUT endpoint 0x01 and a bulk IN endpoint 0x81,
        // each with 64-byte packets, inside one configuration.
        UsbInterface printerInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        printerInterface.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[]{printerInterface});
        // The device name ends in the vendor id modulo 10 (1155 gives .../005), so each vendor
        // used here gets its own path; product id 0x5720 and the serial "serial" are the same for
        // all.
        return new UsbDevice.Builder("/dev/bus/usb/001/00" + vendorId % 10, vendorId, 0x5720, 0, 0, 0, "maker",
                "printer", "1.0", new UsbConfiguration[]{configuration}, "serial", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "serial";
                    }
                });
    }
}
