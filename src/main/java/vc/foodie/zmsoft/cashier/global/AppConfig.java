/*
 * Holds fixed server addresses as string constants: a base address and a log-upload address, each
 * kept in a test and a production form.
 */
package vc.foodie.zmsoft.cashier.global;

public class AppConfig {
    public static final String test_URL="http://printer.vendor.example";//测试连接
    public static final String normal_URL="http://printer.vendor.example";//正式连接
    public static final String LOAD_TEST_SERVER_URL="http://printer.vendor.example/index.php?a=printer_log_set";//测试连接
    public static final String LOAD_NORMAL_SERVER_URL="http://printer.vendor.example/index.php?a=printer_log_set";//正式连接
}
