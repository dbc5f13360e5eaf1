package cache.hash;

import util.KeyHelper;
import util.NetworkUtils2;

/**
 * @description 固定key hash
 */
public class PathKeyHasher implements KeyHelper.KeyGenerator {

    @Override
    public int generateKey(String path, String fileName, boolean isDirectory) {
        if (isDirectory) {
            return NetworkUtils2.digest(NetworkUtils2.format("%sp%s@dir", path, fileName)).hashCode();
        } else {
            return NetworkUtils2.digest(NetworkUtils2.format("%sp%s", path, fileName)).hashCode();
        }
    }

    @Override
    public int convertKey(int key, String path, String fileName, boolean isDirectory) {
        // Ignores the old key and recomputes it from path, name and directory flag.
        return generateKey(path, fileName, isDirectory);
    }
}
