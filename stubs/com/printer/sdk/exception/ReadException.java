/*
 * Part of the printer SDK replacement in stubs/.
 */
package com.printer.sdk.exception;

public class ReadException extends Exception {
    public ReadException(String message) {
        super(message);
    }
}
