/*
 * Checks the label commands sent to a printer through PrinterSide.printedText, which runs a block
 * against a printer and returns the text that printer received. The drink label takes its left
 * margin, top margin and copy count from the app's preferences. The TSPL draw calls wrap, align
 * and rotate text. Out-of-range arguments throw ParameterErrorException, and failed reads or
 * writes throw ReadException or WriteException. A second command set draws lines, borders, text
 * and graphics.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.printer.sdk.PrinterConstants.LableFontSize;
import com.printer.sdk.PrinterConstants.PAlign;
import com.printer.sdk.PrinterConstants.PRotate;
import com.printer.sdk.exception.ParameterErrorException;
import com.printer.sdk.exception.ReadException;
import com.printer.sdk.exception.WriteException;

import org.junit.Test;

import java.io.IOException;
import java.io.InputStream;

import vc.foodie.zmsoft.cashier.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static vc.foodie.zmsoft.cashier.utils.PrinterSide.printedText;

public class LabelPrintingTest extends AppTestBase {

    @Test
    public void drinkLabelTakesMarginsAndCopiesFromThePreferences() throws Exception {
        Context context = start();
        // The values are stored as ints in the same preference file that PrefUtils opens, which is
        // where the label reads them.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("leftmargin", 3).putInt("topmargin", 2).putInt("printnumbers", 2).commit();
        PrintLabelDrink label = new PrintLabelDrink(context, null);
        // Each margin counts eight times its stored value: left 3 gives REFERENCE 24 and top 2
        // gives 16. The stored copy count of 2 becomes PRINT 2,1.
        assertEquals("SIZE 40 mm,30 mm\r\nCLS\r\nREFERENCE 24,16\r\nDENSITY 10\r\n"
                        + "TEXT 107,10,\"TSS24.BF2\",0,1,1,\"Milk Tea\"\r\nBAR 8,60,280,2\r\nPRINT 2,1\r\n",
                printedText(printer -> label.doPrintTSPL(printer, 1, "Milk Tea", 10, 10, 300, 100, 1, 0, 1, 1, 1)));

        // Only the top margin changes, so REFERENCE becomes 24,0 while the left stays 24. The two
        // arguments after the area change from 1,0 to 0,2, which moves the text from 107,10 to
        // 10,76.
        context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit()
                .putInt("topmargin", 0).commit();
        assertEquals("SIZE 40 mm,30 mm\r\nCLS\r\nREFERENCE 24,0\r\nDENSITY 10\r\n"
                        + "TEXT 10,76,\"TSS24.BF2\",0,1,1,\"Milk Tea\"\r\nBAR 8,60,280,2\r\nPRINT 2,1\r\n",
                printedText(printer -> label.doPrintTSPL(printer, 1, "Milk Tea", 10, 10, 300, 100, 0, 2, 1, 1, 1)));
    }

    @Test
    public void areaTextIsSplitIntoLinesAndAligned() throws Exception {
        // The output matches 12 dots per character of the 24-dot font. Eight characters (96) fit
        // in the width of 100, and END alignment places that line at 100 - 96 = 4. The two left
        // over (24) start at 76, and the second line sits 27 lower. The rotated call with the flag
        // off produces a different font name and rotation 90 instead.
        assertEquals("TEXT 4,0,\"TSS24.BF2\",0,1,1,\"ABCDEFGH\"\r\nTEXT 76,27,\"TSS24.BF2\",0,1,1,\"IJ\"\r\n"
                        + "TEXT 0,0,\"3\",90,1,1,\"标签\"\r\n",
                printedText(printer -> {
                    printer.drawTextTSPL(0, 0, 100, 200, PAlign.END, PAlign.START, true, 1, 1, null, "ABCDEFGHIJ");
                    printer.drawTextTSPL(0, 0, 100, 200, PAlign.START, PAlign.START, false, 1, 1, PRotate.Rotate_90, "标签");
                }));
    }

    @Test
    public void tsplCallsCheckTheirRanges() throws Exception {
        // Only the four valid calls reach the output, so each call that throws below sends nothing
        // before refusing its arguments.
        assertEquals("BOX 0,0,100,50,2\r\nQRCODE 10,10,,4,A,180,\"qr\"\r\nDMATRIX 5,6,80,80,\"dm\"\r\nPRINT 1,0\r\n",
                printedText(printer -> {
                    printer.drawBorderTSPL(2, 0, 0, 100, 50);
                    printer.draw2DBarCodeTSPL(10, 10, com.printer.sdk.PrinterConstants.TwoDarCodeType.QR, 1, 4, PRotate.Rotate_180, "qr");
                    printer.draw2DBarCodeTSPL(5, 6, com.printer.sdk.PrinterConstants.TwoDarCodeType.DMATRIX, 80, 80, null, "dm");
                    printer.printTSPL(1, 0);
                    // Each of these argument sets lies outside a range the method checks. They
                    // include an empty text and an empty raw command string.
                    assertThrows(ParameterErrorException.class, () -> printer.pageSetupTSPL(3, 100, 100));
                    assertThrows(ParameterErrorException.class, () -> printer.pageSetupTSPL(0, 449, 100));
                    assertThrows(ParameterErrorException.class, () -> printer.drawLineTSPL(0, 0, 6, 6));
                    assertThrows(ParameterErrorException.class, () -> printer.drawBorderTSPL(6, 0, 0, 10, 10));
                    assertThrows(ParameterErrorException.class, () -> printer.drawTextTSPL(0, 0, 100, 100, PAlign.START, PAlign.START, true, 5, 1, null, "x"));
                    assertThrows(ParameterErrorException.class, () -> printer.drawTextTSPL(0, 0, 100, 100, PAlign.START, PAlign.START, true, 1, 1, null, ""));
                    assertThrows(ParameterErrorException.class, () -> printer.printTSPL(0, 1));
                    assertThrows(ParameterErrorException.class, () -> printer.sendStrToPrinterTSPL(""));
                }));
    }

    @Test
    public void statusWithoutAnAnswerAndAnUnreadableBitmapFail() throws Exception {
        // With nothing answering, the status and name reads throw ReadException. A bitmap stream
        // whose first read fails makes the download throw WriteException.
        Context context = start();
        InputStream unreadable = new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("unreadable");
            }
        };
        printedText(printer -> {
            assertThrows(ReadException.class, printer::getPrinterStatusTSPL);
            assertThrows(ReadException.class, printer::getPrinterNameTSPL);
            assertThrows(WriteException.class, () -> printer.downloadBitmap2PrinterTSPL(false, unreadable, "LOGO", context));
        });
    }

    @Test
    public void otherLabelLanguageDrawsLinesBordersTextAndPrints() throws Exception {
        Bitmap logo = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        // centred in the area from (100, 50) to (300, 150), scaled to 40 x 20
        assertTrue(printedText(printer -> printer.drawGraphic(100, 50, 300, 150, PAlign.CENTER, PAlign.CENTER, 40, 20, logo))
                .startsWith("5 20 180 90 "));
        // Every end x that ran to 600 comes out as 576 minus the width: 574 for width 2, 570 for
        // 6, 569 for 7. Widths 6 and 7 are written as 1. The text's magnification 2 1 comes first
        // as SETMAG, and its last argument, 5, does not appear. Rotation 0 prints with PRINT,
        // while rotation 180 prints with POPRINT.
        assertEquals("LINE 0 0 574 0 2\r\nDASHLINE 0 10 570 10 1\r\nBOX 5 5 569 100 1\r\n"
                        + "SETMAG 2 1\r\nTEXT90 24 0 10 20 Hi\r\nPRINT\r\nPOPRINT\r\n",
                printedText(printer -> {
                    printer.drawLine(2, 0, 0, 600, 0, false);
                    printer.drawLine(6, 0, 10, 600, 10, true);
                    printer.drawBorder(7, 5, 5, 600, 100);
                    printer.drawText(10, 20, "Hi", LableFontSize.Size_24, PRotate.Rotate_90, 2, 1, 5);
                    printer.print(PRotate.Rotate_0, 1);
                    printer.print(PRotate.Rotate_180, 1);
                }));
    }
}
