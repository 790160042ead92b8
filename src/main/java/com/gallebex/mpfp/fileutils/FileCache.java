package com.gallebex.mpfp.fileutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * class FileCache
 * 
 */
public class FileCache {

	/** Path of folder store cache files */
	private File mainDir;
	private File subDir;
	private File childDir;
	private boolean isUsingHashCode;
	public static final String FOLDER_NAME = "MPFP";
	public static final String imageTyp = "image";
	public static final String textTyp = "text";

	/**
	 * Files go under MPFP on external storage when mounted, else the app cache folder. With both
	 * names the layout is main/mainFolder/subFolder, with one name main/name, with none files sit
	 * in main.
	 */
	public FileCache(Context context, String mainFolderName, String subFolderName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			mainDir = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME);
		} else {
			mainDir = context.getCacheDir();
		}
		if (!mainDir.exists())
			mainDir.mkdirs();
		if (FileUtils.isValidString(mainFolderName) && FileUtils.isValidString(subFolderName)) {
			childDir = new File(mainDir, mainFolderName);
			if (!childDir.exists())
				childDir.mkdirs();
			subDir = new File(childDir, subFolderName);
			if (!subDir.exists())
				subDir.mkdirs();
		} else if (FileUtils.isValidString(mainFolderName)) {
			subDir = new File(mainDir, mainFolderName);
			if (!subDir.exists())
				subDir.mkdirs();
		} else if (FileUtils.isValidString(subFolderName)) {
			subDir = new File(mainDir, subFolderName);
			if (!subDir.exists())
				subDir.mkdirs();
		} else {
			subDir = mainDir;
		}
		// Set only for the image subfolder, case-insensitive; e.g. ImageLoader passes null and
		// "image", so its files go to MPFP/image.
		if (FileUtils.isValidString(subFolderName) && subFolderName.equalsIgnoreCase(imageTyp)) {
			isUsingHashCode = true;
		} else {
			isUsingHashCode = false;
		}
	}

	/**
	 * set InputStream as content for saved file
	 * 
	 * @param is
	 *            The InputStream.
	 * @param file
	 *            The saved file.
	 * @throws IOException
	 *             There are some error in write file.
	 */
	public void saveFile(InputStream is, File file) throws IOException {
		// Any old file is removed first; a failed create is swallowed, and the exists check below
		// then skips the write, leaving no file.
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
		} catch (IOException e) {
		}

		if (file.exists()) {
			OutputStream os = new FileOutputStream(file);
			// Copy errors are logged inside copyStream, not thrown, so a partial file can remain.
			FileUtils.copyStream(is, os);
			os.close();
		}
	}

	/**
	 * set byte[] array as content for saved file
	 * 
	 * @param byteArr
	 *            The byte[] array.
	 * @param file
	 *            The saved file.
	 * @throws IOException
	 *             There are some error in write file.
	 */
	public void saveFile(byte[] byteArr, File file) throws IOException {
		// Any old file is removed first; a failed create is swallowed, and the exists check below
		// then skips the write.
		if (file.exists())
			file.delete();
		try {
			file.createNewFile();
		} catch (IOException e) {
		}
		if (file.exists()) {
			OutputStream os = new FileOutputStream(file);
			// Write errors are dropped inside copyStream, so the file may be left empty.
			FileUtils.copyStream(byteArr, os);
			os.close();
		}
	}

	/**
	 * get the File with fileName's name
	 * 
	 * @param fileName
	 *            The name of the file that you are finding.
	 * @return The File with the matching file name.
	 */
	public File getFile(String fileName) {
		File file = new File(subDir, fileName);
		return file;
	}

	/**
	 * save a string to a file
	 * 
	 * @param fileName
	 *            The name of the saved file.
	 * @param data
	 *            The string to save.
	 * @throws IOException
	 *             There are some error in write file.
	 */
	public void saveTextFile(String fileName, String data) throws IOException {
		File file = getFile(fileName);
		InputStream is = FileUtils.stringToInputStream(data);
		saveFile(is, file);
	}

	/**
	 * get InputStream from the File with fileName's name
	 * 
	 * @param fileName
	 *            The name of the file that you are finding.
	 * @return The InputStream of the matching file name.
	 */
	public InputStream getTextFile(String fileName) {
		// Returns null when the file is missing or cannot be opened; the caller must close the
		// returned stream.
		File file = getFile(fileName);
		InputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (Exception ex) {
		}
		return is;
	}

	/**
	 * delete file with fileName
	 * 
	 * @param fileName
	 *            The name of the file that you want to delete.
	 */
	public void deleteFile(String fileName) {
		File file = getFile(fileName);
		if (file != null)
			file.delete();
	}

	/**
	 * delete all file cache in subDir
	 */
	public void clear() {
		// Only files are deleted; subfolders are emptied but kept.
		clearFile(subDir);
	}

	/**
	 * delete all files in a folder
	 * 
	 * @param file
	 *            The File object which reference for a folder
	 */
	private void clearFile(File file) {
		// listFiles gives null for a non-folder or on an I/O error, so the method stops quietly.
		File[] files = file.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			if (f != null)
				if (f.isDirectory()) {
					clearFile(f);
				} else {
					f.delete();
				}
		}
	}

	/**
	 * get Bitmap from the saved file or encoded {@link String}
	 * 
	 * @param base64Str
	 *            The encoded {@link String} which contain the data for bitmap.
	 * @param fileName
	 *            The name of the file that you finding.
	 * @param reqWidth
	 *            The maximum width of decoded bitmap.
	 * @param reqHeight
	 *            The maximum height of decoded bitmap.
	 * @param isSaveFile
	 * 				is saved to File after decoded.
	 * @return The Bitmap of the matching {@link String}.
	 */
	public Bitmap getBitmapFromBase64(String base64Str, String fileName, int reqWidth, int reqHeight, boolean isSaveFile) {
		// The cached file is tried first; only on a miss is base64Str used, as a URL when it
		// contains "http" anywhere, otherwise as Base64.
		File file = getFile(fileName);
		Bitmap bmp = FileUtils.decodeImageFile(file, reqWidth, reqHeight);
		if (bmp == null) {
			if (FileUtils.isValidString(base64Str)) {
				try {
					if (base64Str.contains("http")) {
						URL url = new URL(base64Str);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						// Both connect and read waits are capped at 30000 ms, that is 30 seconds.
						conn.setConnectTimeout(30000);
						conn.setReadTimeout(30000);
						conn.setInstanceFollowRedirects(true);
						try {
							InputStream is = conn.getInputStream();
							try {
								saveFile(is, file);
							} finally {
								is.close();
							}
						} finally {
							conn.disconnect();
						}
					} else {
						byte[] byteArr = Base64.decode(base64Str, Base64.DEFAULT);
						saveFile(byteArr, file);
					}
					// Decoding reads the saved file, so the file is written even when isSaveFile
					// is false and only deleted after decoding.
					bmp = FileUtils.decodeImageFile(file, reqWidth, reqHeight);
					if (!isSaveFile) {
						deleteFile(fileName);
					}
				} catch (Exception ex) {
					// Any network, Base64 or file error is logged here and the method returns
					// null.
					FileUtils.logE("getBitmapFromBase64 : " + ex.toString());
				}
			}
		}
		return bmp;
	}
}
