/*
 * Part of the printer SDK replacement in stubs/.
 */
package com.printer.sdk.exception;

public class PrinterPortNullException extends Exception {
    public PrinterPortNullException(String message) {
        super(message);
    }
}
