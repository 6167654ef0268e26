/*
 * Checks password matching in SctionCredentialsMatcher and the XXTEA string cipher. The stored
 * credential is made by the matcher's own encrypt from the password and the username, so only the
 * same password matches. XXTEA must round-trip mixed Chinese and ASCII text. It must throw
 * IllegalArgumentException for malformed cipher text and for a wrong key.
 */
package org.calnevan.security.shiro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.calnevan.security.encoding.XXTEA;
import org.junit.Test;

public class SctionCredentialsMatcherTest {

	@Test
	public void matchesOnlyTheRightPassword() {
		SctionCredentialsMatcher matcher = new SctionCredentialsMatcher();
		SimpleAuthenticationInfo info = new SimpleAuthenticationInfo("admin", matcher.encrypt("111", "admin"), "realm");
		assertTrue(matcher.doCredentialsMatch(new UsernamePasswordToken("admin", "111"), info));
		assertFalse(matcher.doCredentialsMatch(new UsernamePasswordToken("admin", "112"), info));
		// encrypt output is 32 characters long.
		assertEquals(32, matcher.encrypt("111", "admin").length());
	}

	@Test
	public void xxteaRoundTripAndBadInput() throws Exception {
		String secret = XXTEA.encrypt("密码 pass-1234", "key");
		assertEquals("密码 pass-1234", XXTEA.decrypt(secret, "key"));
		try {
			// Malformed cipher text must be rejected with an exception rather than decrypted.
			XXTEA.decrypt("7IWLdN8ZFlFEuSft+iF", "key");
			fail("bad cipher text");
		} catch (IllegalArgumentException e) {
			// 期望
		}
		try {
			XXTEA.decrypt(secret, "another key");
			fail("wrong key");
		} catch (IllegalArgumentException e) {
			// 期望：长度校验失败
		}
	}
}
