package refreshkit;

/**
 * What RefreshLayout tells its load-more footer (DefaultLoadFooter): loading, done, no more rows.
 */
public interface SampleInfoCallback {

    void onLoading();

    void complete();

    void onLoadEnd();
}
