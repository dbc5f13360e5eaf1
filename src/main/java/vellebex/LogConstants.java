/*
 * Holds a default log type number that callers can read or reassign.
 */
package vellebex;

public class LogConstants {

    // 默认的logType
    public static int defaultLogType = 2001;
}
