package vc.foodie.zmsoft.cashier.utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import reportserver.ReportServer;
import vc.foodie.zmsoft.cashier.AppTestBase;
import vc.foodie.zmsoft.cashier.PrintServiceApplication;
import vc.foodie.zmsoft.cashier.bean.PrintDevice;
import vc.foodie.zmsoft.cashier.db.PrintDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The report loop as the app starts it: its rounds come every 30 s, the first 30 s after the start.
 * printer.example is 127.0.0.1 through stubs/hosts, and the servers listen on port 80.
 */
public class LoadServerUtilsTest extends AppTestBase {
    /**
     * One 30 s round period plus 15 s of slack; it serves as both the nextReport wait and the
     * waitFor deadline.
     */
    private static final long ROUND_WAIT = 45_000;
    private ReportServer reportServer;
    private PrintDao dao;

    @After
    public void stopServer() {
        if (reportServer != null) {
            reportServer.stop();
        }
    }

    private void startApp() throws Exception {
        dao = new PrintDao(startWithStorage());
        PrintServiceApplication.enablePrinterLogging(true);
    }

    /**
     * Back-dates both timestamps by ageMillis, writeTime in seconds and addTime in milliseconds,
     * so 4 * 60_000 puts writeTime 240 s in the past; the first test checks the failure text at
     * the end of the printing log.
     */
    private void insert(int serverId, int flag, int isLoad, long ageMillis) {
        long now = System.currentTimeMillis();
        PrintDevice record = new PrintDevice();
        record.setServerId(serverId);
        record.setFlagPrint(flag);
        record.setIsLoad(isLoad);
        record.setWriteTime((now - ageMillis) / 1000);
        record.setAddTime(now - ageMillis);
        record.setPrintingLog("created");
        assertTrue(dao.insertPrintData(record));
    }

    private PrintDevice row(int serverId) {
        // Takes the first match and throws IndexOutOfBoundsException when no row has that
        // serverId.
        return dao.searchDataFromServerId(serverId).get(0);
    }

    private static Map<String, String> form(String... pairs) {
        Map<String, String> form = new HashMap<>();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < pairs.length; i += 2) {
            form.put(pairs[i], pairs[i + 1]);
        }
        return form;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ROUND_WAIT;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(200);
        }
    }

    private static boolean logged(String text) {
        try {
            return todayLog().exists() && read(todayLog()).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void newRowsArePostedOnceAndMarkedFromTheAnswer() throws Exception {
        reportServer = ReportServer.start("127.0.0.1", 80);
        startApp();
        insert(11, 1, 0, 0);
        insert(12, 0, 0, 0);
        insert(13, 1, 1, 0);
        insert(14, 1, 2, 0);
        insert(15, 0, 2, 0);
        insert(16, 0, 0, 4 * 60_000);
        insert(17, 1, 0, 7 * 60_000);

        // Expected for each row: 11 and 12 are new and go with their flag. 13 is already at isLoad
        // 1 and stays out. 14, at isLoad 2, comes back because its flag is 1, while 15, at isLoad
        // 2 with flag 0, does not. 16, still unprinted after 4 minutes, goes as 2. 17, at 7
        // minutes old, is not sent at all.
        assertEquals(form("11", "1", "12", "0", "14", "1", "16", "2"), reportServer.nextReport(ROUND_WAIT));
        waitFor(() -> row(16).getIsLoad() == 2);
        assertEquals(1, row(11).getIsLoad());
        assertEquals(1, row(14).getIsLoad());
        assertEquals(2, row(12).getIsLoad());
        assertTrue(row(16).getPrintingLog().endsWith("超过3分钟仍没有打印机处理这条数据，打印失败。"));
        assertEquals(0, row(17).getIsLoad());

        // Once 12 is printed, the test expects it in the next round as 12=1 and then at isLoad 1.
        dao.setPrintSuccess(row(12).getId());
        assertEquals(form("12", "1"), reportServer.nextReport(ROUND_WAIT));
        waitFor(() -> row(12).getIsLoad() == 1);
    }

    @Test
    public void failedPostDropsTheBatchAndAnAnswerThatIsNotJsonKeepsIt() throws Exception {
        startApp();
        insert(21, 1, 0, 0);
        waitFor(() -> logged("onFailure()"));

        dao.updateLoadServerFlag(21, 1);
        insert(22, 1, 0, 0);
        BlockingQueue<String> posted = new LinkedBlockingQueue<>();
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        notJson.createContext("/", exchange -> {
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] answer = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        notJson.start();
        try {
            // Only 22 is in this round's raw body; 21, whose post failed, is absent.
            assertEquals("22=1", posted.poll(ROUND_WAIT, TimeUnit.MILLISECONDS));
            // The HTML answer is logged as an error in the success callback. The round at the end
            // still expects 22 together with 23, so the batch stays unmarked.
            waitFor(() -> logged("onSuccess()--出错"));
        } finally {
            // Stopping in finally frees port 80 even when an assertion fails, so ReportServer can
            // bind it below.
            notJson.stop(0);
        }

        dao.updateLoadServerFlag(22, 1);
        insert(23, 1, 0, 0);
        reportServer = ReportServer.start("127.0.0.1", 80);
        assertEquals(form("22", "1", "23", "1"), reportServer.nextReport(ROUND_WAIT));
    }

    @Test
    public void nothingToReportStopsThePosts() throws Exception {
        reportServer = ReportServer.start("127.0.0.1", 80);
        startApp();
        // Once the app has cleared isHasNewPrintingData, an insert made only through the DAO leads
        // to no post in the next round, only to the log line checked below.
        waitFor(() -> !PrintServiceApplication.isHasNewPrintingData);
        insert(31, 1, 0, 0);
        assertNull(reportServer.nextReport(ROUND_WAIT));
        assertTrue(logged("没有新的打印数据入库，无需上报..."));
        assertFalse(PrintServiceApplication.isHasNewPrintingData);
    }
}
