/*
 * Checks StringUtils.StringCast on primitive, boxed, BigDecimal and date types. Bad input must
 * make StringCast throw IllegalArgumentException and DateUtils.StringAutoCast throw
 * ParseException. ClassPathScanHandler must find EchoController when given its own package with
 * the flag false and the parent org.calnevan with the flag true.
 */
package org.calnevan.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.calnevan.sample.EchoController;
import org.junit.Test;

public class UtilsTest {

	@Test
	public void stringCastConvertsRequestValues() throws Exception {
		assertEquals(7, StringUtils.StringCast("7", int.class));
		assertEquals(Long.valueOf(8), StringUtils.StringCast("8", Long.class));
		assertEquals(Boolean.TRUE, StringUtils.StringCast("true", boolean.class));
		assertEquals(new BigDecimal("1.50"), StringUtils.StringCast("1.50", BigDecimal.class));
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// A slash-separated value without seconds parses with seconds at zero, so "2024/03/04
		// 05:06" formats as "2024-03-04 05:06:00".
		assertEquals("2024-03-04 05:06:00", f.format((Date) StringUtils.StringCast("2024/03/04 05:06", Date.class)));
		assertEquals("2024-03-04 05:06:07", f.format((Timestamp) StringUtils.StringCast("2024-03-04 05:06:07", Timestamp.class)));
		assertEquals("2024-03-04", StringUtils.StringCast("2024-03-04", java.sql.Date.class).toString());
	}

	@Test
	public void badValuesThrowWhatBeansManagerCatches() throws Exception {
		// Both a non-numeric int and an array type must raise IllegalArgumentException; if none is
		// thrown, fail reports the type's name.
		for (Class<?> type : new Class<?>[] { int.class, Object[].class }) {
			try {
				StringUtils.StringCast("abc", type);
				fail(type.getName());
			} catch (IllegalArgumentException e) {
				// 期望
			}
		}
		// Month 13, trailing text after a valid date, and a plain word must each raise
		// ParseException, so an out-of-range month is rejected rather than rolled over.
		for (String bad : new String[] { "2024-13-01", "2024-01-01 xx", "tomorrow" }) {
			try {
				DateUtils.StringAutoCast(bad);
				fail(bad);
			} catch (ParseException e) {
				// 期望
			}
		}
	}

	@Test
	public void scanFindsControllerInPackage() {
		assertTrue(new ClassPathScanHandler().getPackageAllClasses("org.calnevan.sample", false).contains(EchoController.class));
		assertTrue(new ClassPathScanHandler().getPackageAllClasses("org.calnevan", true).contains(EchoController.class));
	}
}
