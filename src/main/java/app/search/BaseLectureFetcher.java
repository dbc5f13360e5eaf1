/*
 * A stateless base; subclasses supply the request behind fetchLectures.
 */
package app.search;

/**
 * Loads one page of the searched lecturers for a keyword and hands it to its view.
 */
public abstract class BaseLectureFetcher {

    public abstract void fetchLectures(String keyword, int sortType, int page, int pageSize);
}
