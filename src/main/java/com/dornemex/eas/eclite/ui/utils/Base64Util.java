/*
 * Encodes bytes to standard Base64 with '=' padding and CRLF line breaks, and decodes such text
 * back into bytes. encode builds a fresh buffer through encodeTo, which can also append any slice
 * to a caller's StringBuffer, and looks up output characters in ALPHABET. decode collects
 * decodeTo's output in memory, and decodeTo maps each character to its 6-bit value through
 * decodeChar.
 */
package com.dornemex.eas.eclite.ui.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Base64Util {

	public static String encode(byte[] ba) {
		return encodeTo(ba, 0, ba.length, null).toString();
	}
	
	public static StringBuffer encodeTo(byte[] ba, int offset, int length, StringBuffer sb) {
		// The capacity is only a size hint of 1.5 times the whole array, not just the slice.
		if (sb == null) sb = new StringBuffer(ba.length * 3 / 2);
				
		int left = offset;
		int groups = 0;
		// Consumes whole 3-byte groups while at least three bytes remain in the slice; for a
		// length of 7 it runs twice and leaves one byte for the '==' branch.
		while (left <= offset + length - 3) {
			// 3 bytes to 1 int
			int d = ((ba[left] & 0xFF) << 16) | ((ba[left + 1] & 0xFF) << 8) | (ba[left + 2] & 0xFF);

			sb.append(ALPHABET[(d >> 18) & 0x3F]);
			sb.append(ALPHABET[(d >> 12) & 0x3F]);
			sb.append(ALPHABET[(d >> 6) & 0x3F]);
			sb.append(ALPHABET[d & 0x3F]);
			left += 3;

			// line break after every 15 groups (60 chars)
			if (groups >= 14) {
				sb.append("\r\n");
				groups = 0;
			}
			else {
				groups++;
			}
		}

		// With exactly two trailing bytes, 16 bits become three characters plus one '='; with no
		// trailing bytes neither branch appends anything.
		if (left == offset+length - 2) {
			int d = ((ba[left] & 0xFF) << 16) | ((ba[left + 1] & 0xFF) << 8);
			sb.append(ALPHABET[(d >> 18) & 0x3F]);
			sb.append(ALPHABET[(d >> 12) & 0x3F]);
			sb.append(ALPHABET[(d >> 6) & 0x3F]);
			sb.append("=");
		}
		else if (left == offset+length - 1) {
			int d = ((ba[left] & 0xFF) << 16);
			sb.append(ALPHABET[(d >> 18) & 0x3F]);
			sb.append(ALPHABET[(d >> 12) & 0x3F]);
			sb.append("==");
		}

		return sb;
	}

	/**
	 * Returns the 6-bit value of a Base64 character. '=' counts as 0 so a padded group can still
	 * be summed, and any other character, including whitespace inside a group, throws
	 * RuntimeException.
	 */
	static int decodeChar(char a) {
		if (a >= 'A' && a <= 'Z') {
			return a - (int) 'A';
		}
		else if (a >= 'a' && a <= 'z') {
			return a - (int) 'a' + 26;
		}
		else if (a >= '0' && a <= '9') {
			return a - (int) '0' + 26 + 26;
		}
		else if (a == '+') {
			return 62;
		}
		else if (a == '/') {
			return 63;
		}
		else if (a == '=') {
			return 0;
		}
		else {
			throw new RuntimeException("unexpected code: " + a);
		}
	}

	public static byte[] decode(String s) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			decodeTo(s, baos);
		}
		catch (IOException e) {
			throw new RuntimeException();
		}

		return baos.toByteArray();
	}

	public static void decodeTo(String s, OutputStream baos) throws IOException {
		int length = s.length();
		int i = 0;
		while (true) {
			// skip whitespace between 4-char groups
			while (i < length && s.charAt(i) <= ' ') {
				i++;
			}
			if (i == length) {
				return;
			}

			// Reads four characters at once, so text whose length after skipped whitespace is not
			// a multiple of 4 throws StringIndexOutOfBoundsException.
			int pad = (decodeChar(s.charAt(i)) << 18) + (decodeChar(s.charAt(i + 1)) << 12)
					+ (decodeChar(s.charAt(i + 2)) << 6) + decodeChar(s.charAt(i + 3));

			baos.write((pad >> 16) & 0xFF);
			// '=' in the third position means the group held one byte (xx==), so decoding ends
			// here and anything after the padded group is ignored.
			if (s.charAt(i + 2) == '=') {
				return;
			}
			baos.write((pad >> 8) & 0xFF);
			// '=' in the fourth position means two data bytes.
			if (s.charAt(i + 3) == '=') {
				return;
			}
			baos.write(pad & 0xFF);
			i += 4;
		}
	}


	static final char[] ALPHABET;

	static {
		final String alpha = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
		ALPHABET = alpha.toCharArray();
	}

}
