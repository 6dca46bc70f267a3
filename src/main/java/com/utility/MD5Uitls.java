/*
 * Hashes text into a 32-character lowercase hex MD5 string.
 */
package com.utility;

import java.security.MessageDigest;

public class MD5Uitls {

	/**
	 * Hex MD5 of the UTF-8 bytes.
	 */
	public static String encode(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Formatting a Byte with %02x prints it unsigned, so -1 becomes "ff" and every
				// byte gives exactly two digits.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
