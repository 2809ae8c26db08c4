package com.ixvitia.erpsystem.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

	/**
	 * 按格式输出日期, e.g. format(date, "yyyy-MM-dd")
	 */
	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 读取日期文本: "yyyy-MM-dd HH:mm:ss", or "yyyy-MM-dd" alone; null when it is neither.
	 */
	public static Date getDate(String text) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
		} catch (ParseException e) {
			try {
				return new SimpleDateFormat("yyyy-MM-dd").parse(text);
			} catch (ParseException e2) {
				return null;
			}
		}
	}
}
