package vc.foodie.zmsoft.cashier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

import reportserver.ReportServer;
import vc.foodie.zmsoft.cashier.bean.PrintDevice;
import vc.foodie.zmsoft.cashier.db.PrintDao;

/**
 * The README's start run, not part of the test suite: the app started with storage permission
 * under Robolectric, one print record stored as the cashier app would, OutTimeService bound, and
 * the report loop's first round posting to stubs/' ReportServer. It prints the app's log lines and
 * what the server received, then ends.
 */
public class StartRun extends AppTestBase {

    @Test
    public void run() throws Exception {
        ReportServer server = ReportServer.start("127.0.0.1", 80);
        try {
            PrintServiceApplication app = startWithStorage();
            PrintServiceApplication.enablePrinterLogging(true);

            PrintDao printDao = new PrintDao(app);
            PrintDevice record = new PrintDevice();
            record.setServerId(1001);
            record.setDeviceId(7);
            record.setFlagPrint(1);
            record.setWriteTime(System.currentTimeMillis() / 1000);
            record.setAddTime(System.currentTimeMillis());
            record.setPrintingLog("print job received");
            printDao.insertPrintData(record);

            Robolectric.buildService(OutTimeService.class).create().bind();

            System.out.println("Waiting for the report loop's first round (30 s after the start)...");
            Map<String, String> report = server.nextReport(45_000);
            System.out.println("The server received: " + report);
            Thread.sleep(2_000);
            System.out.println("Stored record after the answer: " + printDao.searchDataFromServerId(1001).get(0));
        } finally {
            server.stop();
        }
        System.out.println("The app's log lines:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith("vc.foodie.zmsoft.cashier")) {
                System.out.println(item.msg);
            }
        }
    }
}
