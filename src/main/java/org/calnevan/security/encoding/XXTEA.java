/*
 * Encrypts strings with XXTEA. Encryption packs the UTF-8 bytes into little-endian ints plus one
 * int holding the byte count, runs the block cipher and Base64-encodes the result. Decryption
 * reverses these steps and checks the stored byte count to detect a bad key or ciphertext. A key
 * longer than 16 bytes is cut to 16.
 */
package org.calnevan.security.encoding;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * XXTEA加解密：UTF-8字节加密后以Base64输出，密钥取UTF-8字节补零到128位
 */
public class XXTEA {

	private static final int DELTA = 0x9E3779B9;

	public static String encrypt(String data, String key) {
		// "abcde" is 5 bytes, giving 2 data ints plus a length int: 3 ints.
		int[] v = toIntArray(data.getBytes(StandardCharsets.UTF_8), true);
		encrypt(v, toIntArray(fixKey(key), false));
		return Base64.getEncoder().encodeToString(toByteArray(v, false));
	}

	public static String decrypt(String data, String key) throws Exception {
		byte[] bytes = Base64.getDecoder().decode(data);
		// Ciphertext must decode to whole ints; an empty result is rejected too.
		if (bytes.length == 0 || bytes.length % 4 != 0) {
			throw new IllegalArgumentException("密文长度错误");
		}
		int[] v = toIntArray(bytes, false);
		decrypt(v, toIntArray(fixKey(key), false));
		return new String(toByteArray(v, true), StandardCharsets.UTF_8);
	}

	private static int mx(int sum, int y, int z, int p, int e, int[] k) {
		return (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (sum ^ y) + (k[p & 3 ^ e] ^ z);
	}

	private static void encrypt(int[] v, int[] k) {
		int n = v.length - 1;
		// A single int is left unchanged; an empty string encrypts to just its zero length int.
		if (n < 1) {
			return;
		}
		int z = v[n], y, sum = 0;
		// Rounds are 6 + 52 / (n + 1); with 3 ints that is 6 + 17 = 23.
		for (int q = 6 + 52 / (n + 1); q > 0; q--) {
			sum += DELTA;
			int e = sum >>> 2 & 3;
			int p;
			for (p = 0; p < n; p++) {
				y = v[p + 1];
				z = v[p] += mx(sum, y, z, p, e, k);
			}
			y = v[0];
			z = v[n] += mx(sum, y, z, p, e, k);
		}
	}

	private static void decrypt(int[] v, int[] k) {
		int n = v.length - 1;
		if (n < 1) {
			return;
		}
		int z, y = v[0];
		// Starts at the sum the last encryption round reached (wrapping in int arithmetic like
		// encrypt does) and counts down to 0.
		int sum = (6 + 52 / (n + 1)) * DELTA;
		while (sum != 0) {
			int e = sum >>> 2 & 3;
			int p;
			for (p = n; p > 0; p--) {
				z = v[p - 1];
				y = v[p] -= mx(sum, y, z, p, e, k);
			}
			z = v[n];
			y = v[0] -= mx(sum, y, z, p, e, k);
			sum -= DELTA;
		}
	}

	private static byte[] fixKey(String key) {
		return Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
	}

	private static int[] toIntArray(byte[] data, boolean includeLength) {
		int n = (data.length + 3) >>> 2;
		int[] result = new int[includeLength ? n + 1 : n];
		for (int i = 0; i < data.length; i++) {
			// Byte i goes into int i / 4, shifted left by 8 × (i % 4).
			result[i >>> 2] |= (data[i] & 0xff) << ((i & 3) << 3);
		}
		if (includeLength) {
			result[n] = data.length;
		}
		return result;
	}

	private static byte[] toByteArray(int[] data, boolean includeLength) {
		int n = data.length << 2;
		if (includeLength) {
			int m = data[data.length - 1];
			n -= 4;
			// With 3 ints n is 8, so the stored length must be 5 to 8; anything else means a wrong
			// key or damaged ciphertext.
			if (m < n - 3 || m > n) {
				throw new IllegalArgumentException("密文或密钥错误");
			}
			n = m;
		}
		byte[] result = new byte[n];
		for (int i = 0; i < n; i++) {
			result[i] = (byte) (data[i >>> 2] >>> ((i & 3) << 3));
		}
		return result;
	}
}
