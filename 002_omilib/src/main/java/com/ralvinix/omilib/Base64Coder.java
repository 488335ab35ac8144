package com.ralvinix.omilib;

import java.util.Base64;

/** Standard Base64 (with padding) of RSA cipher texts and file transfer chunks. */
public class Base64Coder {

	public static char[] encode(byte[] in) {
		return encode(in, in.length);
	}

	/** Encodes the first len bytes of in. */
	public static char[] encode(byte[] in, int len) {
		// Copies only when len is shorter than the array, so a full array is encoded as it is.
		byte[] part = len == in.length ? in : java.util.Arrays.copyOf(in, len);
		return Base64.getEncoder().encodeToString(part).toCharArray();
	}

	public static byte[] decode(String s) {
		return Base64.getDecoder().decode(s);
	}
}
