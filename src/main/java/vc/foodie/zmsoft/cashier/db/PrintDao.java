/*
 * Keeps print job records, where each row carries a flagPrint state, a running printingLog, an
 * isLoad reporting flag and timing columns. Jobs move between states through the update methods: 0
 * is pending, 1 is set on success and by clearing, 2 on failure or timeout, and 3 on completion
 * with warnings. resetPrintingData returns a row to 0. Each state change appends a
 * newline-and-timestamp entry from getLogText to printingLog through SQL string concatenation.
 * SQLExceptions are logged and mapped to 0, -1, null or a no-op.
 */
package vc.foodie.zmsoft.cashier.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import vc.foodie.zmsoft.cashier.PrintServiceApplication;
import vc.foodie.zmsoft.cashier.bean.PrintDevice;

public class PrintDao {
    /**
     * The pattern starts with a line break, so each appended entry begins on its own line with a
     * seconds-resolution timestamp and a trailing space before the text.
     */
    private final SimpleDateFormat mSDF = new SimpleDateFormat("\nyyyy-MM-dd HH:mm:ss ", Locale.CHINA);
    private Dao<PrintDevice, Integer> dao;

    public PrintDao(Context context) {
        try {
            dao = DatabaseManager.getInstance(context).getHelper().getDao(PrintDevice.class);
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("PrintDao 构造函数出错", e);
        }
    }

    // 单引号替换为双引号，避免破坏拼接的 SQL 字符串
    private String getLogText(String txt) {
        // For example, the text it's becomes it"s, preceded by the current time.
        return mSDF.format(new Date()) + txt.replace('\'', '"');
    }

    /**
     * 插入数据
     *
     * @param printDevice 参数实体
     * @return 插入成功与否
     */

    public boolean insertPrintData(PrintDevice printDevice) { //创建新打印记录
        try {
            // A null log starts empty: in SQLite NULL || text is NULL, so every later append on
            // that row would leave the log null.
            if (printDevice.getPrintingLog() != null) {
                printDevice.setPrintingLog(getLogText(printDevice.getPrintingLog()));
            } else {
                printDevice.setPrintingLog("");
            }
            // A non-null log is stored already prefixed with a timestamp, and success requires a
            // positive inserted count.
            return dao.create(printDevice) > 0;
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("insertPrintData 出错", e);
        }
        return false;
    }


    /**
     * 删除打印数据
     *
     * @param tmpID 数据id
     */

    public int deletePrintData(int tmpID) { //删除指定数据
        try {
            DeleteBuilder<PrintDevice, Integer> builder = dao.deleteBuilder();
            // Returns the deleted count, which is 0 when no row has this Id or on error.
            builder.where().eq("Id", tmpID);
            return builder.delete();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("deletePrintData 出错", e);
            return 0;
        }
    }


    public int deletePrintDataLeWriteTime(long mills) { //删除写入时间不晚于指定时间的数据
        try {
            DeleteBuilder<PrintDevice, Integer> builder = dao.deleteBuilder();
            // le makes the bound inclusive. The value must use the same unit as the stored
            // writeTime, which updateFlag writes in seconds.
            builder.where().le("writeTime", mills);
            return builder.delete();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("deletePrintDataLeWriteTime 出错", e);
            return 0;
        }
    }


    /**
     * 获取所有数据
     *
     * @return 数据集
     */

    public List<PrintDevice> getAllData() { //获取所有结果
        try {
            List<PrintDevice> list = dao.queryForAll();
            // An empty table yields null rather than an empty list.
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("getAllData 出错", e);
        }
        return null;
    }

    public PrintDevice searchPrintData(String deviceID, int flagCode) {
        try {
            // Only the first match is returned.
            return dao.queryBuilder().where().eq("deviceId", deviceID).and().eq("flagPrint", flagCode).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchPrintData 出错", e);
        }

        return null;
    }

    public PrintDevice searchPrintByIp(int deviceID, String deviceIp, int flagType) {
        try {
            // All three conditions must match; the first matching row is returned, or null.
            return dao.queryBuilder().where().eq("deviceId", deviceID).and().eq("deviceIp", deviceIp).and().eq("flagPrint", flagType).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchPrintByIp 出错", e);
        }
        return null;
    }

    public PrintDevice searchUsbByIp(String usbIp, int flagCode) {
        try {
            return dao.queryBuilder().where().eq("deviceIp", usbIp).and().eq("flagPrint", flagCode).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchUsbByIp 出错", e);
        }
        return null;
    }


    /**
     * 清空未打印订单
     *
     * @return 清空的条数
     */

    public int clearNotPrintList(String deviceID) { //清除未打印数据
        try {
            UpdateBuilder<PrintDevice, Integer> builder = dao.updateBuilder();
            String logText = getLogText("清空待打印");
            builder.updateColumnValue("flagPrint", 1);
            // The expression is evaluated in SQL, so the new entry is added after the existing log
            // text instead of replacing it.
            builder.updateColumnExpression("printingLog", "printingLog || '" + logText + "'");
            // Rows already at 1 are skipped, so their logs stay unchanged; pending, failed and
            // warning rows for this device are all set to 1. The result is the number of rows
            // changed.
            builder.where().eq("deviceId", deviceID).and().ne("flagPrint", 1);
            return builder.update();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("clearNotPrintList（带参数）出错", e);
            return 0;
        }
    }


