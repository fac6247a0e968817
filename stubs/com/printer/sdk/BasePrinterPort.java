/*
 * Stand-in for the printer SDK's port interface (stubs/: the SDK is not served by any registry).
 * Written from the calls that PrinterInstanceXsp and USBPort make.
 */
package com.printer.sdk;

public interface BasePrinterPort {
    boolean open();

    boolean open(String address, int port);

    void close();

    /** @return the number of bytes written, or a negative number on failure */
    int write(byte[] data);

    /** @return the number of bytes read into buffer */
    int read(byte[] buffer);
}
