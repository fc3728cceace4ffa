/*
 * Checks the CommonUtils number and colour helpers against fixed inputs. The cases cover rounding
 * to two or one decimals, dropping thousands separators and trailing zeros, truncating a decimal
 * string to an int, and adding a leading hash to a colour only when it is missing.
 */
package com.belriza.kpn.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilsTest {

	@Test
	public void twoDecimalsRoundHalfUpAndDropGrouping() {
		assertEquals("1234.50", CommonUtils.get2DecimalValue("1234.5"));
		assertEquals("1000.00", CommonUtils.get2DecimalValue("1,000"));
		// The string is rounded half up on its written digits, so the third decimal 5 lifts 2.67
		// to 2.68.
		assertEquals("2.68", CommonUtils.get2DecimalValue("2.675"));
		// 按十进制写法进位，而不是按 2.675 的二进制近似值
		assertEquals("2.68", CommonUtils.get2DecimalValue(2.675));
		// As a double, 0.1 + 0.2 is 0.30000000000000004, so the expected text needs rounding to
		// two places.
		assertEquals("0.30", CommonUtils.get2DecimalValue(0.1 + 0.2));
		assertEquals(106.62, CommonUtils.getRound2DecimalValue(106.6187), 0);
		// The delta of zero demands the exact double 79.43, so 79.425 must round up.
		assertEquals(79.43, CommonUtils.getRound2DecimalValue(79.425), 0);
	}

	@Test
	public void decimalValueDropsTrailingZeros() {
		assertEquals("1000", CommonUtils.getDecimalValu("1,000.00"));
		assertEquals("100.5", CommonUtils.getDecimalValu("100.50"));
		assertEquals("0", CommonUtils.getDecimalValu("0.00"));
	}

	@Test
	public void oneDecimal() {
		assertEquals("5.0", CommonUtils.getNumOne("5.00"));
		assertEquals("12.6", CommonUtils.getNumOne("12.55"));
	}

	@Test
	public void strToIntTruncatesAndTreatsEmptyAsZero() {
		assertEquals(0, CommonUtils.strtoInter(""));
		assertEquals(1000, CommonUtils.strtoInter("1,000.00"));
		assertEquals(99, CommonUtils.strtoInter("99.99"));
	}

	@Test
	public void colorGetsHashPrefixOnce() {
		assertEquals("#ff7a00", CommonUtils.colorstr("ff7a00"));
		assertEquals("#ff7a00", CommonUtils.colorstr("#ff7a00"));
	}
}
