/*
 * Declares an empty utility class with no fields or methods to call.
 */
package vc.foodie.zmsoft.cashier.utils;

public class TimeUtils {
}
