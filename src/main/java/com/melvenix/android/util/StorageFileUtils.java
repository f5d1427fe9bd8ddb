/*
 * Resolves the app's storage directories and computes MD5-based names and file checksums. Loading
 * the class runs initPaths, which creates a "Voices" directory under the app root if needed and
 * sets voicePath and cachePath; baseDirPath is the root path itself. toMd5Name hashes a string via
 * getMD5. getFileMd5 streams a file through MessageDigest and feeds isFileMd5Equal.
 */
package com.melvenix.android.util;

import android.content.Context;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.common.util.AppDirectories;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;

public class StorageFileUtils {
	private static class DirHolder {
		private static File getOrCreateDir(Context context, String name) {
			File file = new File(AppDirectories.getRootDir(context), name);
			if (!file.exists())
				file.mkdirs();
			return file;
		}
	}



	static {
		initPaths();
	}

	public static void initPaths() {
		voicePath = getSubDirPath("Voices");
		cachePath = LocalFileUtils.getLocalFileDir(MelvenixApplication.getContext());
	}

	static String getSubDirPath(String name) {
		// The returned path ends with File.separator, so a file name can be appended directly.
		return DirHolder.getOrCreateDir(ResourceUtils.getAppContext(), name).getAbsolutePath() + File.separator;
	}

	/**
	 * These two fields have no initializer, so the values set by the earlier static block survive
	 * class initialization; calling initPaths again refreshes them.
	 */
	public static String voicePath,cachePath;

	public static String baseDirPath = AppDirectories.getRootDir(ResourceUtils.getAppContext()).getAbsolutePath() + File.separator;

	public static String toMd5Name(String s) {
		byte[] md5 = getMD5(s.getBytes());
		// The 16 digest bytes are read as a signed number, made positive, then written in base 36
		// with no padding, so names vary in length up to 25 characters.
		BigInteger bi = new BigInteger(md5);
		String md5Name = bi.abs().toString(36);
		return md5Name;
	}
	

	/**
	 * get Md5 string
	 * 
	 * @param input
	 * 
	 * @return
	 */
	private static byte[] getMD5(byte[] input) {
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(input);
			byte[] output = messageDigest.digest();
			return output;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		// null is returned only when MD5 is not available.
		return null;
	}

	public static boolean isFileExist(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}

	public static boolean isFileMd5Equal(String filePath, String MD5) {
		String fileMd5 = getFileMd5(filePath);
		return StringUtils.equalsIgnoreCase(fileMd5, MD5);
	}

	public static String getFileMd5(String filePath) {
		File f = new File(filePath);
		// A missing file, or any error while reading, gives an empty string instead of a checksum.
		if(!f.exists()) {
			return "";
		}
		MessageDigest digest;
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			byte[] buffer = new byte[1024];
			digest = MessageDigest.getInstance("MD5");
			int bytesread = 0;
			while (bytesread != -1) {
				bytesread = in.read(buffer);
				// read returns -1 at end of stream and may return 0, so only positive counts are
				// hashed.
				if (bytesread > 0) {
					digest.update(buffer, 0, bytesread);
				}
			}
			return bytesToHex(digest.digest());
		} catch (Exception e) {
			return "";
		} finally {
			IOUtils.closeQuietly(in);
		}
	}

	private static String bytesToHex(byte[] bytes) {
		String result = "";
		for (int i = 0; i < bytes.length; i++) {
			// Adding 0x100 forces three hex digits and dropping the first keeps two with a leading
			// zero: byte 0x0A gives 266, "10a", then "0a".
			result += Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result.toUpperCase();
	}

	public static String getFileExtension(String filename) {
		if (filename == null || filename.length() <= 0)
			return null;

		int dotIndex = filename.lastIndexOf('.');
		// No dot or a trailing dot gives null; "a.tar.gz" gives "gz" and ".bashrc" gives "bashrc".
		if (dotIndex <= -1 || dotIndex >= filename.length() - 1)
			return null;

		return filename.substring(dotIndex + 1);
	}
}
