package cache.clean;

/**
 * A rule for which files of a cache or log folder are deleted.
 */
public interface FileCleaner {

    /** Deletes the files of the folder at dir that the rule no longer keeps. */
    void clean(String dir);
}
