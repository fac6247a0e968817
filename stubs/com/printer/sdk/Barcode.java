/*
 * Part of the printer SDK replacement in stubs/: a one-dimensional barcode as ESC/POS bytes
 * (GS k m n data).
 */
package com.printer.sdk;

import java.nio.charset.StandardCharsets;

public class Barcode {
    private final PrinterConstants.PBarcodeType type;
    private final String content;

    public Barcode(PrinterConstants.PBarcodeType type, String content) {
        this.type = type;
        this.content = content;
    }

    public byte[] getBarcodeData() {
        int system;
        String data = content;
        switch (type) {
            case UPC_A: system = 65; break;
            case UPC_E: system = 66; break;
            case JAN3_EAN13: system = 67; break;
            case JAN8_EAN8: system = 68; break;
            case CODE39: system = 69; break;
            case CODABAR: system = 71; break;
            case CODE93: system = 72; break;
            default:
                system = 73;
                // CODE128 data starts with its code set; B holds the printable ASCII characters
                if (!data.startsWith("{")) {
                    data = "{B" + data;
                }
        }
        byte[] bytes = data.getBytes(StandardCharsets.US_ASCII);
        byte[] command = new byte[4 + bytes.length];
        command[0] = 0x1D;
        command[1] = 0x6B;
        command[2] = (byte) system;
        command[3] = (byte) bytes.length;
        System.arraycopy(bytes, 0, command, 4, bytes.length);
        return command;
    }
}
