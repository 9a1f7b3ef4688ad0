package com.ralsavia.reader.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import junit.framework.Assert;

import com.ralsavia.reader.util.cache.CacheManager;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.util.debug.Preconditions;

/**
 * This class provides helper methods for file operations of Ralsavia.
 *
 */
public class FileHelper {

	private final Context context;

	public FileHelper(Context context) {
		this.context = context;
	}

	/**
	 * Reads one byte at a time and maps each byte 0–255 to the char with the same code, so a
	 * two-byte UTF-8 character such as é comes back as two chars.
	 */
	public String readAll2(File file) throws IOException {		  
	    FileInputStream is = new java.io.FileInputStream(file);
		if (is == null)
			throw new IllegalArgumentException(
					"readAll() was passed a null stream!");
		StringBuilder sb = new StringBuilder();
		try {
			for (int c = is.read(); c >= 0; c = is.read()) {
				sb.append((char) c);
			}
		} finally {
			is.close();
		}
		String retVal = sb.toString();
		return retVal;
	}
	
	/**
	 * Returns a file object referenced to a file inside a directory
	 * @param dir
	 * @param fileName
	 * @return
	 */
	public File getFile(String dir, String fileName) {
		return getFileInDir(dir, fileName);
	}

	public File getFileInDir(String dir, String fileName) {
		// getDir creates the directory on first use; on Android it appears as "app_" plus the
		// given name, private to this app.
		File appDirectory = context.getDir(dir, Context.MODE_PRIVATE);
		File newFile = new File(appDirectory, fileName);
		return newFile;
	}

	/**
	 * Writes a String in a file inside an app directory
	 * @param content
	 * @param folder
	 * @param fileName
	 */
	public void write(String content, String folder, String fileName) {
		writeStringToAppDir(content, folder, fileName);
	}

	public void writeStringToAppDir(String content, String folder, String fileName) {
		File newFile = getFileInDir(folder, fileName);
		writeStringToFile(content, newFile);
	}

