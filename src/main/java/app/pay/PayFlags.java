/*
 * Holds one public mutable static flag, which is true when the class loads.
 */
package app.pay;

public class PayFlags {
    public static boolean enabled = true;
}
