package com.ralvinix.om.locating.server;

import java.nio.charset.StandardCharsets;

import org.apache.commons.codec.digest.Md5Crypt;

/**
 * Password hashing for the PASSWD table.
 */
public class Crypto {

	/**
	 * @return the MD5-based crypt "$1$salt$hash" of the password
	 */
	public static String md5_crypt(String password, String salt) {
		// UTF-8 bytes keep the hash independent of the platform charset; the salt gets the "$1$"
		// prefix Md5Crypt needs.
		return Md5Crypt.md5Crypt(password.getBytes(StandardCharsets.UTF_8), "$1$" + salt);
	}
}
