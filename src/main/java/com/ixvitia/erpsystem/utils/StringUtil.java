package com.ixvitia.erpsystem.utils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * 是否为整数: true exactly when Integer.parseInt takes the text.
	 */
	public static boolean isInteger(String text) {
		try {
			Integer.parseInt(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
