/*
 * Checks whether network printers can be reached, by ping or by a TCP connection to port 9100,
 * with one background probe per distinct IP address. Callers add devices with addPingThread or
 * addSocketThread, call waitForFinish to poll until every probe has counted itself or the timeout
 * runs out, and then read getAllResults. Devices that share an IP share one probe, which writes
 * its result to every device ID listed under that IP when it ends. Map and list updates happen
 * under the instance lock, and reset ends a round by clearing all state.
 */
package vc.foodie.zmsoft.cashier.zywell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vc.foodie.zmsoft.cashier.PrintServiceApplication;

public class PrinterStatusChecker {
    /**
     * Maps each IP to the device IDs checked through it; the first ID is the one whose addition
     * started the probe, and later IDs copy its status.
     */
    private final HashMap<String, List<Integer>> mIPsMap;
    /**
     * Device ID to status: 0 while unfinished or unreachable, 1 reachable, 2 the probe threw.
     */
    private final HashMap<Integer, Integer> mDevsMap;
    /**
     * Probes started in the current round; countFinished counts only threads still listed here, so
     * probes left from before a reset are ignored.
     */
    private final List<Thread> mThreadList;
    /**
     * Volatile so that waitForFinish sees the increments made by probe threads without taking the
     * lock.
     */
    private volatile int mFinishCount;
    /**
     * Exception messages from probes and from waiting, appended without separators; reset logs
     * them and then empties this.
     */
    private String lastErrorMsg;

    public PrinterStatusChecker() {
        mIPsMap = new HashMap<>();
        mDevsMap = new HashMap<>();
        mThreadList = new ArrayList<>();
        mFinishCount = 0;
        lastErrorMsg = "";

        PrintServiceApplication.addPrinterLog("新建了打印机状态检查器...");
    }

    /**
     *               mIPsMap.get(ip)
     *              ---------------+--------------------
     *                null         |  新建容量为5的列表, element0=(devID)
     *              ---------------+--------------------
     *               empty       |  新建容量为5的列表, element0=(devID)
     *              ---------------+--------------------
     *               not empty   |  element0=(devID0)
     *                           |  element1=(devID1)
     *              ---------------+--------------------
     *
     *               mDevsMap.get(devID)
     *              ---------------+--------------------
     *                null         |  0
     *              ---------------+--------------------
     *               not null      |  0 == PING检查尚未完成或不可达;
     *                           |  1 == PING检查结果为可达;
     *                           |  2 == PING检查出现异常;
     *              ---------------+--------------------
     *
     * addPingThread() ： 若同一IP地址被添加到IP集合中的次数达到2次及以上，
     * 则根据第1次的添加结果，设置所有设备的IP可达测试结果
     *
     * @param devIP 待检查打印机的IP地址
     * @param devID 待检查打印机的唯一ID(一般填商户印表机ID)
     */
    public synchronized void addPingThread(final String devIP, int devID) {
        List<Integer> devInts = mIPsMap.get(devIP);
        int devStat = 0;

        // For a known IP no new probe starts, and the device copies the first device's current
        // status, for example 0 while that probe still runs. The probe later overwrites it
        // together with the rest of the list.
        if ((null != devInts) && (!devInts.isEmpty())) {
            devInts.add(devID);
            Integer status = mDevsMap.get(devInts.get(0));
            if (status != null)
                devStat = status;
            mDevsMap.put(devID, devStat);
        } else {
            // 启动一个新线程去获取devID的状态
            devInts = new ArrayList<>(5);
            devInts.add(devID);
            mIPsMap.put(devIP, devInts);
            mDevsMap.put(devID, 0);

            // The probe counts itself only after writing its results, so a counted probe has
            // already stored its statuses.
            Thread infoThread = new Thread() {
                @Override
                public void run() {
                    tryPingHost(devIP);
                    countFinished(this);
                }
            };
            infoThread.start();
            // The thread is listed after start, but this method holds the lock, so the probe's
            // synchronized countFinished cannot run before the thread is in the list.
            mThreadList.add(infoThread);
        }
    }

    /**
     * addSocketThread() ： 若同一IP地址被添加到IP集合中的次数达到2次及以上，
     * 则根据第1次的添加结果，设置所有设备的Socket可达测试结果
     *
     * @param devIP 待检查打印机的IP地址
     * @param devID 待检查打印机的唯一ID(一般填商户印表机ID)
     */
    public synchronized void addSocketThread(final String devIP, int devID) {
        List<Integer> devInts = mIPsMap.get(devIP);
        int devStat = 0;

        // Same sharing rule as addPingThread, and the same IP map is used. An IP added for ping
        // and then for socket in one round keeps the ping probe's result.
        if ((null != devInts) && (!devInts.isEmpty())) {
            devInts.add(devID);
            Integer status = mDevsMap.get(devInts.get(0));
            if (status != null)
                devStat = status;
            mDevsMap.put(devID, devStat);
        } else {
            // 启动一个新线程去获取devID的状态
            devInts = new ArrayList<>(5);
            devInts.add(devID);
            mIPsMap.put(devIP, devInts);
            mDevsMap.put(devID, 0);

            Thread infoThread = new Thread() {
                @Override
                public void run() {
                    trySocketingHost(devIP);
                    countFinished(this);
                }
            };
            infoThread.start();
            mThreadList.add(infoThread);
        }
    }

