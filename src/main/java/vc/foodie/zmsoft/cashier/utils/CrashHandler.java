/*
 * Installs itself as the process-wide default uncaught-exception handler and, on a crash, writes
 * the date, the OS version and the stack trace to a per-day text file under LogInfo on external
 * storage before passing the crash on. init must run first: it fixes the date used in the file
 * name and saves the previously installed handler, which uncaughtException later delegates to.
 * getFileContent reads such a day file back from its yyyy-MM-dd date string.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vc.foodie.zmsoft.cashier.PrintServiceApplication;

public class CrashHandler implements Thread.UncaughtExceptionHandler{
    private static final String TAG = "CrashHandler";
    private static final String PATH = Environment.getExternalStorageDirectory().getPath() + "/LogInfo/";
    public static final String LOGO_PATH = Environment.getExternalStorageDirectory().getPath() + "/UserLogo/";
    private static final String FILE_NAME_SUFFIX = ".txt";
    /**
     * Eager singleton created at class load; getInstance always returns this same object, so
     * calling init on it makes this instance the process default handler.
     */
    private  static CrashHandler crashHandler = new CrashHandler();

    public static CrashHandler getInstance(){
        return crashHandler;
    }
    private Thread.UncaughtExceptionHandler defaultCrashHandler;
    /**
     * Set once in init, so every crash in a process run goes to the file of the day init ran, even
     * after midnight.
     */
    private String todayDate;

    public void init() {
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        todayDate = sdf.format(new Date());
        // Saved before being replaced so the crash can still reach whatever handler was installed
        // earlier.
        defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
         PrintServiceApplication.addPrinterLog("出现了全局异常，出错信息",ex);
         // Written before delegating, since both the previous handler and killProcess can end the
         // process, and nothing after them would run.
         dumpExceptionToSDCard(ex);
         if (defaultCrashHandler != null) {
             PrintServiceApplication.addPrinterLog("出现了全局异常：执行了 if");
             defaultCrashHandler.uncaughtException(thread, ex);
         }
         else {
             PrintServiceApplication.addPrinterLog("出现了全局异常：执行了 else");
             // With no earlier handler to finish the crash, the process is ended here directly.
             android.os.Process.killProcess(android.os.Process.myPid());
         }
    }

    //把错误信息发生到SD卡中
    private void dumpExceptionToSDCard(Throwable ex)  {
        //如果SD卡不存在或无法使用，则无法把异常信息写入SD卡
        try {
            // Without mounted external storage nothing is written and the crash only reaches
            // Logcat.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Log.e(TAG, "SD卡出错");
                return;
            }
            File dir = new File(PATH);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return;
                }
            }
            File logFile = new File(PATH + todayDate + FILE_NAME_SUFFIX);
            PrintWriter pw;
            // Both branches open the same file: a new file is created, and an existing one is
            // appended to, so several crashes on one day stack up in one file, each headed by the
            // date.
            if (!logFile.exists()) {
                pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile)));
            }
            else {
                pw = new PrintWriter(new BufferedWriter(new FileWriter(logFile, true)));
            }
            pw.println(todayDate);
            dumpPhoneInfo(pw);
            pw.println();
            ex.printStackTrace(pw);
            pw.close();
        }
        catch (Exception e) {
            // Any failure while writing is turned into an app log entry, so uncaughtException
            // still goes on to delegate or kill the process.
            PrintServiceApplication.addPrinterLog("记录Crash信息失败",e);
        }
    }

    /**
     * @param todayDate 日期，格式为yyyy-MM-dd
     * @return 该日期日志文件的内容
     */
    public String getFileContent(String todayDate) {
        String filePath = PATH + todayDate + FILE_NAME_SUFFIX;
        File file = new File(filePath);
        StringBuilder content = new StringBuilder();
        // A directory at that path returns a fixed message; a missing or non-.txt file, or a read
        // error, returns an empty string instead.
        if (file.isDirectory()) {
            Log.i(TAG, "The File doesn't not exist : " + file);
            return "此日期数据不存在";
        } else {
            if (!file.exists() || !file.getName().endsWith(FILE_NAME_SUFFIX)) {
                Log.i(TAG, "文本不存在或非TXT文件");
            } else {
                try (InputStream instream = new FileInputStream(file)) {
                    InputStreamReader inputreader = new InputStreamReader(instream, StandardCharsets.UTF_8);
                    BufferedReader buffreader = new BufferedReader(inputreader);
                    String line;
                    // 分行读取
                    while ((line = buffreader.readLine()) != null) {
                        // Each line is re-terminated with \n, so the result always ends with a
                        // newline and CRLF endings become LF.
                        content.append(line).append("\n");
                    }
                } catch (FileNotFoundException e) {
                    Log.d(TAG, "The File doesn't not exist.");
                } catch (IOException e) {
                    String message = e.toString();
                    Log.d(TAG, message);
                }
            }
        }
        return content.toString();
    }
    // 获取手机基本信息
    private void dumpPhoneInfo(PrintWriter pw) {
        // Produces one line "OS Version:<release>_<sdk level>", e.g. release 10 with SDK 29 gives
        // "OS Version:10_29".
        pw.print("OS Version:");//设备的软件版本号
        pw.print(Build.VERSION.RELEASE);
        pw.print("_");
        pw.println(Build.VERSION.SDK_INT);
    }
}