    public int clearNotPrintList() { //清除未打印数据
        try {
            UpdateBuilder<PrintDevice, Integer> builder = dao.updateBuilder();
            String logText = getLogText("清空待打印");
            builder.updateColumnValue("flagPrint", 1);
            builder.updateColumnExpression("printingLog", "printingLog || '" + logText + "'");
            // Works the same as the device-specific overload, but across every device.
            builder.where().ne("flagPrint", 1);
            return builder.update();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("clearNotPrintList（无参数）出错", e);
            return 0;
        }
    }

    public int[] getCurrentDayList(String did, long before1d) {

        try {
            // COUNT gives all rows of this device added at or after before1d, and the CASE sum
            // counts those with flagPrint 1.
            String[] ds = dao.queryRaw("SELECT COUNT(1) AS aa, SUM(CASE flagPrint WHEN 1 THEN 1 ELSE 0 END) AS bb FROM tb_printDevice WHERE deviceId = ?"
                    + " AND addTime >= " + before1d, did).getFirstResult();
            int t = 0, p = 0;
            // With no matching rows, COUNT is 0 but SUM is NULL, so p stays 0 for that column.
            if (ds != null && ds.length != 0) {
                if (ds[0] != null) {
                    t = Integer.parseInt(ds[0]);
                }
                if (ds.length >= 2 && ds[1] != null) {
                    p = Integer.parseInt(ds[1]);
                }
            }
            // The result is {total, printed}; for example, five rows with three of them at 1 give
            // {5, 3}.
            return new int[]{t, p};
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("getCurrentDayList 出错", e);
        }
        return new int[]{0, 0};
    }

