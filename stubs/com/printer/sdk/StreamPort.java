/*
 * Part of the printer SDK replacement in stubs/: what WiFiPort, BluetoothPort and SerialPort share.
 * Each opens a pair of streams; state changes reach the Handler as USBPort sends them.
 */
package com.printer.sdk;

import android.os.Handler;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class StreamPort implements BasePrinterPort {
    private static final int STATE_CONNECTED = 101;
    private static final int STATE_FAILED = 102;
    private static final int STATE_LOST = 103;

    private final Handler handler;
    private int state = STATE_LOST;
    protected InputStream in;
    protected OutputStream out;
    /** What connect opened besides the streams, such as a socket; closed with them. */
    protected Closeable channel;

    protected StreamPort(Handler handler) {
        this.handler = handler;
    }

    /** Opens the device and sets in and out, and channel where it opens one. */
    protected abstract void connect() throws IOException;

    @Override
    public boolean open() {
        if (state == STATE_CONNECTED) {
            close();
        }
        try {
            connect();
            setState(STATE_CONNECTED);
            return true;
        } catch (IOException | RuntimeException e) {
            release();
            setState(STATE_FAILED);
            return false;
        }
    }

    @Override
    public boolean open(String address, int port) {
        return false;
    }

    @Override
    public void close() {
        release();
        if (state == STATE_CONNECTED) {
            setState(STATE_LOST);
        }
    }

    private void release() {
        for (Closeable closeable : new Closeable[]{in, out, channel}) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException ignored) {
                // the port is given up either way
            }
        }
        in = null;
        out = null;
        channel = null;
    }

    @Override
    public int write(byte[] data) {
        if (out == null) {
            return -1;
        }
        try {
            out.write(data);
            out.flush();
            return data.length;
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    /** Reads what has arrived, without waiting: 0 when nothing is there, -1 when not open. */
    @Override
    public int read(byte[] buffer) {
        if (in == null) {
            return -1;
        }
        try {
            int available = in.available();
            return available <= 0 ? 0 : in.read(buffer, 0, Math.min(available, buffer.length));
        } catch (IOException e) {
            close();
            return -1;
        }
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (handler != null) {
                handler.obtainMessage(newState).sendToTarget();
            }
        }
    }
}
