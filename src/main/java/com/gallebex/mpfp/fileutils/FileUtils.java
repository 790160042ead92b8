package com.gallebex.mpfp.fileutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * class FileUtils
 * 
 */
public class FileUtils {

	private static final String logTag = "Mpfp FileUtils";
	private static final boolean isPrintLog = true;

	/**
	 * copy InputStream data
	 * 
	 * @param is
	 *            The InputStream to copy data.
	 * @param os
	 *            The output stream that will be written data.
	 */
	public static void copyStream(InputStream is, OutputStream os) {
		// Copies in 1024-byte chunks until end of stream. Errors are logged, not thrown, and
		// neither stream is closed here.
		try {
			byte[] buffer = new byte[1024];
			for (;;) {
				int count = is.read(buffer, 0, buffer.length);
				if (count == -1)
					break;
				os.write(buffer, 0, count);
			}
		} catch (Exception ex) {
			logE("FileUtils-copyStream() : " + ex.toString());
		}
	}

	/**
	 * copy bytes array data
	 * 
	 * @param byteArr
	 *            The bytes array to copy data.
	 * @param os
	 *            The output stream that will be written data.
	 * 
	 */
	public static void copyStream(byte[] byteArr, OutputStream os) {
		try {
			// Write errors are dropped without any log.
			os.write(byteArr);
		} catch (Exception ex) {
		}
	}

	/**
	 * get string from InputStream
	 * 
	 * @param is
	 *            The InputStream to get data.
	 * @return The string from data of inputstream.
	 */
	public static String inputStreamToString(InputStream is) {
		// Null input gives an empty string.
		String result = "";
		if (is != null) {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();

			try {
				// readLine strips line breaks and none are re-added, e.g. "a\nb" becomes "ab".
				while ((result = br.readLine()) != null) {
					sb.append(result);
				}
				br.close();
			} catch (IOException e) {
				logE("FileUtils-inputStreamToString() : " + e.toString());
			}
			// Runs even after a read error, so the text read so far is returned.
			result = sb.toString();
		} else {
			logE("InputStream is null");
		}
		return result;
	}

	/**
	 * get InputStream from String
	 * 
	 * @param str
	 *            The string to get InputStream.
	 * @return The InputStream from data of string.
	 */
	public static InputStream stringToInputStream(String str) {
		// UTF-8 is a standard charset in Java, so the platform-charset fallback is not expected to
		// run.
		InputStream is;
		try {
			is = new ByteArrayInputStream(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			logE("FileUtils-stringToInputStream() : " + e.toString());
			is = new ByteArrayInputStream(str.getBytes());
		}
		return is;
	}

	/**
	 * get mime type of file
	 * 
	 * @param fileName
	 *            The name of the file.
	 * @return The mime type of file.
	 */
	public static String getMimeType(String fileName) {
		// Without a dot, lastIndexOf gives -1 and the whole name is used as extension, e.g.
		// "a.pdf" looks up "pdf". Unknown extensions fall back to text/plain.
		String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		String mimeType = "text/plain";
		String typ = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
		if (typ != null) {
			mimeType = typ;
		}
		return mimeType;
	}

	/**
	 * get encoded {@link String} value from a photo with the file path
	 * 
	 * @param src
	 *            The path of file.
	 * @param maxX
	 *            The reference of maximum width of image.
	 * @param maxY
	 *            The reference of maximum height of image.
	 * @return The string encoded Base64 of the photo.
	 */
	public static String scaleImageToBase64(String src, int maxX, int maxY) {
		return FileUtils.encodeToBase64(scaleImageToByteArr(src, maxX, maxY));
	}

	/**
	 * decode a photo from the file path to byte[] array data
	 * 
	 * @param src
	 *            The path of file.
	 * @param maxX
	 *            The reference of maximum width of image.
	 * @param maxY
	 *            The reference of maximum height of image.
	 * @return The byte[] array of the photo.
	 */
	public static byte[] scaleImageToByteArr(String src, int maxX, int maxY) {
		logD("File Source : " + src + " - file not found");
		Bitmap bitmap = null;
		File file = new File(src);
		// A missing file leaves bitmap null, so the method returns null.
		if (file != null && file.exists()) {
			bitmap = FileUtils.decodeImageFile(file, maxX, maxY);
		} else {
			logE("File Source : " + src + " - file not found");
		}
		return bitmapToByteArr(bitmap);
	}

	/**
	 * get Bitmap object from an encoded {@link String}
	 * 
	 * @param encodedBase64
	 *            The encoded {@link String} representation.
	 * @return The decoded Bitmap.
	 */
	public static Bitmap base64ToBitmap(String encodedBase64) {
		return byteArrToBitmap(decodeToBase64(encodedBase64));
	}

	/**
	 * convert byte[] array to Bitmap object
	 * 
	 * @param arr
	 *            The byte[] array representation.
	 * @return The decoded Bitmap.
	 * 
	 */
	public static Bitmap byteArrToBitmap(byte[] arr) {
		Bitmap bitmap = null;
		if (arr != null && arr.length > 0) {
			// decodeByteArray returns null for data it cannot decode.
			bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length);
		} else {
			logD("byteArrToBitmap(byte[] arr) - byte array is null or its length is zero");
		}
		return bitmap;
	}