	/**
	 * Writes string to a file
	 * @param content
	 * @param file
	 */
	public void writeStringToFile(String content, File file) {
		// An existing file is overwritten. Failures are only logged, so callers get no signal that
		// nothing was written.
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
		// getBytes uses the platform default charset.
		fos.write(content.getBytes());
		} catch (Exception e) {
			Log.w("Ralsavia", "PPFileHelper.writeContentsOfStringToFile() - an error occurred writing file", e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					Log.w("Ralsavia", "PPFileHelper.writeContentsOfStringToFile() - an error occurred closing file", e);
				}
			}
		}
	}

	/**
	 * Copies files
	 * @param oldPath
	 * @param newPath
	 * @return the path of the copy, or an empty string on error
	 */
	public String copyFile(String oldPath, File newPath) {
		File oldFile = new File(oldPath);
		String newFile = copyFileContents(oldFile, newPath);
		return newFile;
	}

	/**
	 * Unzip maximum length, in kilobytes
	 */
	private static final long UNZIP_MAX_LENGTH = 2L * 1024L * 1024L;
	
	/**
	 * Unzips an archive into a directory
	 * @param destinationDir directory to extract into
	 * @param compressedFile archive to extract
	 * @param infoFile file info copied next to the extracted directory
	 * @param delete whether the archive is deleted afterwards
	 * @return the extracted directory, or null on error
	 */
	public File unzipFile(String destinationDir, File compressedFile, File infoFile, boolean delete)  {
		
		CacheManager cm = CacheManager.getInstance();
				
		File extractionFile;
		long totalSize = 0;
		int numberOfFiles = 0;
		long start = System.currentTimeMillis();
		ZipInputStream zipFile = null;
		try {
			
			//open the compressed file
			zipFile = new ZipInputStream(cm.openStream(compressedFile.getAbsolutePath()));
			
			Assert.assertNotNull(zipFile);

			ZipEntry zipEntry;
			while ((zipEntry = zipFile.getNextEntry()) != null) {
				// Directory entries are skipped; only file entries are written.
				if (zipEntry.isDirectory()) {
					continue;
				}
				String entryName = zipEntry.getName();
				File entryFile = new File(destinationDir + "/" + entryName);
				// The canonical path returned here becomes the write target, so an entry whose
				// ".." segments or symlinks resolve outside destinationDir aborts the whole
				// extraction.
				entryName = checkInsideDir(entryFile.getAbsolutePath(), destinationDir);

				//uncompress into this directory
				AppUtils.writeStreamToFile(zipFile, entryName);
				
				// Integer division per file: a 1500-byte entry adds 1 K, and anything under 1024
				// bytes adds 0.
				totalSize += new File(entryName).length() / 1024L;
				
				numberOfFiles++;
				// Sizes are summed in kilobytes, so the cap of 2 * 1024 * 1024 K is 2,097,152 K (2
				// GB). The check follows the write, so the entry that crosses the cap is already
				// on disk when extraction stops.
				if (totalSize > UNZIP_MAX_LENGTH) {
		            throw new IllegalStateException("Too much space allocated.");
				}
			}

			Log.i("Ralsavia", "PPFileHelper.unzipFile - " + compressedFile.getName() + ", unzipped " + numberOfFiles + " files, " 
								+ totalSize + " K, " + (System.currentTimeMillis()-start) + "ms");
			
			//write the file info
			if(infoFile.exists()) {
				// The info copy goes beside the extracted directory, not inside it.
				String newInfoPath = destinationDir+".ppfileinfo";
				copyFile(infoFile.getAbsolutePath(), new File(newInfoPath));
			}
			
			//cleanup
			if (delete) {
				// The archive is removed only after every entry was extracted; on any exception it
				// is kept.
				compressedFile.delete();
			}
			extractionFile = new File(destinationDir);

		} catch (Exception e) {
			// Every failure ends here, including the size cap and an out-of-directory entry. Files
			// already extracted stay in place and null is returned.
			Log.e("Ralsavia", "PPFileHelper.unzipFile - error during unzipping: ", e);
            extractionFile = null;
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					Log.w("Ralsavia", "PPFileHelper.unzipFile - error closing archive: ", e);
				}
			}
		}
		return extractionFile;
	}
	
	/**
	 * Both paths are made canonical before the prefix comparison, so "." and ".." segments and
	 * symlinks are resolved first.
	 */
	private String checkInsideDir(String fileCanonicalPath, String targetDirCanonicalPath) throws IOException {
		String newFileCanonicalPath = new File(fileCanonicalPath).getCanonicalPath();
		String targetDirCanonical = new File(targetDirCanonicalPath).getCanonicalPath();

		if (!newFileCanonicalPath.startsWith(targetDirCanonical + File.separator)) {
		  throw new IllegalStateException("File is outside extraction target directory.");
		}
		return newFileCanonicalPath;
	}
	
	/**
	 * Copies the content of the first file into the second file. This method is recursive, if files are folders
	 * @param sourceFile
	 * @param destinationFile
	 */
	public void copyRecursive(final File sourceFile, final File destinationFile) {
		if (sourceFile.isDirectory()) {
			if (!destinationFile.exists()) {
				// Missing destination directories are created, parents included.
				destinationFile.mkdirs();
			}

			String[] children = sourceFile.list();
			for (String child : children) {
				copyRecursive(new File(sourceFile, child),
						new File(destinationFile, child));
			}
		} else {
			copyFileContents(sourceFile, destinationFile);
		}
	}

	/**
	 * Moves a file to another location
	 * @param file
	 * @param destination
	 */
	public void moveFile(File file, File destination) {
		// Not atomic: the source is deleted once copyRecursive has written the whole file; after a
		// failed copy it stays.
		copyRecursive(file, destination);
		if (destination.length() == file.length())
			deleteRecursive(file.getAbsolutePath());
	}

	/**
	 * Deletes files and folders
	 * @param dirPath
	 */
	public void deleteRecursive(String dirPath) {
		File dir = new File(dirPath);
		if (dir.exists()) {
			if (!dir.isDirectory()) {
				Preconditions.checkCondition(dir.delete(),
						"PPUtilities.deleteFiles - " + dirPath);
			} else {
				// Children go first because File.delete fails on a non-empty directory.
				String[] children = dir.list();
				for (String child : children) {
					deleteRecursive(new File(dirPath, child).getAbsolutePath());
				}
				Preconditions.checkCondition(dir.delete(),
						"PPUtilities.deleteFiles - " + dirPath + " (dir)");
			}
		}
	}
	
	private String copyFileContents(File fileIn, File fileOut) {
		String copiedFile = "";
		try {
			
			//open the stream
			InputStream is = new FileInputStream(fileIn);
			
			try {
				//copy the stream to file
				AppUtils.writeStreamToFile(is, fileOut.getAbsolutePath());
			} finally {
				is.close();
			}
			
			copiedFile = fileOut.getAbsolutePath();
		} catch (IOException ioex) {
			Logger.error("PPFileHelper.copyFile - Exception copying file: " + ioex.getMessage());
		}
		// This check also runs after a caught IOException; the return value then stays "".
		Preconditions.checkCondition(fileOut.exists(),
				"Error copying file, the destination does not exists");
		return copiedFile;

	}
}
