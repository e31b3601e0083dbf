package com.prilania.grapeagency.utils;

/**
 * Standard Base64 on one line, for sending pictures as form fields.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		// NO_WRAP leaves out line breaks; padding is kept.
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
