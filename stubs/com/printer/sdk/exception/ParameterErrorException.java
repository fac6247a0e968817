/*
 * Part of the printer SDK replacement in stubs/.
 */
package com.printer.sdk.exception;

public class ParameterErrorException extends Exception {
    public ParameterErrorException(String message) {
        super(message);
    }
}
