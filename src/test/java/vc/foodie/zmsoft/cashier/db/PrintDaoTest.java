/*
 * Drives PrintDao through the life of a print record. It covers insertion with a stamped log,
 * success, uncertain success, failure and reprint. It also covers clearing pending work for one
 * device or for all, the report flag, the pending-report query, the per-day counts and pruning by
 * write time.
 */
package vc.foodie.zmsoft.cashier.db;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import vc.foodie.zmsoft.cashier.AppTestBase;
import vc.foodie.zmsoft.cashier.bean.PrintDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PrintDaoTest extends AppTestBase {
    private PrintDao dao;

    @Before
    public void openDao() {
        dao = new PrintDao(start());
    }

    /**
     * Inserts a record with the given server id, device, flag, fail count and write time,
     * asserting that the insert succeeds. The log text "created" shows how the DAO prefixes
     * entries.
     */
    private PrintDevice insert(int serverId, int deviceId, int flag, int failCount, long writeTime) {
        PrintDevice record = new PrintDevice();
        record.setServerId(serverId);
        record.setDeviceId(deviceId);
        record.setFlagPrint(flag);
        record.setFailCount(failCount);
        record.setWriteTime(writeTime);
        record.setAddTime(System.currentTimeMillis());
        record.setPrintingLog("created");
        assertTrue(dao.insertPrintData(record));
        return record;
    }

    private PrintDevice row(int serverId) {
        return dao.searchDataFromServerId(serverId).get(0);
    }

    @Test
    public void printRecordsMoveThroughTheirStates() {
        long now = System.currentTimeMillis() / 1000;
        int ok = insert(1, 10, 0, 0, now).getId();
        int uncertain = insert(2, 10, 0, 0, now).getId();
        int failed = insert(3, 10, 0, 0, now).getId();
        int failedTwice = insert(4, 10, 0, 4, now).getId();
        // The DAO stores each log entry behind a newline and a yyyy-MM-dd HH:mm:ss stamp.
        assertTrue(row(1).getPrintingLog().matches("\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d created"));

        assertEquals(1, dao.setPrintSuccess(ok));
        // A plain success sets flag 1. A success with a message sets flag 3 and appends the
        // message to the log.
        assertEquals(1, dao.setPrintSuccess(uncertain, "paper low"));
        // Failure sets flag 2. The plain form raises the fail count from 0 to 1, while the form
        // with a message leaves record 4's count at 4.
        assertEquals(1, dao.setPrintFail(failed));
        assertEquals(1, dao.setPrintFail(failedTwice, "printer offline"));
        assertEquals(1, row(1).getFlagPrint());
        assertEquals(3, row(2).getFlagPrint());
        assertTrue(row(2).getPrintingLog().endsWith("paper low"));
        assertEquals(2, row(3).getFlagPrint());
        assertEquals(1, row(3).getFailCount());
        assertEquals(4, row(4).getFailCount());
        // An id with no row changes nothing and returns 0.
        assertEquals(0, dao.setPrintSuccess(999));

        dao.appendPrintingLog(ok, "it's 'ok'");
        // Single quotes in appended text come back as double quotes.
        assertTrue(row(1).getPrintingLog().endsWith("it\"s \"ok\""));

        // A reprint puts the record back at flag 0, marks it special, zeroes its fail count and
        // logs the reprint notice. The row count stays at 4.
        assertEquals(1, dao.resetPrintingData(failed));
        PrintDevice reset = row(3);
        assertEquals(0, reset.getFlagPrint());
        assertEquals(1, reset.getSpecialPrint());
        assertEquals(0, reset.getFailCount());
        assertTrue(reset.getPrintingLog().endsWith("补打..."));
        assertEquals(4, dao.getDataCount());
    }

    @Test
    public void pendingRecordsAreClearedForOneDeviceOrAll() {
        long now = System.currentTimeMillis() / 1000;
        insert(1, 10, 0, 0, now);
        insert(2, 10, 2, 0, now);
        insert(3, 20, 0, 0, now);
        insert(4, 20, 1, 0, now);

        // Clearing device "10" touches both of its records, the pending one at flag 0 and the
        // failed one at flag 2, and logs the clear notice. Device 20's pending record stays at 0.
        // The no-argument form then finds just that one record, sets it to 1 and returns 1.
        assertEquals(2, dao.clearNotPrintList("10"));
        assertEquals(0, row(3).getFlagPrint());
        assertTrue(row(2).getPrintingLog().endsWith("清空待打印"));
        assertEquals(1, dao.clearNotPrintList());
        assertEquals(1, row(3).getFlagPrint());
    }

    @Test
    public void reportFlagsCountsAndRowsAwaitingReport() {
        long now = System.currentTimeMillis() / 1000;
        insert(1, 10, 1, 0, now);
        insert(2, 10, 1, 0, now - 600);
        insert(3, 10, 0, 0, now);
        insert(4, 20, 1, 0, now);

        assertEquals(1, dao.updateLoadServerFlag(1, 1));
        assertEquals(0, dao.updateLoadServerFlag(99, 1));
        // The cutoff is six minutes back. Record 1 has been flagged as reported and record 2 is
        // ten minutes old, so only records 3 and 4 come back, in server id order.
        List<PrintDevice> awaiting = dao.searchOneMinData(now - 360);
        assertEquals(2, awaiting.size());
        assertEquals(3, awaiting.get(0).getServerId());
        assertEquals(4, awaiting.get(1).getServerId());

        // Device 10 has three records today, two of them at flag 1, which gives {3, 2}. A device
        // with no records gives zeros, not null.
        assertArrayEquals(new int[]{3, 2}, dao.getCurrentDayList("10", 0));
        assertArrayEquals(new int[]{0, 0}, dao.getCurrentDayList("30", 0));

        assertEquals(1, dao.updateFlag(row(3).getId(), 1));
        assertEquals(1, row(3).getFlagPrint());
        // Pruning at or before now minus one second removes only record 2. That leaves 3 rows, and
        // server id 2 now yields null instead of an empty list.
        assertEquals(1, dao.deletePrintDataLeWriteTime(now - 1));
        assertEquals(3, dao.getDataCount());
        assertNull(dao.searchDataFromServerId(2));
    }
}
