/*
 * Subclasses do the request and the delivery; this base holds no state and only fixes the
 * seven-argument signature.
 */
package app.search;

/**
 * Loads one page of the searched courses (with lecturers and recommendations) for a keyword and hands it to its view.
 */
public abstract class BaseCourseFetcher {

    public abstract void fetchCourses(String keyword, int totalCount, int channelId, int labelId, int sortType, int page, int pageSize);
}