    /**
     * 在超时时间内等待所有打印机测试任务完成, 然后退出
     *
     * @param timeoutMillis 任务超时时间, 不能小于0.5秒, 否则将按0.5秒计算
     */
    public void waitForFinish(int timeoutMillis) {
        try {
            // The thread count is read once, so probes added after waiting begins are not waited
            // for.
            int nThreads = mThreadList.size();
            timeoutMillis = Math.max(timeoutMillis, 500);
            // Integer division sets the number of polls: 1200 ms gives 2 polls, at most 1000 ms.
            // The check comes after each sleep, so even a finished round waits 500 ms.
            int loop = timeoutMillis / 500;

            // 使用500毫秒为轮询间隔
            for (int i = 0; i < loop; i++) {
                Thread.sleep(500);
                if (mFinishCount >= nThreads) {
                    break;
                }
            }
        } catch (InterruptedException e) {
            lastErrorMsg += e.getMessage();
        }
    }

    public synchronized String getAllResults() {
        Integer devStat;
        Set<Map.Entry<Integer, Integer>> statSet;
        StringBuilder result = new StringBuilder();

        statSet = mDevsMap.entrySet();
        for (Map.Entry<Integer, Integer> e: statSet) {
            devStat = e.getValue();
            // Status 2 is folded into 0, so the output is ID:0 for reachable and ID:-1 otherwise.
            // For example, {7=1, 8=2} gives "7:0,8:-1," in HashMap order with a trailing comma,
            // and an empty map gives an empty string.
            if (devStat != 1) {
                devStat = 0;
            }
            result.append(e.getKey());
            result.append(':');
            result.append(devStat - 1);
            result.append(',');
        }

        return result.toString();
    }

    public String getLastErrorMsg() {
        return lastErrorMsg;
    }

    /**
     * 将关键属性恢复到初步状态, 以备开始新的打印机状态检查任务
     */
    public synchronized void reset() {
        int nInterruptCount = 0;
        // Probes still running are interrupted before the list is cleared; any countFinished calls
        // they make later are ignored.
        for (Thread t : mThreadList){
            if (t.isAlive()) {
                t.interrupt();
                nInterruptCount++;
            }
        }
        PrintServiceApplication.addPrinterLog("总线程量：" + mThreadList.size() + "，任务完成数量: " +
                mFinishCount + "，强制终止的线程数量：" + nInterruptCount + "。其他错误信息：" + lastErrorMsg);
        mThreadList.clear();
        mDevsMap.clear();
        mIPsMap.clear();
        mFinishCount = 0;
        lastErrorMsg = "";
    }

    /** A probe that reset() has dropped counts for no later round. */
    private synchronized void countFinished(Thread probe) {
        if (mThreadList.contains(probe)) {
            mFinishCount++;
        }
    }

    private void tryPingHost(String devIP) {
        int pingResult;

        try {
            // Sends one echo request with a 2 second deadline.
            Process process = Runtime.getRuntime().exec(
                    new String[]{"/system/bin/ping", "-c", "1", "-w", "2", devIP});
            BufferedReader buf = new BufferedReader(new InputStreamReader(process.getInputStream()));

            /*
             * ping的状态
             * 1 表示成功
             * 0 表示失败
             * 2 表示异常
             */
            String str;
            pingResult = 0;
            while ((str = buf.readLine()) != null) {
                // A line containing avg, as in ping's round-trip summary, marks the host
                // reachable. Reaching the end of output without such a line leaves 0.
                if (str.contains("avg")) {
                    pingResult = 1;
                    break;
                }
            }
            buf.close();
            process.destroy();
        } catch (Exception e) {
            lastErrorMsg += e.getMessage();
            // Any failure, including failure to start the process, gives status 2.
            pingResult = 2;
        }

        synchronized (this) {
            // The list is looked up when the probe ends, so device IDs added for this IP in the
            // meantime also get the result. If the IP is no longer mapped, nothing is written.
            List<Integer> devInts = mIPsMap.get(devIP);
            if (null != devInts) {
                for (Integer i: devInts) {
                    mDevsMap.put(i, pingResult);
                }
            }
        }
    }

    private void trySocketingHost(String devIP) {
        int socketResult;

        try {
            InetSocketAddress sockAddr = new InetSocketAddress(devIP, 9100);
            Socket sock = new Socket();
            int timeoutMillis = 3000; // 3 seconds
            sock.setSoTimeout(timeoutMillis);
            // connect waits up to 3 seconds; a refused or timed-out connection throws, so such
            // hosts get 2, not 0.
            sock.connect(sockAddr, timeoutMillis);
            socketResult = (sock.isConnected() ? 1 : 0);
            sock.close();
        } catch (Exception e) {
            lastErrorMsg += e.getMessage();
            socketResult = 2;
        }

        synchronized (this) {
            List<Integer> devInts = mIPsMap.get(devIP);
            if (null != devInts) {
                for (Integer i: devInts) {
                    mDevsMap.put(i, socketResult);
                }
            }
        }
    }
}
