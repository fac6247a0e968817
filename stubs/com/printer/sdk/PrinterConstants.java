/*
 * Part of the printer SDK replacement in stubs/: the enums that PrinterInstanceXsp and
 * PrintLabelDrink use.
 */
package com.printer.sdk;

public class PrinterConstants {
    /** Alignment, in the order PrintLabelDrink indexes it: 0 start, 1 center, 2 end. */
    public enum PAlign {
        START, CENTER, END
    }

    public enum PRotate {
        Rotate_0, Rotate_90, Rotate_180, Rotate_270
    }

    public enum PBarcodeType {
        UPC_A, UPC_E, JAN3_EAN13, JAN8_EAN8, CODE39, CODABAR, CODE93, CODE128
    }

    public enum TwoDarCodeType {
        QR, DMATRIX
    }

    /** Text heights in dots of the label language that drawText speaks. */
    public enum LableFontSize {
        Size_16, Size_24, Size_32
    }
}
