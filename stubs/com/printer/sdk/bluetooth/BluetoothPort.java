/*
 * Part of the printer SDK replacement in stubs/: a printer reached over an RFCOMM socket on the
 * serial-port profile.
 */
package com.printer.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.printer.sdk.StreamPort;

import java.io.IOException;
import java.util.UUID;

public class BluetoothPort extends StreamPort {
    private static final UUID SERIAL_PORT_PROFILE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private final BluetoothDevice device;

    public BluetoothPort(BluetoothDevice device, Handler handler) {
        super(handler);
        this.device = device;
    }

    @Override
    protected void connect() throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERIAL_PORT_PROFILE);
        channel = socket;
        socket.connect();
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }
}
