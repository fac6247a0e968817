/*
 * Pins the exact ESC/POS bytes that PrintUSBUtils, PrintUtils and PrinterInstanceXsp send. Each
 * job runs through PrinterSide.printed over a loopback Wi-Fi port, and the result is compared with
 * bytes(...) sequences. The sequences are listed in call order, so a changed prefix in any helper
 * shows as a mismatch.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.printer.sdk.Barcode;
import com.printer.sdk.PrinterConstants;
import com.printer.sdk.Table;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import vc.foodie.zmsoft.cashier.AppTestBase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vc.foodie.zmsoft.cashier.utils.PrinterSide.bytes;
import static vc.foodie.zmsoft.cashier.utils.PrinterSide.printed;
import static vc.foodie.zmsoft.cashier.utils.PrinterSide.printedText;

public class ReceiptPrintingTest extends AppTestBase {
    private static final int ESC = 0x1B, GS = 0x1D;

    @Test
    public void connectCheckOnlineAndClose() throws Exception {
        List<Integer> states = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> states.add(message.what));
        int port;
        // While the listener is open the online check returns 1 and leaves the printer
        // disconnected; once it is closed, the same port gives 0.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            port = server.getLocalPort();
            PrinterInstanceXsp printer = new PrinterInstanceXsp("127.0.0.1", port, handler);
            assertEquals(1, printer.checkPrinterOnlineStatus(200));
            assertFalse(printer.isPrinterConnected());
            assertEquals("127.0.0.1", printer.getPrinterSn());
        }
        PrinterInstanceXsp printer = new PrinterInstanceXsp("127.0.0.1", port, handler);
        assertEquals(0, printer.checkPrinterOnlineStatus(200));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(101, 103, 102), states);
        // nothing goes out through a port that is not open
        assertEquals(-3, printer.sendBytesData(new byte[]{1}));
        assertEquals(-2, printer.sendBytesData(new byte[0]));
    }

    @Test
    public void textThroughTheHelpersCarriesAlignmentFontAndSize() throws Exception {
        // Each text helper sends alignment (ESC a 0, 1 or 2), print mode (ESC ! 0x08 or 0) and
        // character size (GS ! 0x11 or 0) before its text. printLineX sends a plain left-aligned
        // dashed line, and printLine(3) feeds with ESC d 3.
        assertArrayEquals(bytes(ESC, 'a', 0, ESC, '!', 0x08, GS, '!', 0x11, "Big",
                        ESC, 'a', 1, ESC, '!', 0x08, GS, '!', 0x00, "Wide",
                        ESC, 'a', 2, ESC, '!', 0x00, GS, '!', 0x00, "Small",
                        ESC, 'a', 0, ESC, '!', 0x00, GS, '!', 0x00, "------------------------------------------------\n",
                        ESC, 'd', 3, "as is"),
                printed(printer -> {
                    PrintUSBUtils.printLeft2("Big", printer);
                    PrintUtils.printCenter3("Wide", printer);
                    PrintUtils.printRight("Small", printer);
                    PrintUSBUtils.printLineX(printer);
                    PrintUtils.printLine(3, printer);
                    PrintUtils.printText("as is", printer);
                }));
        // an alignment out of range falls back to left
        assertArrayEquals(bytes(ESC, 'a', 0), printed(printer -> printer.setPrinter(13, 5)));
    }

    @Test
    public void bytesTablesBarcodesAndPaperCommands() throws Exception {
        assertArrayEquals(bytes(ESC, '@', 0x0A, 0xFF,
                        "Tea 2  \nMilk   \n",
                        GS, 'k', 73, 5, "{B123",
                        GS, 'V', 66, 3, GS, 'V', 48, 0,
                        GS, 'i', 4,
                        GS, 'L', 44, 1,
                        0x10, 0x14, 0x01, 1, 2,
                        "JSONArray Parse Error at function jsArray2BytesArray."),
                printed(printer -> {
                    // The JSON array holds two arrays, so printBytes returns 2 and sends ESC @
                    // then 0x0A, 0xFF.
                    assertEquals(2, printer.printBytes(PrintUSBUtils.jsArray2BytesArray("[[27,64],[10,255]]")));
                    // Each cell is padded with spaces to its column width (4 and 3), and Milk's
                    // missing second cell becomes three spaces.
                    printer.printTable(new Table(new int[]{4, 3}, new String[][]{{"Tea", "2"}, {"Milk"}}));
                    // CODE128 data gets a {B prefix, so the length byte for "123" is 5.
                    printer.printBarCode(new Barcode(PrinterConstants.PBarcodeType.CODE128, "123"));
                    printer.cutPaper(66, 3);
                    // With mode 48 the 3 is not sent, and a 0 follows the mode instead.
                    printer.cutPaper(48, 3);
                    printer.ringBuzzer(4);
                    // 300 goes low byte first: 300 = 1 * 256 + 44, hence GS L 44 1.
                    printer.setLeftMargin(300);
                    PrintUSBUtils.openCashboxRealtime(printer, 1, 2);
                    // Text that is not JSON yields the error message as printed text, while an
                    // empty string gives null below.
                    printer.printBytes(PrintUSBUtils.jsArray2BytesArray("not json"));
                }));
        assertEquals(null, PrintUSBUtils.jsArray2BytesArray(""));
    }

    @Test
    public void qrCodeCountsItsDataBytesPlusThree() throws Exception {
        // The sequence is a line feed, module size 8, center, the error level from the argument
        // (0x33), store with pL = 3 + data length (6 for "abc"), print, and a final line feed.
        assertArrayEquals(bytes(0x0A, GS, '(', 'k', 3, 0, 0x31, 0x43, 8, ESC, 'a', 0x31,
                        GS, '(', 'k', 3, 0, 0x31, 0x45, 0x33,
                        GS, '(', 'k', 6, 0, 0x31, 0x50, 0x30, "abc",
                        GS, '(', 'k', 3, 0, 0x31, 0x51, 0x30, 0x0A),
                printed(printer -> PrintUSBUtils.printZYWellCode("abc", 0x33, printer)));
        char[] long300 = new char[300];
        Arrays.fill(long300, 'x');
        byte[] sent = printed(printer -> PrintUSBUtils.printZYWellCode(new String(long300), 0, printer));
        // The store command starts after the line feed, the 8-byte size command, the 3-byte ESC a
        // and the 8-byte error command. Its length is 300 + 3 = 303 = 1 * 256 + 47, giving pL 47
        // and pH 1.
        int store = 1 + 8 + 3 + 8;
        assertArrayEquals(bytes(GS, '(', 'k', 47, 1, 0x31, 0x50, 0x30), Arrays.copyOfRange(sent, store, store + 8));
    }

    @Test
    public void bitmapsPrintAsRasterImagesAndNullAsItsPlaceholder() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(8, 2, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        for (int x = 0; x < 8; x++) {
            bitmap.setPixel(x, 0, Color.BLACK);
        }
        // The 8 x 2 bitmap is one byte wide (xL 1) and two rows high (yL 2); its black top row
        // packs to 0xFF. A null bitmap prints a centered placeholder, with a different marker on
        // each path.
        assertArrayEquals(bytes(ESC, 'a', 0x31, GS, 'v', '0', 0, 1, 0, 2, 0, 0xFF, 0x00,
                        ESC, 'a', 1, "\n[!shop logo!]\n",
                        ESC, 'a', 1, GS, 'L', 16, 0, GS, 'v', '0', 0, 1, 0, 2, 0, 0xFF, 0x00,
                        ESC, 'a', 1, "\n[*shop logo*]\n"),
                printed(printer -> {
                    PrintUSBUtils.printZYWellBitmap(bitmap, printer);
                    PrintUSBUtils.printZYWellBitmap(null, printer);
                    printer.printImage(bitmap, PrinterConstants.PAlign.CENTER, 16, 0);
                    printer.printImage(null, PrinterConstants.PAlign.CENTER, 16, 0);
                }));
        // Text goes out as UTF-8, so Chinese text reaches the listener unchanged.
        assertTrue(printedText(printer -> printer.printText("完成")).equals("完成"));
    }
}
