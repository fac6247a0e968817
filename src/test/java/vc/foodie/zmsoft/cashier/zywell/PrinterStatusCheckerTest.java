package vc.foodie.zmsoft.cashier.zywell;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import vc.foodie.zmsoft.cashier.AppTestBase;

import static org.junit.Assert.assertEquals;

public class PrinterStatusCheckerTest extends AppTestBase {

    @Test
    public void pingGivesTheFirstDeviceResultToEveryDeviceOfAnIp() {
        PrinterStatusChecker checker = new PrinterStatusChecker();
        checker.addPingThread("127.0.0.1", 1);
        checker.addPingThread("127.0.0.1", 2);
        checker.waitForFinish(5000);
        // Two devices on one IP both report the first device's result, 0 for a reachable host.
        assertEquals("1:0,2:0,", checker.getAllResults());
        checker.reset();
        assertEquals("", checker.getAllResults());
    }

    @Test
    public void socketCheckReachesOnlyAListeningPrintPort() throws Exception {
        PrinterStatusChecker checker = new PrinterStatusChecker();
        try (ServerSocket printPort = new ServerSocket(9100, 1, InetAddress.getByName("127.0.0.1"))) {
            checker.addSocketThread("127.0.0.1", 3);
            checker.waitForFinish(5000);
            assertEquals("3:0,", checker.getAllResults());
        }
        checker.reset();
        checker.addSocketThread("127.0.0.1", 4);
        checker.waitForFinish(5000);
        // With nothing listening on port 9100, the socket check gives -1.
        assertEquals("4:-1,", checker.getAllResults());
    }
}
