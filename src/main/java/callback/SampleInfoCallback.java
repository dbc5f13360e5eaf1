/*
 * Five string getters that take no arguments, so each value is read when asked for rather than set
 * once.
 */
package callback;

/**
 * The app's user as the report SDK finds it (ServiceLoader, see LJQUserInfoCollector): id, name,
 * phone, employee id and push token; null where unknown.
 */
public interface SampleInfoCallback {
    String getUserId();

    String getUserName();

    String getPhone();

    String getEmployId();

    String getPushToken();
}
