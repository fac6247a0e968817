/*
 * Part of the printer SDK replacement in stubs/.
 */
package com.printer.sdk.exception;

public class WriteException extends Exception {
    public WriteException(String message) {
        super(message);
    }
}
