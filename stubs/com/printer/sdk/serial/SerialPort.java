/*
 * Part of the printer SDK replacement in stubs/: a printer on a serial device file. The baud rate
 * and flags are kept as given: plain Java cannot set a line's speed, so the device must already
 * be set up (for example with stty).
 */
package com.printer.sdk.serial;

import android.os.Handler;

import com.printer.sdk.StreamPort;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPort extends StreamPort {
    private final File device;

    public SerialPort(File device, int baudrate, int flags, Handler handler) {
        super(handler);
        this.device = device;
    }

    @Override
    protected void connect() throws IOException {
        in = new FileInputStream(device);
        out = new FileOutputStream(device, true);
    }
}
