/*
 * Singleton over native routines that encrypt and decrypt HTTP payloads, messages, control data
 * and tokens, and encrypt DB and user passwords. The static block resolves the environment first
 * and loads the production or staging native library, so CommUtilsEnv.isPrd at first class use
 * decides which library backs every native method.
 */
package com.oppo.im;

import android.util.Log;

public class IMSecurity {
	static {

		CommUtilsEnv.initEnv();

		if (CommUtilsEnv.isPrd) {
			System.loadLibrary("imsecurityPrd");
		} else {
			Log.d("im-se", "stg");
			System.loadLibrary("imsecurity");
		}
	}
	private static IMSecurity mInstance;

	public void IMSecurity() {
	}

	/**
	 * The class lock ensures concurrent callers share one instance.
	 */
	public static IMSecurity getInstance() {
		synchronized (IMSecurity.class) {
			if (mInstance == null) {
				mInstance = new IMSecurity();
			}
		}
		return mInstance;
	}

	/**
	 * 加密http请求参数
	 */
	public native byte[] encryptHttpPayload(byte[] data, byte[] sessionKey);

	/**
	 * 解密http返回数据
	 */
	public native byte[] decryptHttpPayload(byte[] data);

	public native byte[] encryptMessage(byte[] data);

	public native byte[] decryptMessage(byte[] data);

	public native byte[] encryptControl(byte[] data);

	public native byte[] decryptControl(byte[] data);

	/**
	 * 解密token密文
	 */
	public native byte[] decryptToken(byte[] data);
	
	/**
	 * 加密DB密码
	 */
	public native byte[] encryptDBPass(byte[] data);
	
	public native byte[] encryptPassword(byte[] data);

}
