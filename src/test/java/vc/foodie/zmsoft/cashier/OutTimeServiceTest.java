/*
 * Checks what binding OutTimeService removes. Print records written more than a day ago go. Once
 * the LogInfo folder holds more than six day files, only the three newest days stay.
 */
package vc.foodie.zmsoft.cashier;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import vc.foodie.zmsoft.cashier.bean.PrintDevice;
import vc.foodie.zmsoft.cashier.db.PrintDao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class OutTimeServiceTest extends AppTestBase {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Builds the name of the log file for the day daysAgo before now, in the same yyyy-MM-dd plus
     * ".txt" form that AppTestBase.todayLog uses.
     */
    private static String logName(int daysAgo) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() - daysAgo * DAY)) + ".txt";
    }

    @Test
    public void bindingDeletesDayOldRecordsAndOldLogsWhenMoreThanSix() throws Exception {
        PrintDao dao = new PrintDao(start());
        long nowSeconds = System.currentTimeMillis() / 1000;
        // One record was written a day and a second ago and must go; the other was written an hour
        // ago and must stay. Each age doubles as the server id, so the survivor can be named
        // afterwards.
        for (int age : new int[]{(int) (DAY / 1000) + 1, 3600}) {
            PrintDevice record = new PrintDevice();
            record.setServerId(age);
            record.setWriteTime(nowSeconds - age);
            dao.insertPrintData(record);
        }
        File logDir = new File(STORAGE, "LogInfo");
        logDir.mkdirs();
        for (int daysAgo : new int[]{0, 1, 2, 4, 6, 8}) {
            new File(logDir, logName(daysAgo)).createNewFile();
        }

        Robolectric.buildService(OutTimeService.class).create().bind();
        assertEquals(1, dao.getDataCount());
        assertEquals(3600, dao.getAllData().get(0).getServerId());
        // Six day files are not more than six, so this first binding deletes none of them.
        assertEquals(6, logDir.list().length);

        // A seventh, ten-day-old file pushes the count past six, so the second binding trims the
        // folder to the three newest days.
        new File(logDir, logName(10)).createNewFile();
        Robolectric.buildService(OutTimeService.class).create().bind();
        String[] left = logDir.list();
        // Sorting removes any dependence on the order the file system lists names in. ISO dates
        // sort oldest first, which is why the expected array runs from two days ago to today.
        Arrays.sort(left);
        assertArrayEquals(new String[]{logName(2), logName(1), logName(0)}, left);
    }
}
