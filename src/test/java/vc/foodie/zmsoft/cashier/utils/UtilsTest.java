/*
 * Checks that getVersionCode reads 1 from the manifest and that getSaveFilePath keeps the URL's
 * last segment under STORAGE/Download.
 */
package vc.foodie.zmsoft.cashier.utils;

import org.junit.Test;

import vc.foodie.zmsoft.cashier.AppTestBase;

import static org.junit.Assert.assertEquals;

public class UtilsTest extends AppTestBase {

    @Test
    public void versionCodeComesFromTheManifestAndDownloadsGoUnderDownload() {
        assertEquals(1, Utils.getVersionCode(start()));
        assertEquals(STORAGE + "/Download/app-2.apk", Utils.getSaveFilePath("http://example.invalid/files/app-2.apk"));
    }
}
