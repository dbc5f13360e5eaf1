package app.keys;

/**
 * Each getter returns a fixed string literal; callers get the same value on every call and nothing
 * here reads configuration at runtime.
 */
public class AppKeys {

    public static String getKeyA() {
        return "eDIzRTlCd3FvWVlZZGRpYk41";
    }

    public static String getKeyB() {
        return "YOUR_APP_ID_B";
    }


    public static String getKeyC() {
        return "YOUR_APP_KEY_C";
    }

    public static String getKeyD() {
        return "YOUR_APP_ID_D";
    }

    public static String getKeyE() {
        return "AIjRBYyIdyd1lOcsBE48KAsXQqOkGl9C_HFszh0o1vddP0KTu9ZxVa-PqoYYYddZrA==";
    }

    public static String getKeyF() {
        return "YOUR_APP_ID_F";
    }

    public static String getKeyG() {
        return "AI78mwk-XBTTRvMEECGIi4p0Ym4CDQ01NL-0xHCxEtJccaLc1oOc_wibN5fmGRPr2A==";
    }
}
