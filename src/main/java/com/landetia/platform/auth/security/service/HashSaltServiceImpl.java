/*
 * Generates password salts as hex strings of 120 secure random bytes, and hashes a password with a
 * given salt through one SHA-512 pass.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.identity.api.service.HashSaltService;

import org.apache.shiro.codec.Hex;
import org.apache.shiro.crypto.RandomNumberGenerator;
import org.apache.shiro.crypto.SecureRandomNumberGenerator;
import org.apache.shiro.crypto.hash.Sha512Hash;
import org.springframework.stereotype.Component;

@Component
public class HashSaltServiceImpl implements HashSaltService {

	/**
	 * Hex encoding doubles the length, so each salt is 240 characters.
	 */
	private static final int PASSWORD_SALT_NUM_BYTES = 120;

	private RandomNumberGenerator rng = new SecureRandomNumberGenerator();

	@Override
	public String genSha512Hash(String password, String salt) {
		// Changing the iteration count or salt makes new hashes differ from stored ones.
		return new Sha512Hash(password, salt, 1).toString();
	}

	@Override
	public String generatePasswordSalt() {
		return Hex.encodeToString(rng.nextBytes(PASSWORD_SALT_NUM_BYTES)
				.getBytes());
	}

}
