/*
 * Starts the app under different permission and preference states and checks three things. Printer
 * logging follows the saved preference. A missing storage permission raises one notification
 * across restarts. The crash handler writes a crash into the day's log and then passes it on to
 * the handler it replaced.
 */
package vc.foodie.zmsoft.cashier;

import android.app.NotificationManager;
import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import vc.foodie.zmsoft.cashier.utils.CrashHandler;
import vc.foodie.zmsoft.cashier.utils.PrefUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrintServiceApplicationTest extends AppTestBase {

    @Test
    public void startWithStorageLogsOnlyWhenThePreferenceIsOn() throws Exception {
        // Storage is granted but the logging preference is still off, so the next line must not
        // reach today's file. The analytics SDK is initialised all the same.
        startWithStorage();
        PrintServiceApplication.addPrinterLog("line while logging is off");
        assertTrue(UMConfigure.getInitStatus());

        // The preference is only taken up when onCreate runs again with it set, which
        // startWithLogging does.
        startWithLogging();
        PrintServiceApplication.addPrinterLog("line while logging is on");
        String log = read(todayLog());
        assertTrue(log.contains("line while logging is on"));
        assertFalse(log.contains("line while logging is off"));
    }

    @Test
    public void startWithoutStorageShowsTheNotificationOnce() throws Exception {
        PrintServiceApplication app = start();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("授权存储", shadowOf(shadowOf(manager).getNotification(0)).getContentTitle());
        assertTrue(new PrefUtils(app).getBoolean("has_show_permission_notification", false));

        // The saved flag is already true, so a second onCreate must not post the notification
        // again after it is cancelled. Without the storage permission, logged lines do not reach
        // the day file either.
        manager.cancelAll();
        app.onCreate();
        assertEquals(0, shadowOf(manager).size());
        PrintServiceApplication.addPrinterLog("line without storage");
        assertFalse(todayLog().exists() && read(todayLog()).contains("line without storage"));
    }

    @Test
    public void crashIsWrittenToTheDaysLogAndHandedToThePreviousHandler() throws Exception {
        startWithStorage();
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // This handler, installed before init, plays the previous default handler, which must
        // receive the very same Throwable.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.set(ex));
        CrashHandler.getInstance().init();
        RuntimeException crash = new RuntimeException("crash in a test");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertSame(crash, handedOn.get());
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertTrue(CrashHandler.getInstance().getFileContent(today).contains("crash in a test"));
        // A day with no log file reads as the empty string, not null.
        assertEquals("", CrashHandler.getInstance().getFileContent("2000-01-01"));
    }
}
