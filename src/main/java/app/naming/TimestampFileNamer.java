/*
 * Appends an underscore and current epoch milliseconds to the file's name; formatted ids keep only
 * the file id.
 */
package app.naming;

import java.io.File;

public class TimestampFileNamer implements FileNamer {
	@Override
	public String buildFileName(File file) {
		return file.getName() + "_" + System.currentTimeMillis();
	}

	@Override
	public String formatId(int groupId, long fileId) {
		return String.valueOf(fileId);
	}
}
