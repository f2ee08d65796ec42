/*
 * Throws an IllegalArgumentException with the given message and never returns normally.
 */
package com.welrolia.httpdownloadfile.okhttp.utils;

public class Exceptions {
	public static void illegalArgument(String msg) {
		throw new IllegalArgumentException(msg);
	}
}
