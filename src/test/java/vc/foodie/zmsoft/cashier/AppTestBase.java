package vc.foodie.zmsoft.cashier;

import android.Manifest;
import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vc.foodie.zmsoft.cashier.db.DatabaseManager;
import vc.foodie.zmsoft.cashier.utils.LoadServerUtils;
import vc.foodie.zmsoft.cashier.utils.PrefUtils;

/**
 * Robolectric creates the app on first use (robolectric.properties), so each test sets storage and
 * permissions before the app starts. Static state outlives a test in its sandbox, so storage is one
 * folder for the whole run (LogUtils and CrashHandler fix their paths when they load), emptied
 * before each test, the
 * database manager and the app's flags start anew, and the report loops that the app started and
 * the crash handler it installed are stopped.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final File STORAGE = new File("target/external-storage").getAbsoluteFile();

    @Before
    public void mountStorage() throws Exception {
        delete(STORAGE);
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = DatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        PrintServiceApplication.enablePrinterLogging(false);
        PrintServiceApplication.isHasNewPrintingData = true;
    }

    @After
    public void stopReportLoops() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(LoadServerUtils.class.getName())) {
                thread.interrupt();
            }
        }
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    protected static PrintServiceApplication start() {
        return (PrintServiceApplication) RuntimeEnvironment.getApplication();
    }

    protected static PrintServiceApplication startWithStorage() throws Exception {
        Method grant = ShadowInstrumentation.class.getDeclaredMethod("grantPermissions", String[].class);
        grant.setAccessible(true);
        grant.invoke(Shadow.extract(ShadowInstrumentation.getInstrumentation()), (Object) new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE});
        return start();
    }

    /** Starts with storage, turns the log preference on and starts again, as after a restart. */
    protected static PrintServiceApplication startWithLogging() throws Exception {
        PrintServiceApplication app = startWithStorage();
        new PrefUtils(app).setBoolean("is_enable_printer_logging", true);
        app.onCreate();
        return app;
    }

    protected static File todayLog() {
        return new File(STORAGE, "LogInfo/" + new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()) + ".txt");
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
