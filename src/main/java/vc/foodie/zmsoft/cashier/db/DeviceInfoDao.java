/*
 * Stores and looks up device records through an ORMLite Dao for DeviceInfo, taken from the helper
 * held by DatabaseManager. Lookups filter by deviceId, IP or type, and status updates are written
 * with raw UPDATE statements. Each SQLException is caught and logged, and the method then returns
 * a fallback value instead of throwing: false, 0, -1 or null, depending on the method.
 */
package vc.foodie.zmsoft.cashier.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import vc.foodie.zmsoft.cashier.PrintServiceApplication;
import vc.foodie.zmsoft.cashier.bean.DeviceInfo;

public class DeviceInfoDao {
    private Dao<DeviceInfo, Integer> dao;

    public DeviceInfoDao(Context context) {
        // If the Dao lookup fails, the error is logged and dao stays null for the life of this
        // object.
        try {
            dao = DatabaseManager.getInstance(context).getHelper().getDao(DeviceInfo.class);
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("DeviceInfoDao 构造函数出错", e);
        }
    }


    /**
     * 插入数据
     *
     * @param deviceInfo 参数实体
     * @return 插入成功与否
     */
    public boolean insertPrintData(DeviceInfo deviceInfo) {
        int created = 0;
        try {
            created = dao.create(deviceInfo);
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("insertPrintData 函数出错", e);
        }
        // create returns the number of inserted rows, so a count of 0 and an exception both yield
        // false.
        return created > 0;
    }


    /**
     * 删除打印机
     *
     * @param id 打印机id
     */
    public int deleteDeviceData(int id) { //删除指定数据

        DeleteBuilder<DeviceInfo, Integer> builder = dao.deleteBuilder();
        try {
            builder.where().eq("id", id);
            // Returns the number of deleted rows, which is 0 either when no row has that id or
            // when the delete fails.
            return builder.delete();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("deleteDeviceData 函数出错", e);
        }
        return 0;
    }

    /**
     * 清空打印机信息
     */
    public int deleteAllData() { //删除所有数据
        try {
            DeleteBuilder<DeviceInfo, Integer> builder = dao.deleteBuilder();
            // Matching every positive id removes all rows, and the deleted count is the result.
            builder.where().gt("Id", 0);
            return builder.delete();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("deleteAllData 函数出错", e);
            return 0;
        }
    }


    public DeviceInfo searchDeviceInfoByDid(int deviceID) {
        try {
            // queryForFirst returns only the first match, or null if no row has this deviceId.
            return dao.queryBuilder().where().eq("deviceId", deviceID).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchDeviceInfoByDid 函数出错", e);
        }
        return null;
    }


    public List<DeviceInfo> searchDeviceList(String did) {
        try {
            return dao.queryBuilder().where().in("deviceId", did).query();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchDeviceList 函数出错", e);
            return null;
        }
    }

    public DeviceInfo searchDeviceInfo(int deviceId) {
        try {
            // Runs the same query as searchDeviceInfoByDid; null means either no match or a logged
            // error.
            return dao.queryBuilder().where().eq("deviceId", deviceId).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchDeviceInfo(int) 函数出错", e);
        }
        return null;
    }

    public DeviceInfo searchDeviceByIp(String ipStr) {
        try {
            return dao.queryBuilder().where().eq("deviceIp", ipStr).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchDeviceByIp 函数出错", e);
        }
        return null;
    }


    public DeviceInfo searchDeviceByType(String type) {
        try {
            return dao.queryBuilder().where().eq("deviceType", type).queryForFirst();
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("searchDeviceByType 函数出错", e);
        }
        return null;
    }

    public List<DeviceInfo> getAllData() { //获取所有结果
        try {
            List<DeviceInfo> list = dao.queryForAll();
            // An empty table yields null rather than an empty list, so callers must check for
            // null.
            if (list != null && list.size() > 0) {
                return list;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("getAllData 函数出错", e);
        }
        return null;
    }

    public int updatePrintStatus(int theId, int status) {
        int c;
        try {

            c = dao.updateRaw("UPDATE `tb_DeviceInfo` SET deviceStatus = " + status + " WHERE deviceId = " + theId + " ;");
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("updatePrintStatus 函数出错", e);
            return 0;
        }
        // Any positive count becomes 1; for example, two rows sharing the deviceId still return 1.
        if (c > 0) {
            return 1;
        } else {
            return 0;
        }
    }


    public int updatePrinterStatusByIP(String printerIP, int status) {
        try {
            if (printerIP.matches("^\\d+(\\.\\d+){3}$")) {
                return dao.updateRaw("UPDATE `tb_DeviceInfo` SET deviceStatus = " + status + " WHERE deviceIp = '" + printerIP + "';");
            } else {
                return -1;
            }
        } catch (SQLException e) {
            PrintServiceApplication.addPrinterLog("updatePrinterStatusByIP 函数出错", e);
            return -1;
        }
    }
}
