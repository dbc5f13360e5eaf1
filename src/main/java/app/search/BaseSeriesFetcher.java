/*
 * A stateless base that fixes only the signature, a keyword and paging, for subclasses to
 * implement.
 */
package app.search;

/**
 * Loads one page of the searched course series for a keyword and hands it to its view.
 */
public abstract class BaseSeriesFetcher {

    public abstract void fetchSeries(String keyword, int page, int pageSize);
}
