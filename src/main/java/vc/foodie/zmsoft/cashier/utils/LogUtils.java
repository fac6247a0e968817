/*
 * Builds the app's file and Logcat logging setup through LogConfig, writing to a dated file chosen
 * once when the class loads. configLog is the entry point: it sets the root level, the file path,
 * a TRACE level for org.apache, the message pattern, a 5 MB size cap and immediate flushing, then
 * applies all of it with configure().
 */
package vc.foodie.zmsoft.cashier.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.log4j.Level;

public class LogUtils {
    private static final String APP_NAME = "CashierPrintService";
    private static final String TAG = "LogUtils";
    /**
     * Computed once at class initialization, so the date in the file name stays fixed for the life
     * of the process; DEFAULT_LOG_DIR, though declared below, is a compile-time constant and is
     * already available here.
     */
    private static final String LOG_FILE_PATH = setFilePath();
    private static final String DEFAULT_LOG_DIR = "/LogInfo/";
    /**
     * Each entry becomes "[yyyy-MM-dd HH:mm:ss]:" followed by the message and a line separator.
     */
    private static final String LOG_FILE_PATTERN = "[%-d{yyyy-MM-dd HH:mm:ss}]:%m%n";

    private static final Level LOG_LEVEL_PRODUCE = Level.ALL;
    private static final Level LOG_LEVEL_RELEASE = Level.INFO;

    /**
     * 配置log输出属性
     */
    public static void configLog()
    {
        LogConfig logConfig = new LogConfig();

        // 设置日志输出级别
        setLogToProduce(logConfig);
        logConfig.setFileName(LOG_FILE_PATH);
        logConfig.setLevel("org.apache", Level.TRACE); //将org.apache包内的log日志输出级别设置为Level.TRACE
        logConfig.setFilePattern(LOG_FILE_PATTERN); // 设置输出文件格式
        logConfig.setLogCatPattern(LOG_FILE_PATTERN); // 设置编辑器Logcat中输出的格式
        // 5 * 1024 * 1024 = 5,242,880 bytes per file.
        logConfig.setMaxFileSize(5 * 1024 * 1024L); // 设置每个文件最大容量为5MB
        logConfig.setImmediateFlush(true); // 设置log4j是否直接把信息刷新到文件中
        logConfig.configure();
    }

    // 设置根日志级别为LOG_LEVEL_PRODUCE
    @SuppressWarnings("unused")
    private static void setLogToProduce(LogConfig logConfig)
    {
        logConfig.setRootLevel(LOG_LEVEL_PRODUCE);
    }

    // 设置根日志级别为LOG_LEVEL_RELEASE
    @SuppressWarnings("unused")
    private static void setLogToRelease(LogConfig logConfig)
    {
        logConfig.setRootLevel(LOG_LEVEL_RELEASE);
    }

   /**
     * 检查sd卡是否已装载
     * @return 是否装载
     */
    private static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 设置log存储目录
     * 
     * @return logpath
     */
    public static String setFilePath(){
        String logPath;
        if (isSdcardMounted()) {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String todayDate = sdf.format(new Date());
            // With storage mounted, the path is <external>/LogInfo/yyyy-MM-dd.txt, the same
            // directory and naming CrashHandler uses for crash dumps, so both can write into one
            // day file.
            logPath = Environment.getExternalStorageDirectory().getPath() + DEFAULT_LOG_DIR + todayDate + ".txt";
            Log.e(TAG, "log4j_if: 文件存储位置: " + logPath);
        } else {
            // Otherwise the path has no date:
            // <external>/CashierPrintService/Logs/cashierprintservice.log.
            logPath = Environment.getExternalStorageDirectory()
                    + File.separator + APP_NAME + File.separator + "Logs"
                    + File.separator + APP_NAME.toLowerCase(Locale.CHINA) + ".log";
            Log.e(TAG, "log4j_else: 文件存储位置: " + logPath);
        }
        // absolute log file path
        return logPath;
    }
}
