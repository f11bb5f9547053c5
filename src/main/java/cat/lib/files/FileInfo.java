/*
 * Takes a snapshot of a java.io.File's name, path, timestamp, size and type flags at construction,
 * so later getters never touch the file system; setters overwrite fields in memory only.
 */
package cat.lib.files;

import java.io.File;

public class FileInfo {

	private String fileName = null;
	private String filePath = null;
	private long lastModified = 0;
	private boolean isReadOnly = false;
	private boolean isDirectory = false;
	private boolean isFile = false;
	private boolean isHidden = false;
	private long fileSize = 0;
	
	public FileInfo(File file) {
		// A null file leaves every field at its default. If a query throws, fields set before it
		// keep their values and the rest stay default.
		if (file != null) {
			try {
				lastModified = file.lastModified();
				// Also true when the file does not exist, since canWrite then returns false.
				isReadOnly = !file.canWrite();
				fileName = file.getName();
				filePath = file.getPath();
				isDirectory = file.isDirectory();
				isFile = file.isFile();
				isHidden = file.isHidden();
				// length() gives 0 for a missing file and is unspecified for directories.
				fileSize = file.length();
			} catch (Exception ex) {}
		}
	}
	public String getFileName() {
		return fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public long getLastModified() {
		return lastModified;
	}
	public long getFileSize() {
		return fileSize;
	}
	public boolean isReadOnly() {
		return isReadOnly;
	}
	public boolean isDirectory() {
		return isDirectory;
	}
	public boolean isHidden() {
		return isHidden;
	}
	public boolean isFile() {
		return isFile;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	public void setIsReadOnly(boolean isReadOnly) {
		this.isReadOnly = isReadOnly;
	}
	public void setIsDirectory(boolean isDirectory) {
		this.isDirectory = isDirectory;
	}
	public void setIsHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}
	public void setIsFile(boolean isFile) {
		this.isFile = isFile;
	}
}
