/*
 * Tests IminPrinter against Robolectric's Bluetooth shadows and reads the printer SDK calls back
 * from the lines logged under the IminPrintUtils tag. A printer opens only when Bluetooth is on
 * and a bonded device has a printer class. A JSON job array becomes SDK calls item by item,
 * followed by a feed and a cut. A logo item is downloaded once, turned black and white, cached
 * under UserLogo and reused for later jobs.
 */
package vc.foodie.zmsoft.cashier.imin;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import vc.foodie.zmsoft.cashier.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IminPrinterTest extends AppTestBase {
    private BluetoothAdapter adapter;

    @Before
    public void bluetoothOn() {
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    /**
     * getRemoteDevice creates the device for the address. Its class is set on the shadow so that
     * BluetoothUtil's printer check sees it.
     */
    private BluetoothDevice bonded(String address, int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setBluetoothClass(new BluetoothClass(deviceClass));
        return device;
    }

    private static List<String> printed() {
        List<String> calls = new ArrayList<>();
        // Each logged message is one SDK call written as its name with the arguments in brackets,
        // so the whole list compares against an expected call sequence.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("IminPrintUtils")) {
            calls.add(item.msg);
        }
        return calls;
    }

    private IminPrinter connectedPrinter() throws Exception {
        // Class 0x0680 is an imaging device with the printer bit, so construction opens the
        // printer. The log is cleared afterwards so that only later calls are compared.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded("00:00:00:00:00:01", 0x0680))));
        IminPrinter printer = new IminPrinter(start());
        ShadowLog.clear();
        return printer;
    }

    @Test
    public void constructionNeedsBluetoothOnAndAPairedPrinter() throws Exception {
        // With Bluetooth off, construction sets status -1 and the Bluetooth-off message. When
        // given an Activity, it also asks for Bluetooth to be enabled through a result request
        // carrying ACTION_REQUEST_ENABLE.
        shadowOf(adapter).setEnabled(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IminPrinter off = new IminPrinter(activity);
        assertEquals(-1, off.getPrinterStatus());
        assertEquals("收银机蓝牙没有打开", off.getLastErrorMsg());
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        shadowOf(adapter).setEnabled(true);
        // Class 0x020C belongs to the phone major class, so the bonded device is not a printer and
        // status stays -1 with the no-device message.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(bonded("00:00:00:00:00:02", 0x020C))));
        IminPrinter noPrinter = new IminPrinter(start());
        assertEquals(-1, noPrinter.getPrinterStatus());
        assertEquals("未找到蓝牙设备", noPrinter.getLastErrorMsg());

        IminPrinter printer = connectedPrinter();
        assertEquals(0, printer.getPrinterStatus());
        // Closing releases the SDK exactly once and sets status back to -1.
        printer.closePrinter();
        assertEquals(-1, printer.getPrinterStatus());
        assertEquals(Arrays.asList("release[]"), printed());
    }

    @Test
    public void jsonJobPrintsEachItemInOrderThenFeedsAndCuts() throws Exception {
        IminPrinter printer = connectedPrinter();
        // Each item maps to SDK calls in array order, as the expected list spells out. The text
        // item with font "2" sets size 40 and line height 1.5 and prints without its newline. The
        // table's header and each body row become one printColumnsText call, with "-" for the
        // header's missing third column. The bytes item's nested array reaches printerByte as it
        // is. The unknown type prints nothing. The FEED_PAPER command and the end of the job each
        // feed 120, and the job then cuts.
        assertEquals(1, printer.printJsonData("["
                + "{\"type\":\"text\",\"text\":\"Title\\n\",\"font\":\"2\"},"
                + "{\"type\":\"table\",\"text\":\"{\\\"width\\\":[2,1,1],\\\"header\\\":\\\"Item;Qty\\\",\\\"body\\\":[\\\"Tea;2;5\\\"]}\"},"
                + "{\"type\":\"qrcode\",\"text\":\"qr-data\"},"
                + "{\"type\":\"barcode\",\"text\":\"12345\"},"
                + "{\"type\":\"bytes\",\"text\":\"[[27,64]]\"},"
                + "{\"type\":\"command\",\"text\":\"FEED_PAPER\"},"
                + "{\"type\":\"unknown\",\"text\":\"ignored\"}]"));
        assertEquals(Arrays.asList(
                "setAlignment[1]", "setTextSize[40]", "setTextStyle[1]", "setTextTypeface[MONOSPACE]",
                "setHaveLineHeight[1.5]", "printText[Title, 1]",
                "printColumnsText[[Item, Qty, -], [2, 1, 1], [0, 0, 0], [30, 30, 30]]",
                "printColumnsText[[Tea, 2, 5], [2, 1, 1], [0, 0, 0], [30, 30, 30]]",
                "setQrCodeSize[6]", "setQrCodeErrorCorrectionLev[48]", "printQrCode[qr-data, 1]",
                "setBarCodeHeight[100]", "setBarCodeWidth[3]", "printBarCode[73, 12345, 1]",
                "printerByte[[27, 64]]",
                "printAndFeedPaper[120]",
                "printAndFeedPaper[120]", "partialCut[]"), printed());

        // An empty job returns -1. JSON that does not parse returns 0 and leaves an error message.
        // A job that prints returns 1.
        assertEquals(-1, printer.printJsonData(""));
        assertEquals(0, printer.printJsonData("[{\"type\":"));
        assertTrue(printer.getLastErrorMsg().length() > 0);
    }

    @Test
    public void logoIsFetchedOnceCachedInBlackAndWhiteAndPrinted() throws Exception {
        // The 840x300 logo has a grey (90,90,90) left half and a white right half. After scaling
        // to 420x150, the left half must come out near black and the right half near white, which
        // shows grey is thresholded to black.
        Bitmap logo = Bitmap.createBitmap(840, 300, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.WHITE);
        for (int x = 0; x < 420; x++) {
            for (int y = 0; y < 300; y++) {
                logo.setPixel(x, y, Color.rgb(90, 90, 90));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Counts logo requests, so the second job can be shown to use the cached file.
        AtomicInteger fetches = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/page.png", exchange -> {
            // This path answers with four bytes of text that no image decoder can read.
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("page".getBytes());
            exchange.close();
        });
        server.createContext("/img/logo.png", exchange -> {
            fetches.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        server.start();
        File cached = new File(STORAGE, "UserLogo/logo.png");
        try {
            IminPrinter printer = connectedPrinter();
            // The cached file is UserLogo/logo.png, so the "?v=2" query plays no part in its name.
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/logo.png?v=2";
            String job = "[{\"type\":\"logo\",\"text\":\"" + url + "\"}]";
            assertEquals(1, printer.printJsonData(job));
            assertEquals(1, printer.printJsonData(job));
            // Two jobs make one request; the second job's logo comes from UserLogo.
            assertEquals(1, fetches.get());
            // Only the first job's call is checked: the bitmap sent to the SDK is 420x150, half
            // each way of the 840x300 source.
            assertEquals("printSingleBitmapNoCache[420x150, 1]", printed().get(0));

            Bitmap saved;
            try (FileInputStream in = new FileInputStream(cached)) {
                saved = BitmapFactory.decodeStream(in);
            }
            assertEquals(420, saved.getWidth());
            assertTrue(Color.red(saved.getPixel(100, 75)) < 30);
            assertTrue(Color.red(saved.getPixel(300, 75)) > 225);

            ShadowLog.clear();
            // The server has no handler for this path and answers with an error status. In that
            // case the job prints the centred fetch-failure notice in place of the image.
            printer.printJsonData("[{\"type\":\"logo\",\"text\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/missing.png\"}]");
            assertEquals(Arrays.asList("setAlignment[1]", "printText[图片获取失败, 1]"), printed().subList(0, 2));

            // content that is no image prints the notice too, and nothing is cached for later jobs
            ShadowLog.clear();
            assertEquals(1, printer.printJsonData("[{\"type\":\"logo\",\"text\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/img/page.png\"}]"));
            assertEquals(Arrays.asList("setAlignment[1]", "printText[图片获取失败, 1]"), printed().subList(0, 2));
            // A download that does not decode leaves no file under UserLogo, so a later job with
            // the same URL fetches it again.
            assertFalse(new File(STORAGE, "UserLogo/page.png").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cashBoxOpens() {
        // openCashBox is static and needs no connected printer. The IminSDKManager log line shows
        // the call reached the SDK.
        IminPrinter.openCashBox();
        assertEquals("opencashBox", ShadowLog.getLogsForTag("IminSDKManager").get(0).msg);
    }
}