	/**
	 * Return encoded Base64 {@link String} value from byte[] array
	 * 
	 * @param arr
	 *            The byte[] array representation.
	 * @return The encoded Base64 {@link String}
	 */
	private static String encodeToBase64(byte[] arr) {
		String base64Str = null;
		if (arr != null && arr.length > 0) {
			// NO_WRAP keeps the output on one line with no line breaks.
			base64Str = Base64.encodeToString(arr, Base64.NO_WRAP);
		} else {
			logD("encodeToBase64(byte[] arr) - byte array is null or its length is zero");
		}
		return base64Str;
	}

	/**
	 * Return byte[] array from encoded Base64 {@link String}
	 * 
	 * @param encodedBase64
	 *            The encoded Base64 {@link String}.
	 * @return The byte[] array.
	 */
	private static byte[] decodeToBase64(String encodedBase64) {
		byte[] byteArr = null;
		if (encodedBase64 != null && encodedBase64.length() > 0) {
			// Malformed Base64 throws IllegalArgumentException to the caller.
			byteArr = Base64.decode(encodedBase64, Base64.NO_WRAP);
		} else {
			logD("decodeToBase64(String encodedBase64) - encodedBase64 is null or its length is zero");
		}
		return byteArr;
	}

	/**
	 * decode Bitmap object to byte[] array
	 * 
	 * @param bitmap
	 *            The Bitmap object.
	 * @return The byte[] array.
	 */
	private static byte[] bitmapToByteArr(Bitmap bitmap) {
		byte[] byteArr = null;
		if (bitmap != null) {
			ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();
			// JPEG at quality 100; any transparency is lost.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayBitmapStream);
			byteArr = byteArrayBitmapStream.toByteArray();
		} else {
			logD("bitmapToByteArr(Bitmap bitmap) - bitmap is null");
		}
		return byteArr;
	}

