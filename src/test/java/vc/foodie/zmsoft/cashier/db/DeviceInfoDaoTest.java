/*
 * Exercises DeviceInfoDao on the shared database. Two printers are inserted, then looked up by
 * several keys, updated by device id and by IP, and finally deleted one at a time and all at once.
 */
package vc.foodie.zmsoft.cashier.db;

import org.junit.Test;

import vc.foodie.zmsoft.cashier.AppTestBase;
import vc.foodie.zmsoft.cashier.bean.DeviceInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeviceInfoDaoTest extends AppTestBase {

    private static DeviceInfo printer(int deviceId, String ip, String type) {
        DeviceInfo info = new DeviceInfo();
        info.setDeviceId(deviceId);
        info.setDeviceIp(ip);
        info.setDeviceType(type);
        return info;
    }

    @Test
    public void printersAreAddedFoundUpdatedAndDeleted() {
        DeviceInfoDao dao = new DeviceInfoDao(start());
        // Device 7 is a network printer with an IP address; device 8 is a USB printer whose IP
        // column holds "usb-1".
        assertTrue(dao.insertPrintData(printer(7, "10.0.0.7", "wifi")));
        assertTrue(dao.insertPrintData(printer(8, "usb-1", "usb")));

        assertEquals("10.0.0.7", dao.searchDeviceInfoByDid(7).getDeviceIp());
        assertEquals(8, dao.searchDeviceInfo(8).getDeviceId());
        assertEquals(7, dao.searchDeviceByIp("10.0.0.7").getDeviceId());
        assertEquals(8, dao.searchDeviceByType("usb").getDeviceId());
        assertEquals(1, dao.searchDeviceList("7").size());
        assertEquals(2, dao.getAllData().size());

        // Updates return the number of rows changed, 1 here, and the new status is read back
        // through the device-id lookup.
        assertEquals(1, dao.updatePrintStatus(7, 3));
        assertEquals(3, dao.searchDeviceInfoByDid(7).getDeviceStatus());
        assertEquals(1, dao.updatePrinterStatusByIP("10.0.0.7", 4));
        assertEquals(4, dao.searchDeviceInfoByDid(7).getDeviceStatus());
        // For the USB printer's address this update returns -1 rather than a row count, even
        // though a row holds that value.
        assertEquals(-1, dao.updatePrinterStatusByIP("usb-1", 4));

        // deleteDeviceData takes the row id from the lookup, not the device id.
        assertEquals(1, dao.deleteDeviceData(dao.searchDeviceInfoByDid(8).getId()));
        assertNull(dao.searchDeviceInfoByDid(8));
        assertEquals(1, dao.deleteAllData());
        // Once the table is empty, getAllData returns null rather than an empty list, so callers
        // must check for null.
        assertNull(dao.getAllData());
    }
}
