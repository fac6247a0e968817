/*
 * Bound service that prunes old data each time a client binds. It removes print records older than
 * one day through PrintDao, then removes dated log files from the LogInfo folder on external
 * storage once that folder holds more than six entries. onCreate builds the PrintDao before any
 * bind can happen, so onBind can use it. onBind runs both cleanups in order and then returns a
 * binder whose getService hands same-process callers this instance. Each step writes its outcome
 * to the printer log.
 */
package vc.foodie.zmsoft.cashier;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vc.foodie.zmsoft.cashier.db.PrintDao;

public class OutTimeService extends Service{

    /**
     * Three days in milliseconds (259,200,000); the L suffix on the last factor makes the whole
     * product a long.
     */
    private final long THREE_DAY_MILLI = 3 * 24 * 60 * 60 * 1000L;
    private final long ONE_DAY_MILLI = 24 * 60 * 60 * 1000L;

    private PrintDao printDao;
    public MyBinder printBinder = new MyBinder();

    public OutTimeService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        printDao = new PrintDao(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        PrintServiceApplication.addPrinterLog("删除服务运行了 onBind()");
        // Cleanup runs in full on every bind, before the binder is handed back.
        deleteOutTimeData();
        deleteLogFile();
        return printBinder;
    }

    private void deleteOutTimeData(){
        long nowMilli = System.currentTimeMillis();
        // The cutoff is one day before now, converted to seconds for the DAO; e.g. now =
        // 100,000,000 ms gives 13,600,000 ms and then 13,600 s.
        long cutoffMilli = nowMilli - ONE_DAY_MILLI;
        long cutoffSecond = cutoffMilli / 1000;
        int deleteCount = printDao.deletePrintDataLeWriteTime(cutoffSecond);
        PrintServiceApplication.addPrinterLog("删除了 " + deleteCount + " 条 1 天前的数据");
    }

    private void deleteLogFile(){
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/LogInfo/");
        if (!dir.isDirectory()){
            PrintServiceApplication.addPrinterLog("LogInfo 文件夹 不存在 " + dir.getPath());
            return;
        }
        File[] files = dir.listFiles();
        // 日志文件超过 6 份时，删除 3 天前的日志
        if (null == files || files.length <= 6){
            PrintServiceApplication.addPrinterLog("LogInfo 日志文件小于或等于 6 份");
            return;
        }
        long nowMilli = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        int dotIndex;
        long fileDayMilli;
        String fileName;
        String fileDay;
        Date fileDate;
        boolean isDelete;
        StringBuilder deleteFileMessage = new StringBuilder();
        for (File file : files){
            fileName = file.getName();
            // The day is the text before the first dot, so "X.log" yields "X"; a name with no dot,
            // or one starting with a dot, uses the fixed day string below.
            dotIndex = fileName.indexOf('.');
            if (dotIndex > 0){
                fileDay = fileName.substring(0, dotIndex);
            } else {
                fileDay = "2022-07-01";
            }
            try {
                // A parse failure leaves the time at 0, which is below any cutoff, so files with
                // unparseable names are deleted too.
                fileDate = format.parse(fileDay);
                fileDayMilli = null == fileDate ? 0 : fileDate.getTime();
            } catch (Exception e) {
                fileDayMilli = 0;
                deleteFileMessage.append("删除文件时出错: ").append(e.toString()).append('\n');
            }
            // The parsed time is the start of that day in the default time zone, so a file goes
            // once its day began more than 72 hours ago.
            if (fileDayMilli < nowMilli - THREE_DAY_MILLI){
                // delete() returns false for a non-empty subfolder or a file that can't be
                // removed; the result is only logged.
                isDelete = file.delete();
                deleteFileMessage.append("将删除文件: ").append(fileName).append(" :::: ").append(isDelete).append('\n');
            } else {
                deleteFileMessage.append(fileName).append("，小于3天，不删除\n");
            }
        }
        // All per-file outcomes go out as a single log message after the loop.
        PrintServiceApplication.addPrinterLog(deleteFileMessage.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrintServiceApplication.addPrinterLog("删除服务运行了 onDestroy()__DeleteService");
    }

    class MyBinder extends Binder {
        public OutTimeService getService(){
            return OutTimeService.this;
        }
    }
}
