/*
 * Contract for naming a File and formatting an id from group and file ids.
 */
package app.naming;

import java.io.File;

public interface FileNamer {
	String buildFileName(File file);

	String formatId(int groupId, long fileId);
}
