/*
 * Reads the default Bluetooth adapter for three things: whether it is on, which of its bonded
 * devices are printers, and a request to the user to enable it. A device with no adapter counts as
 * off and has no printers.
 */
package vc.foodie.zmsoft.cashier.imin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's Bluetooth adapter: its state, its paired printers, and the request to turn it on.
 */
public class BluetoothUtil {
    /** Minor class bit of an imaging device that prints. */
    private static final int IMAGING_PRINTER_BIT = 0x80;
    private static final int REQUEST_ENABLE_BLUETOOTH = 1;

    public static boolean isBluetoothOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static List<BluetoothDevice> getPairedPrinterDevices() {
        List<BluetoothDevice> printers = new ArrayList<>();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return printers;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            BluetoothClass bluetoothClass = device.getBluetoothClass();
            // A bonded device counts as a printer only when its major class is imaging and bit
            // 0x80 of its full class is set. For example, class 0x0680 passes, while 0x020C, whose
            // major class is phone, fails the first check.
            if (bluetoothClass != null
                    && bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING
                    && (bluetoothClass.getDeviceClass() & IMAGING_PRINTER_BIT) != 0) {
                printers.add(device);
            }
        }
        return printers;
    }

    public static void openBluetooth(Activity activity) {
        activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH);
    }
}
