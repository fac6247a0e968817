package vc.foodie.zmsoft.cashier.utils;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * The log4j configurator that LogUtils.configLog drives: a rolling log file and Logcat.
 */
public class LogConfig extends LogConfigurator {
}
