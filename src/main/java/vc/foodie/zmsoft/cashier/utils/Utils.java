/*
 * Static helpers that read the app's version code and build a download path.
 */
package vc.foodie.zmsoft.cashier.utils;

import android.content.Context;
import android.os.Environment;

public class Utils {

    /**
     * 获取当前应用的VersionCode
     */
    public static int getVersionCode(Context ctx) {
        // Stays 0 if the package lookup throws.
        int versionCode = 0;
        try {
            versionCode = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 保存文件地址
     */
    public static String getSaveFilePath(String url) {
        // Takes the text after the last '/'. For "x/y/app.apk" this gives "app.apk"; with no '/',
        // the index is -1 + 1 = 0 and the whole url is kept.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        return Environment.getExternalStorageDirectory() + "/Download/" + fileName;
    }
}
