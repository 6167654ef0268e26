/*
 * Runs CaptchaServlet against mock objects. It checks that the servlet writes a PNG and stores the
 * challenge text in the session under the session id plus "_captcha". A wrong answer fails and
 * also uses up the stored text, so the right answer fails afterwards. A new image allows one
 * success, ignoring surrounding spaces, after which the same text fails. A session that never
 * requested an image rejects even the literal string "null".
 */
package org.calnevan.security.captcha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.servlet.http.HttpSession;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;

public class CaptchaServletTest {

	@Test
	public void writesPngAndValidatesTheStoredText() throws Exception {
		CaptchaServlet servlet = new CaptchaServlet();
		servlet.init(new MockServletConfig());
		MockHttpServletRequest request = new MockHttpServletRequest("GET", "/captcha");
		MockHttpServletResponse response = new MockHttpServletResponse();
		servlet.service(request, response);

		assertEquals("image/png", response.getContentType());
		byte[] png = Arrays.copyOf(response.getContentAsByteArray(), 4);
		// The first four bytes must be the PNG file signature.
		assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, png);
		HttpSession session = request.getSession();
		String text = (String) session.getAttribute(session.getId() + "_captcha");
		assertTrue(text.length() > 0);
		// A wrong answer also discards the stored text.
		assertFalse(CaptchaServlet.validate(session, text + "x"));
		// 验证一次即作废
		assertFalse(CaptchaServlet.validate(session, text));

		// Reusing the same request keeps the same session, so the new text replaces the old one
		// there.
		servlet.service(request, new MockHttpServletResponse());
		text = (String) session.getAttribute(session.getId() + "_captcha");
		// Leading and trailing spaces around the answer are ignored.
		assertTrue(CaptchaServlet.validate(session, " " + text + " "));
		assertFalse(CaptchaServlet.validate(session, text));
		// 未取过验证码的会话
		assertFalse(CaptchaServlet.validate(new MockHttpServletRequest().getSession(), "null"));
	}
}
