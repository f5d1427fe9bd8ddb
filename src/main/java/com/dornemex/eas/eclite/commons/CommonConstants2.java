/*
 * Builds the app's storage paths and the per-user database and contact keys. Static fields are set
 * in declaration order when the class loads, so imageDir uses the finished appDir, and the static
 * block creates the image folder at that time. The getters read the current Me user on every call,
 * so their paths and keys follow whichever user is signed in.
 */
package com.dornemex.eas.eclite.commons;

import android.content.Context;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.emp.storage.prefs.EmpConfig;
import com.galvonex.log.Logger2;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.security.MessageDigest;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

public class CommonConstants2 {

	/**
	 * Private app directory named yzjMsg, with a trailing separator; getUserDir and getDbDir nest
	 * per-user folders under it.
	 */
	public static String msgDir =ResourceUtils.getContext().getDir("yzjMsg", Context.MODE_PRIVATE).getPath()
			+File.separator;
	
	public static String appDir = EmpConfig.getInstance().getDataDir()+File.separator;
	public static String tempDir = null;
	public static String imageDir = appDir+"image";
	/** Where picked images, shared files and other content read from a URI are copied to. */
	public static String CACHE_PATH = appDir + "cache" + File.separator;
	public static String FILE_CACHE_PATH = appDir + "file" + File.separator;
	public static String TEMP_FILE_DIR = appDir + "temp" + File.separator;
	/** The app's data folder, wiped when all data is cleared at logout. */
	public static String LOGOUT_CLEAN_TARGET = appDir;

	static{
		File file=new File(imageDir);
		if(!file.exists()){
		    file.mkdirs();
        }
	}

	static EmpConfig appStorage = EmpConfig.getInstance();

	public static String getHeadersDir() {
		return appStorage.getDataDir() + File.separator + "headers"
				+ File.separator;
	}

	public static String getDbDir() {
		// Example: openId A and id B give msgDir + A/B/db/.
		return msgDir + Me.get().openId + File.separator + Me.get().id + File.separator
				+ "db" + File.separator;
	}

	public static String getDbKey() {
		String dbKey;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update((Me.get().openId + "@examplecorp").getBytes());
			byte[] m = md.digest();

			StringBuilder sb = new StringBuilder();
			// Each byte is written as one or two hex digits with no zero padding, so the string is
			// 16 to 32 characters long and substring(7, 16) always has enough characters to take 9
			// of them.
			for (byte b: m) {
				sb.append(Integer.toHexString(b & 0xFF));
			}
			dbKey = sb.toString().substring(7, 16);
			dbKey = dbKey.toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
			dbKey = Me.get().openId;
		}
		return dbKey;
	}

	public static String getContactKey() {
		String returnVal = null;
		try {
			String md5Val = Me.get().userId + "@examplecorp";
			// encodeHex pads every byte to two digits, giving 32 characters; the key is the 16
			// characters starting at index 7.
			returnVal = new String(Hex.encodeHex(DigestUtils.md5(md5Val))).substring(7, 23);
			returnVal = returnVal.toLowerCase();
			Logger2.i("[Contact加密Key] userId="+Me.get().userId.toLowerCase());
		} catch (Exception e) {
			Logger2.e("Contact加密Key", "生成失败, userId="+Me.get().userId, e);
			returnVal = Me.get().userId;
		}
		return returnVal;
	}

	/** The key that contact data sent to the server is encrypted with; the same as getContactKey. */
	public static String getEncryptKey() {
		return getContactKey();
	}

	public static String getUserDir() {
		return msgDir + Me.get().openId + File.separator;
	}
	
	public static String getBaseUrl() {
		// Drops the final character of the slash-terminated base URL.
		return PathUtils.getBaseUrlWithSlash().substring(0, PathUtils.getBaseUrlWithSlash().length()-1);
	}
}
