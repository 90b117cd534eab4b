/*
 * Random passwords drawn with SecureRandom from lowercase letters and digits.
 */
package com.nd.commplatform.util;

import java.security.SecureRandom;

/**
 * Text helpers.
 */
public class StringUtils {
	private static final String LETTERS = "abcdefghijklmnopqrstuvwxyz";
	private static final String DIGITS = "0123456789";

	/**
	 * 8 lowercase letters and digits, at least one of each.
	 */
	public static String createRandomPassword() {
		SecureRandom random = new SecureRandom();
		String all = LETTERS + DIGITS;
		char[] pwd = new char[8];
		for (int i = 0; i < pwd.length; i++) {
			pwd[i] = all.charAt(random.nextInt(all.length()));
		}
		int letterAt = random.nextInt(8);
		// Adding 1 to 7 to letterAt modulo 8 never lands on letterAt, e.g. letterAt 6 and nextInt
		// 3 give (6+1+3)%8 = 2, so the forced letter and digit never overwrite each other.
		int digitAt = (letterAt + 1 + random.nextInt(7)) % 8;
		pwd[letterAt] = LETTERS.charAt(random.nextInt(LETTERS.length()));
		pwd[digitAt] = DIGITS.charAt(random.nextInt(DIGITS.length()));
		return new String(pwd);
	}
}
