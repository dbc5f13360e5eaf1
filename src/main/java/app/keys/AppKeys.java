package app.keys;

/**
 * Each key getter returns a fixed string literal; callers get the same value on every call. The
 * base url getters below read one setting, the system property "zhidao.backend.url".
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

    /**
     * The API and web base urls of each environment. The Java system property
     * "zhidao.backend.url" (e.g. http://127.0.0.1:8080/) points them all at that server instead.
     */
    public static String getOnlineApiUrl() {
        return backendOr("https://api.example/");
    }

    public static String getTestApiUrl() {
        return backendOr("http://test.api.example/");
    }

    public static String getIntegrationApiUrl() {
        return backendOr("http://integration.api.example/");
    }

    public static String getOnlineWebUrl() {
        return backendOr("https://m.example/");
    }

    public static String getTestWebUrl() {
        return backendOr("http://m-test.example/");
    }

    public static String getIntegrationWebUrl() {
        return backendOr("http://m-integration.example/");
    }

    private static String backendOr(String url) {
        String backend = System.getProperty("zhidao.backend.url");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        return backend.endsWith("/") ? backend : backend + "/";
    }
}