	/**
	 * decode a photo from the file to Bitmap object
	 * 
	 * @param file
	 *            The File object reference for photo.
	 * @param reqWidth
	 *            The reference of maximum width of image.
	 * @param reqHeight
	 *            The reference of maximum height of image.
	 * @return The decoded Bitmap of the photo.
	 */
	public static Bitmap decodeImageFile(File file, int reqWidth, int reqHeight) {
		// Reads the file twice: first bounds only, then the real decode at a sample size. Returns
		// null on any error.
		Bitmap bmp = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();

			// Decode file bounds only to retrieve original size
			options.inJustDecodeBounds = true;
			// With inJustDecodeBounds this returns no bitmap and only fills outWidth and
			// outHeight.
			FileInputStream boundsStream = new FileInputStream(file);
			try {
				BitmapFactory.decodeStream(boundsStream, null, options);
			} finally {
				boundsStream.close();
			}

			// Decode with options inSampleSize for actual size
			BitmapFactory.Options newOptions = new BitmapFactory.Options();
			newOptions.inSampleSize = FileUtils.calculateInSampleSize(options, reqWidth, reqHeight);
			FileInputStream imageStream = new FileInputStream(file);
			try {
				bmp = BitmapFactory.decodeStream(imageStream, null, newOptions);
			} finally {
				imageStream.close();
			}
		} catch (FileNotFoundException ex) {
			logE(ex.toString());
		} catch (Exception ex) {
			logE(ex.toString());
		}
		return bmp;
	}

	/**
	 * get size sample for decoding photo with restrictive maximum width and height
	 * 
	 * @param options
	 *            The Option object which containing original width and height of the photo.
	 * @param reqWidth
	 *            The maximum width of photo that allow after decoded.
	 * @param reqHeight
	 *            The maximum height of photo that allow after decoded.
	 * @return The expected sample size for decoding photo.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Takes the smaller rounded ratio, so one side may still exceed its bound. E.g. 2000x1000
		// with 500x500: width 4, height 2, sample 2, giving 1000x500.
		if (height > reqHeight || width > reqWidth) {
			// A zero bound makes its ratio Integer.MAX_VALUE, so the other ratio decides. A ratio
			// may round to 0, which the decoder treats as 1.
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = (heightRatio < widthRatio ? heightRatio : widthRatio);
		}
		return inSampleSize;
	}

	/**
	 * check if the string is valid or not
	 * 
	 * @param str
	 *            The string need to check.
	 * @return true if the string is valid string.
	 */
	public static boolean isValidString(String str) {
		// Whitespace-only strings count as invalid.
		return (str != null && str.trim().length() > 0);
	}

	/**
	 * check if the ArrayList is valid or not
	 * 
	 * @param arrayList
	 *            The ArrayList need to check.
	 * @return true if the ArrayList is not null and not empty.
	 */
	public static boolean isValidArrayList(ArrayList<?> arrayList) {
		return (arrayList != null && arrayList.size() > 0);
	}

	/**
	 * save a string to a private file of the application
	 * 
	 * @param context
	 *            The context owning the file.
	 * @param data
	 *            The string to write.
	 * @param fileName
	 *            The name of the file.
	 */
	public static void saveFilefromString(Context context, String data, String fileName) throws IOException {
		OutputStream os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
		try {
			os.write(data.getBytes("UTF-8"));
		} finally {
			os.close();
		}
	}

	/**
	 * read a private file of the application as string
	 * 
	 * @param fileName
	 *            The name of the file.
	 * @param context
	 *            The context owning the file.
	 * @return The content of the file.
	 */
	public static String readAFileAsString(String fileName, Context context) throws IOException {
		InputStream is = context.openFileInput(fileName);
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1) {
				bos.write(buffer, 0, count);
			}
			return bos.toString("UTF-8");
		} finally {
			is.close();
		}
	}

	/**
	 * check if a private file of the application exists
	 * 
	 * @param fileName
	 *            The name of the file.
	 * @param context
	 *            The context owning the file.
	 * @return true if the file exists.
	 */
	public static boolean fileExists(String fileName, Context context) {
		return context.getFileStreamPath(fileName).exists();
	}

	/**
	 * save error log
	 * 
	 * @param str
	 *            The string need to print in log.
	 */
	public static void logE(String str) {
		// isPrintLog is a constant true, so every call logs.
		if (isPrintLog) {
			Log.e(logTag, str);
		}
	}

	/**
	 * save information log
	 * 
	 * @param str
	 *            The string need to print in log.
	 */
	public static void logI(String str) {
		if (isPrintLog) {
			Log.i(logTag, str);
		}
	}

	/**
	 * save Debug log
	 * 
	 * @param str
	 *            The string need to print in log.
	 */
	public static void logD(String str) {
		if (isPrintLog) {
			Log.d(logTag, str);
		}
	}
}
