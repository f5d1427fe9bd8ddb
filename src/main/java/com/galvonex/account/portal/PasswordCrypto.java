/*
 * Encrypts a password with DesUtil, keyed by the mobile value, and returns the encrypted bytes as
 * Base64 text.
 */
package com.galvonex.account.portal;

import com.dornemex.eas.eclite.ui.utils.DesUtil;

import org.apache.commons.codec.binary.Base64;

public class PasswordCrypto {
	public static String encrypt(String mobile, String password) throws Exception {
		try {
			// A null password is treated as empty, so it is still encrypted rather than failing.
			if (password == null) password = "";
			byte[] encrypted = DesUtil.desEncrypt(password.getBytes("UTF-8"), mobile);
			byte[] encoded = Base64.encodeBase64(encrypted);
			return new String(encoded, "UTF-8");
		} catch (Exception e) {
			throw e;
		}
	}
}
