/*
 * Part of the printer SDK replacement in stubs/: a printer reached over TCP.
 */
package com.printer.sdk.wifi;

import android.os.Handler;

import com.printer.sdk.StreamPort;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * In this stub the socket connect gives up after a fixed 3000 ms timeout.
 */
public class WiFiPort extends StreamPort {
    private static final int CONNECT_TIMEOUT_MILLIS = 3000;
    private final String ip;
    private final int port;

    public WiFiPort(String ip, int port, Handler handler) {
        super(handler);
        this.ip = ip;
        this.port = port;
    }

    @Override
    protected void connect() throws IOException {
        Socket socket = new Socket();
        channel = socket;
        socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT_MILLIS);
        in = socket.getInputStream();
        out = socket.getOutputStream();
    }
}