    public int updateFlag(int theID, int flag) {
        try {
            int c;
            long tTime = System.currentTimeMillis();
            String logText = getLogText(flag == 1 ? "标记为打印成功" : "标记为打印失败");
            // printTime is stored in milliseconds but writeTime in seconds: a tTime of 5,000,123
            // writes 5000. Setting isLoad back to 0 lets searchOneMinData pick the row up again
            // for reporting.
            c = dao.updateRaw("UPDATE `tb_printDevice` SET isLoad = 0, flagPrint = " + flag + ", printTime = " + tTime + ", writeTime = " + tTime / 1000
                    + ", printingLog = (printingLog || '" + logText + "') WHERE Id = " + theID);
            // Any positive update count becomes 1.
            if (c > 0) {
                return 1;
            } else {
                return 0;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("updateFlag 出错", e);
            return 0;
        }
    }


    public int setPrintSuccess(int theID) {
        try {
            int c;
            String logText = getLogText("打印成功");
            long tTime = System.currentTimeMillis();
            c = dao.updateRaw("UPDATE `tb_printDevice` SET flagPrint = 1, printTime = " + tTime + ", printingLog = (printingLog || '" + logText + "') WHERE Id = " + theID);
            if (c > 0) {
                return 1;
            } else {
                return 0;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("setPrintSuccess 出错", e);
            return 0;
        }
    }


    public int setPrintSuccess(int theID, String errorTxt) {
        try {
            int c;
            // The value 3 stays when errorTxt has text, marking completion with warnings; a null
            // or empty errorTxt falls back to the plain success state 1.
            int status = 3;
            String logText;
            if (errorTxt == null || errorTxt.isEmpty()) {
                status = 1;
                logText = getLogText("打印成功");
            } else {
                logText = getLogText("打印完成。出现如下情况，请根据实际情况判断是否打印成功：" + errorTxt);
            }

            long tTime = System.currentTimeMillis();
            c = dao.updateRaw("UPDATE `tb_printDevice` SET flagPrint = " + status + ", printTime = " + tTime + ", printingLog = (printingLog || '" + logText + "') WHERE Id = " + theID);
            if (c > 0) {
                return 1;
            } else {
                return 0;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("setPrintSuccess（两个参数）出错", e);
            return 0;
        }
    }


    public int setPrintFail(int theID) {
        try {
            int c;
            String logText = getLogText("重试超过三分钟或者20次仍未打印成功，APP不再尝试打印");
            // The CASE keeps a positive failCount and raises 0 or below to 1, so a failed row
            // shows at least one failure: 0 becomes 1, and 4 stays 4.
            c = dao.updateRaw("UPDATE `tb_printDevice` SET flagPrint = 2, failCount = (CASE WHEN failCount > 0 THEN failCount ELSE 1 END), printingLog = (printingLog || '" + logText + "') WHERE Id = " + theID);
            if (c > 0) {
                return 1;
            } else {
                return 0;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("setPrintFail 出错", e);
            return 0;
        }
    }


    public int setPrintFail(int theID, String error) {
        try {
            int c;
            // Unlike the one-argument form, the caller's text becomes the log entry.
            String logText = getLogText(error);
            c = dao.updateRaw("UPDATE `tb_printDevice` SET flagPrint = 2, failCount = (CASE WHEN failCount > 0 THEN failCount ELSE 1 END), printingLog = (printingLog || '" + logText + "') WHERE Id = " + theID);
            if (c > 0) {
                return 1;
            } else {
                return 0;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("setPrintFail（两个参数） 出错", e);
            return 0;
        }
    }

    public void appendPrintingLog(int theID, String txt) {
        try {
            // Only printingLog changes; flagPrint and the counters are untouched, and the update
            // count is discarded.
            dao.updateRaw("UPDATE `tb_printDevice` SET printingLog = (printingLog || '" + getLogText(txt) + "') WHERE Id = " + theID);
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("appendPrintingLog 出错", e);
        }
    }


    public int checkUnprocessedData(long timeStart, long timeEnd) { // 将超时未处理的数据标记为打印失败
        try {
            String logText = getLogText("超过3分钟仍没有打印机处理这条数据，打印失败。");
            // timeStart is the later bound and timeEnd the earlier one: with 10,000 and 4,000,
            // pending rows added between 4,000 and 10,000 inclusive become 2. Rows in other states
            // are not touched, and the result is how many rows changed.
            return dao.updateRaw("UPDATE `tb_printDevice` SET flagPrint = 2, printingLog = (printingLog || '" + logText + "') WHERE addTime <= " + timeStart + " AND addTime >= " + timeEnd + " AND flagPrint = 0");
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("checkUnprocessedData 出错", e);
            return 0;
        }
    }

    public void updateFailCount(int theID, String printingLog) {
        try {
            // Increments failCount without changing flagPrint, so the row keeps its current state
            // while the failure is recorded in the log.
            dao.updateRaw("UPDATE `tb_printDevice` SET failCount = failCount + 1, printingLog = (printingLog || '" + getLogText(printingLog) + "') WHERE Id = " + theID);
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("updateFailCount 出错", e);
        }
    }

    // 是否上报
    public int updateLoadServerFlag(int serverID, int value) {
        int c;
        try {
            // Matches by serverId, so every row sharing that server id gets the same isLoad value;
            // the result is still 1 whenever at least one row changed.
            c = dao.updateRaw("UPDATE `tb_printDevice` SET isLoad = " + value + " WHERE serverId = " + serverID + " ;");
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("updateLoadServerFlag 出错", e);
            return 0;
        }
        if (c > 0) {
            return 1;
        } else {
            return 0;
        }
    }

    public List<PrintDevice> searchDataFromServerId(int serverID) {
        try {
            // No match yields null, not an empty list.
            List<PrintDevice> list = dao.queryBuilder().where().eq("serverId", serverID).query();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchDataFromServerId 出错", e);
        }
        return null;
    }

    public PrintDevice checkPrintStatus(String serverID) {
        try {
            // Only the first row with this serverId is returned, or null when none match or on
            // error.
            return dao.queryBuilder().where().eq("serverId", serverID).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("checkPrintStatus 出错", e);
        }
        return null;
    }

    public List<PrintDevice> checkAllPrintStatus(String serverIDs) {
        try {
            // Only Id, flagPrint and serverId are selected, so the other fields of the returned
            // objects are not read from the row.
            return dao.queryBuilder().selectColumns("Id", "flagPrint", "serverId").where().in("serverId", serverIDs).query();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("checkAllPrintStatus 出错", e);
            return null;
        }
    }

    public PrintDevice searchSameServerId(int serverId, long wt) {
        try {
            // Null means no row with this serverId has a writeTime at or after wt, or the query
            // failed.
            return dao.queryBuilder().where().eq("serverId", serverId).and().ge("writeTime", wt).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchSameServerId 出错", e);
            return null;
        }
    }

    public List<PrintDevice> searchOneMinData(long writeTime) {
        try {
            // Selects rows written at or after writeTime that are not yet marked isLoad 1, and
            // returns null when there are none.
            List<PrintDevice> list = dao.queryBuilder().where().ge("writeTime", writeTime).and().ne("isLoad", 1).query();
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchOneMinData 出错", e);
        }
        return null;
    }

    /**
     * 待打印
     */
    public int resetPrintingData(int theID) {
        try {
            UpdateBuilder<PrintDevice, Integer> builder = dao.updateBuilder();
            // Returns the row to pending with failCount and isLoad zeroed, and sets specialPrint
            // to 1.
            builder.updateColumnValue("flagPrint", 0);
            builder.updateColumnValue("specialPrint", 1);
            builder.updateColumnValue("isLoad", 0);
            builder.updateColumnValue("failCount", 0);
            // Resetting addTime to now restarts the timeout window that checkUnprocessedData
            // measures against addTime.
            builder.updateColumnValue("addTime", System.currentTimeMillis());
            builder.updateColumnExpression("printingLog", "printingLog || '" + getLogText("补打...") + "'");
            builder.where().eq("Id", theID);
            return builder.update();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("resetPrintingData 出错", e);
            return 0;
        }
    }

    public long getDataCount() {
        try {
            // Returning -1 on error keeps a failure distinct from the 0 of an empty table.
            return dao.countOf();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("getDataCount 出错", e);
            return -1L;
        }
    }

}
