/*
 * Parses amount strings into BigDecimal, stripping spaces and thousands commas, then rounds
 * half-up or strips zeros to produce display strings or numbers, with a helper to add "#" to
 * server colors.
 */
package com.belriza.kpn.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额、数字格式化
 */
public class CommonUtils {

	/**
	 * 保留两位小数（四舍五入），如 "1234.5" -> "1234.50"，千分位逗号会去掉
	 */
	public static String get2DecimalValue(String value) {
		return toDecimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 保留两位小数（四舍五入），如 79.425 -> "79.43"
	 */
	public static String get2DecimalValue(double value) {
		// BigDecimal.valueOf works from Double.toString, so 79.425 rounds up to 79.43 instead of
		// being rounded from its slightly lower binary value.
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 四舍五入到两位小数的数值
	 */
	public static double getRound2DecimalValue(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 去掉多余的零，如 "1,000.00" -> "1000"，"100.50" -> "100.5"
	 */
	public static String getDecimalValu(String value) {
		BigDecimal decimal = toDecimal(value);
		// Zero returns "0" at once, so inputs such as "0.00" or "-0" never reach
		// stripTrailingZeros.
		if (decimal.signum() == 0) {
			return "0";
		}
		return decimal.stripTrailingZeros().toPlainString();
	}

	/**
	 * 保留一位小数，如 "5.00" -> "5.0"
	 */
	public static String getNumOne(String value) {
		return toDecimal(value).setScale(1, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 金额字符串转整数（舍去小数），如 "1,000.00" -> 1000，空串为 0
	 */
	public static int strtoInter(String value) {
		if (StringUtils.isEmpty(value)) {
			return 0;
		}
		// intValue drops the fraction toward zero, so "-1.9" gives -1 and "1,999.99" gives 1999.
		return toDecimal(value).intValue();
	}

	/**
	 * 服务端返回的颜色值补上 "#"，供 Color.parseColor 使用，如 "ff7a00" -> "#ff7a00"
	 */
	public static String colorstr(String color) {
		return color.startsWith("#") ? color : "#" + color;
	}

	/**
	 * Trims and removes every comma before parsing, so " 1,234.5 " becomes 1234.5; a null value or
	 * any other non-numeric text throws.
	 */
	private static BigDecimal toDecimal(String value) {
		return new BigDecimal(value.trim().replace(",", ""));
	}
}
