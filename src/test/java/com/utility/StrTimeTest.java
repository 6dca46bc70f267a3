/*
 * Checks StrTime's player-time formatting from milliseconds: values are truncated, so 9999 ms
 * shows 00:09, and text that is not a number gives 00:00.
 */
package com.utility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StrTimeTest {

	@Test
	public void playerTimesAreMinutesAndSeconds() {
		assertEquals("02:05", StrTime.gettim(125000));
		assertEquals("00:09", StrTime.gettim(9999));
		assertEquals("02:05", StrTime.getTime("125000"));
		assertEquals("00:00", StrTime.getTime("not a number"));
		assertEquals("56", StrTime.getSecond(56999));
	}
}
