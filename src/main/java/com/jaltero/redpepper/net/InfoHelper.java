/*
 * Offers one text check, where trimming makes whitespace-only strings count as blank.
 */
package com.jaltero.redpepper.net;

public class InfoHelper {
	/**
	 * True for null, empty or whitespace-only text.
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
