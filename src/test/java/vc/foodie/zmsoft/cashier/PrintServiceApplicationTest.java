package vc.foodie.zmsoft.cashier;

import android.app.NotificationManager;
import android.content.Context;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import vc.foodie.zmsoft.cashier.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintServiceApplicationTest extends AppTestBase {

    @Test
    public void startWithStorageLogsWhenThePreferenceIsOn() throws Exception {
        PrintServiceApplication app = startWithStorage();
        File logFile = new File(STORAGE, "LogInfo/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".txt");
        for (Appender appender : Collections.list((java.util.Enumeration<Appender>) Logger.getRootLogger().getAllAppenders())) {
            if (appender instanceof FileAppender) {
                assertEquals(logFile.getPath(), ((FileAppender) appender).getFile());
            }
        }
        PrintServiceApplication.addPrinterLog("logging off line");

        new PrefUtils(app).setBoolean("is_enable_printer_logging", true);
        app.onCreate();
        PrintServiceApplication.addPrinterLog("logging on line");

        String log = new String(Files.readAllBytes(logFile.toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("logging on line"));
        assertFalse(log.contains("logging off line"));
        assertTrue(com.umeng.commonsdk.UMConfigure.getInitStatus());
    }

    @Test
    public void startWithoutStorageShowsTheNotificationOnce() {
        PrintServiceApplication app = start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("授权存储", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
        assertTrue(new PrefUtils(app).getBoolean("has_show_permission_notification", false));

        manager.cancelAll();
        app.onCreate();
        assertEquals(0, shadowOf(manager).size());
        PrintServiceApplication.addPrinterLog("not logged");
    }
}
