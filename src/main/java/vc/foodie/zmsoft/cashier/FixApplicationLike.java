package vc.foodie.zmsoft.cashier;

import android.app.Application;
import android.content.Intent;

import com.tencent.tinker.entry.DefaultApplicationLike;

import vc.foodie.zmsoft.cashier.utils.CrashHandler;
import vc.foodie.zmsoft.cashier.utils.LoadServerUtils;

/**
 * The Tinker delegate that PrintServiceApplication names by string: it installs the crash handler
 * and starts the loop that reports print results to the server.
 */
public class FixApplicationLike extends DefaultApplicationLike {

    public FixApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                              long applicationStartElapsedTime, long applicationStartMillisTime,
                              Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init();
        new LoadServerUtils().oneMinLoad(getApplication());
    }
}
