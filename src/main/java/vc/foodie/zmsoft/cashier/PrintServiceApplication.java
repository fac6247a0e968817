/*
 * Process-wide application object that gates startup on storage access and sets up logging and
 * crash and analytics reporting. Its constructor passes the Tinker loader the delegate and loader
 * class names. On Android 6.0 and later, if external storage read or write is not granted,
 * onCreate posts a one-time settings notification and kills the process. Otherwise it configures
 * Log4j, reads the logging switch from preferences and initializes UMConfigure. The static
 * addPrinterLog methods and enablePrinterLogging share the isEnableLogging flag and the ploger set
 * up here, so log lines are written only after onCreate succeeds and while the switch is on.
 */
package vc.foodie.zmsoft.cashier;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import imsoftfoodie.printservice.R;

import org.apache.log4j.Logger;

import vc.foodie.zmsoft.cashier.utils.LogUtils;
import vc.foodie.zmsoft.cashier.utils.PrefUtils;

public class PrintServiceApplication extends TinkerApplication {

    public static boolean isHasNewPrintingData = true;

    public static boolean isRunningPrintingThread = true;

    private final String TAG = "PrintServiceApplication";

    /**
     * Gate for every addPrinterLog write. It stays false unless onCreate reads true from
     * preferences or enablePrinterLogging sets it.
     */
    private static boolean isEnableLogging = false;
    private static Logger ploger;

    public PrintServiceApplication(){
        super(ShareConstants.TINKER_ENABLE_ALL,
                "vc.foodie.zmsoft.cashier.FixApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Context context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Both read and write access must be granted; if either is missing, startup stops
            // here.
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "打印服务 APP 没有存储读取或写入权限...");
                // The notification is posted before the process is killed, so the user still gets
                // a path to the settings page.
                showAppNotifications(context);
                // 关闭进程
                Process.killProcess(Process.myPid());
                return;
            }
        }
        // Any exception while configuring Log4j or reading the preference turns logging off, so
        // addPrinterLog calls become no-ops.
        try {
            LogUtils.configLog();
            PrefUtils prefUtils = new PrefUtils(context);
            isEnableLogging = prefUtils.getBoolean("is_enable_printer_logging", false);
            ploger = Logger.getLogger(PrintServiceApplication.class);
            // One line is logged either way; its text shows whether the switch is on.
            ploger.info(isEnableLogging ? "PrintServiceApplication Log4j Created Successfully！！！" : "已关闭打印服务APP日志记录功能");
        } catch (Exception e){
            isEnableLogging = false;
            Log.e(TAG, "日志配置出错了哦::::" + e.getMessage());
        }

        String manufacturer = Build.MANUFACTURER;
        // preInit runs before init with the same key, and the device manufacturer is passed as the
        // channel string.
        UMConfigure.preInit(context, "UMENG_APPKEY_PLACEHOLDER", manufacturer);
        UMConfigure.init(context, "UMENG_APPKEY_PLACEHOLDER", manufacturer, UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(false);
        UMConfigure.setProcessEvent(true);
    }

    public static void addPrinterLog(String msg){
        // Messages are dropped silently while the switch is off.
        if (isEnableLogging){
            ploger.info(msg);
        }
    }

    /**
     * With logging off, the throwable still goes to crash reporting as a custom log under a fixed
     * type name; the message text is not sent.
     */
    public static void addPrinterLog(String msg, Throwable throwable){
        if (isEnableLogging) {
            ploger.info(msg, throwable);
        } else {
            UMCrash.generateCustomLog(throwable, "UmengCustomException");
        }
    }

    public static void enablePrinterLogging(boolean isEnablePrinterLogging){
        // Changes only the in-memory switch; the stored preference read in onCreate is left as is,
        // so the next process start uses the stored value again.
        isEnableLogging = isEnablePrinterLogging;
    }

    /**
     * 显示未开启存储权限的通知（只显示一次）
     *
     * 点击通知跳转到本应用的详情设置页
     */
    private void showAppNotifications(Context context){
        PrefUtils prefUtils = new PrefUtils(context);
        // The stored flag limits this to one display; once it is set, later starts without
        // permission only write to logcat.
        if (!prefUtils.getBoolean("has_show_permission_notification", false)) {
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle("授权存储");
            bigTextStyle.bigText("尚未开启 Cashier Printer Service 读写日志的权限。立即授权 >>");
            bigTextStyle.setSummaryText("开启权限后请重启Cashier");
            Intent intent = new Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + getPackageName()));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // NEW_TASK is needed because the settings page is launched from a notification rather
            // than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Log.e(TAG, "显示未开启存储权限通知");
            // Request code 0 and flags 0; tapping opens this app's details page in system
            // settings.
            PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "cashier_printer_service_notice");
            builder.setContentIntent(pIntent);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setContentTitle("授权存储");
            builder.setContentText("尚未开启 Cashier Printer Service 读写日志的权限。立即授权 >>");
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setStyle(bigTextStyle);
            builder.setAutoCancel(true);
            builder.setOnlyAlertOnce(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //android o 以上
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0 and later need a channel before posting. It is created with the same
                // id the builder was given, and creating it again on a later start leaves the
                // existing channel in place.
                NotificationChannel notificationChannel = new NotificationChannel(
                        "cashier_printer_service_notice",
                        "授权存储",
                        NotificationManager.IMPORTANCE_HIGH);
                manager.createNotificationChannel(notificationChannel);
                builder.setChannelId("cashier_printer_service_notice");
            }
            Notification notification = builder.build();//得到notification
            // The fixed id 0 means a repeat post replaces the earlier notification rather than
            // stacking.
            manager.notify(0, notification);//通知，id为0
            // The flag is saved only after the post, so if posting throws, the notification is
            // tried again on the next start.
            prefUtils.setBoolean("has_show_permission_notification", true);
        } else {
            Log.e(TAG, "已显示过通知啦...");
        }
    }

}
