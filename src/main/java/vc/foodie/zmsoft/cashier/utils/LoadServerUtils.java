/*
 * Runs a background loop that, every 30 seconds, reports the print results of recent print jobs to
 * a server and records the server's answer in the local database through PrintDao. oneMinLoad
 * starts the single loop thread. On each pass, if no report is in flight and the application flags
 * new print data, loadServer collects rows and posts them asynchronously, and the response
 * callback marks each returned id as uploaded or failed. isReportDone hands control between the
 * loop and the callback: loadServer clears it, and either the callback or a no-work branch sets it
 * again. paramList and waitList carry one batch's request body and its keys from loadServer into
 * the callback.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vc.foodie.zmsoft.cashier.PrintServiceApplication;
import vc.foodie.zmsoft.cashier.bean.PrintDevice;
import vc.foodie.zmsoft.cashier.db.PrintDao;

public class LoadServerUtils {

    /**
     * Created inside the loop thread in oneMinLoad; loadServer needs it set first.
     */
    private PrintDao printDao = null;
    private boolean threadIsRunning = false;
    /**
     * Volatile because it is cleared on the loop thread and set again from the HTTP callback;
     * while it is false the loop skips passes, so only one request is outstanding.
     */
    private volatile boolean isReportDone=true;
    /**
     * Upper bound in ms of the last range passed to checkUnprocessedData; it is 0 before the first
     * check, so the first pass always checks.
     */
    private long lastCheckDataMillis = 0;
    private final AsyncHttpClient httpClient = new AsyncHttpClient();
    /**
     * Request body keyed by server log id, with the print flag as value; waitList holds the keys
     * added in this batch so the callback can remove them again.
     */
    private final RequestParams paramList=new RequestParams();
    private final List<String> waitList = new ArrayList<>();
    
    private void loadServer(){
        isReportDone=false;
        long nowTime = System.currentTimeMillis();
        // checkTime lies 3 minutes (180,000 ms) before now; rows older than that are treated as
        // not reached by a printer.
        long checkTime = nowTime - 1000 * 60L * 3L;
        //对没有被打印机访问过的数据进行检查处理，标记后下次上报的时候会上报
        if (checkTime - 1000 * 60L * 3L > lastCheckDataMillis){
            int checkNum = printDao.checkUnprocessedData(checkTime, lastCheckDataMillis);
            lastCheckDataMillis = checkTime;
            PrintServiceApplication.addPrinterLog("处理了 " + checkNum + " 条未被打印机访问过的数据");
        }
        // The query takes seconds, not ms: now/1000 minus 360 selects rows from the last six
        // minutes.
        List<PrintDevice> list = printDao.searchOneMinData(nowTime/1000 - 60L * 6L);//查询6分钟以内的数据
        if (list!=null&&list.size()>0){
            StringBuilder replyLog = new StringBuilder("6分钟之内未上报的/将要上传的内容: ");
            int listSize = list.size();
            for(int i=0;i<listSize;i++){
                PrintDevice printDevice=list.get(i);
                String logID=String.valueOf(printDevice.getServerId());
                final String flag = String.valueOf(printDevice.getFlagPrint());
                // A row is sent if it was never reported (isLoad 0), or if it was reported as
                // failed (isLoad 2) but now has flag 1; all other rows, including every isLoad 1
                // row, are left out.
                if (printDevice.getIsLoad() == 0 || (printDevice.getIsLoad() == 2 && printDevice.getFlagPrint() == 1))
                {
                    // A repeated server id overwrites the earlier value in paramList, while
                    // waitList gets the id once more.
                    paramList.put(logID, flag);
                    waitList.add(logID);
                    replyLog
                            .append("|logID=")
                            .append(logID)
                            .append(",DevID=")
                            .append(printDevice.getDeviceId())
                            .append(",Flag=")
                            .append(flag);
                }
            }
            if (waitList.size() > 0) {
                PrintServiceApplication.addPrinterLog(replyLog.toString());
                httpClient.post("http://printer.example/index.php?a=printer_log_set", paramList, new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        PrintServiceApplication.addPrinterLog("__AsyncHttpClient onStart()");
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        PrintServiceApplication.addPrinterLog("__AsyncHttpClient onSuccess()::::" + content);
                        try {
                            // Both "data" and "data2" must be present or getString throws; each is
                            // either "0" for none or a JSON array of ids, with successes set to
                            // flag 1 and failures to flag 2.
                            JSONObject json = new JSONObject(content);
                            String data1 = json.getString("data");//服务器传递过来的成功上传的必须为整形，遍历设置数据库上传的位数
                            String data2 = json.getString("data2");//服务器传递过来的失败上传的必须为整形，遍历设置数据库上传的位数
                            StringBuilder builder = new StringBuilder("打印成功上报的数据：");
                            if (!data1.equals("0")) {
                                JSONArray array = new JSONArray(data1);
                                int arraySize = array.length();
                                for (int i = 0; i < arraySize; i++)
                                    {
                                        // A non-integer entry reads as 0 and is passed on as id 0;
                                        // the DAO's update count is logged after S or F.
                                        int loadServerLogId = array.optInt(i, 0);
                                        int updateResult = printDao.updateLoadServerFlag(loadServerLogId, 1);
                                        builder.append(loadServerLogId).append(":S").append(updateResult).append(", ");
                                    }
                            }
                            else {
                                builder.append("无。");
                            }
                            builder.append("打印失败上报的数据：");
                            if (!data2.equals("0")) {
                                JSONArray array = new JSONArray(data2);
                                int arraySize = array.length();
                                for (int i = 0; i < arraySize; i++)
                                    {
                                        int loadServerLogId2 = array.optInt(i, 0);
                                        int updateResult2 = printDao.updateLoadServerFlag(loadServerLogId2, 2);
                                        builder.append(loadServerLogId2).append(":F").append(updateResult2).append(", ");
                                    }
                            }
                            else {
                                builder.append("无。");
                            }

                            // The batch is removed only after both lists are handled; if parsing
                            // throws, the catch leaves paramList and waitList as they are, so
                            // those ids stay in the next request.
                            for (String item : waitList) {
                                paramList.remove(item);
                            }
                            waitList.clear();
                            PrintServiceApplication.addPrinterLog(builder.toString());
                        } catch (JSONException e) {
                            PrintServiceApplication.addPrinterLog("__AsyncHttpClient onSuccess()--出错", e);
                        }
                        // Reached after both success and a parse error, letting the loop start the
                        // next pass.
                        isReportDone=true;
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        try {
                            super.onFailure(error, content);
                            // A failed request drops the batch without touching the database, so
                            // the rows keep their isLoad value and are picked up again while still
                            // inside the six-minute window.
                            for (String item : waitList) {
                                paramList.remove(item);
                            }
                            waitList.clear();
                            PrintServiceApplication.addPrinterLog("__AsyncHttpClient::::onFailure()...arg0=" + error + "...arg1=" + content);
                        } catch (Exception e) {
                            PrintServiceApplication.addPrinterLog("__AsyncHttpClient onFailure()--出错", e);
                        }
                        isReportDone = true;
                    }
                });
            }
            else {
                isReportDone=true;
                PrintServiceApplication.addPrinterLog("loadServer...找到了 " + listSize + " 条数据，但都已上报");
            }
        }
        else{
            isReportDone=true;
            // Only this empty-result branch clears the new-data flag, which stops passes from
            // calling loadServer until the application sets it again.
            PrintServiceApplication.isHasNewPrintingData = false;
            PrintServiceApplication.addPrinterLog("loadServer...暂无需要上报的数据，当前时间戳："+nowTime);
        }
    }
    /**
     * 启动循环上报线程，每30秒检查一次
     */
    public void oneMinLoad(final Context context){
        // Once the thread has been started, repeated calls return here; the flag is set only after
        // start().
        if (threadIsRunning){
            PrintServiceApplication.addPrinterLog("循环上报线程已经启动过了...");
            return;
        }
        new Thread(){
            @Override
            public void run(){
                super.run();
                printDao=new PrintDao(context);
                // Runs until the application clears isRunningPrintingThread; the sleep comes
                // first, so the first report happens 30 seconds after start.
                while(PrintServiceApplication.isRunningPrintingThread){
                    try {
                        sleep(1000 * 30);
                        if (isReportDone)
                        {
                            if (PrintServiceApplication.isHasNewPrintingData)
                            {
                                PrintServiceApplication.addPrinterLog("启动了循环上报...");
                                loadServer();
                            }
                            else {
                                PrintServiceApplication.addPrinterLog("没有新的打印数据入库，无需上报...");
                            }
                        }
                        else {
                            PrintServiceApplication.addPrinterLog("有上报任务正在执行中...");
                        }
                    }
                    catch (InterruptedException e) {
                        PrintServiceApplication.addPrinterLog("上报线程终止了（不是出错）",e);
                        // An interrupt ends the loop for good, and oneMinLoad will not start
                        // another thread because threadIsRunning stays true.
                        break;
                    }
                    catch (Exception e){
                        // Any other exception, e.g. one from the DAO inside loadServer before a
                        // request is sent, resets isReportDone so later passes are not blocked.
                        isReportDone=true;
                        PrintServiceApplication.addPrinterLog("循环上报出错了",e);
                    }
                }
            }
        }.start();
        threadIsRunning = true;
    }

}
