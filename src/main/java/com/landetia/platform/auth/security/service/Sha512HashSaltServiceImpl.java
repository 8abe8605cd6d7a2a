/*
 * Hashes passwords with SHA-512 and a caller-supplied salt, and makes random hex salts with
 * Shiro's secure random generator. matches recomputes the hash from the given password and salt
 * and compares it with the stored one.
 */
package com.landetia.platform.auth.security.service;

import com.landetia.platform.auth.identity.api.service.HashSaltService;

import org.apache.shiro.codec.Hex;
import org.apache.shiro.crypto.RandomNumberGenerator;
import org.apache.shiro.crypto.SecureRandomNumberGenerator;
import org.apache.shiro.crypto.hash.Sha512Hash;
import org.springframework.stereotype.Component;

@Component
public class Sha512HashSaltServiceImpl implements HashSaltService {
	
	private static final int PASSWORD_SALT_NUM_BYTES = 120; //240 characters when converted to hex
	
	
	private final RandomNumberGenerator rng = new SecureRandomNumberGenerator();
	

	public String generatePasswordHash(String password, String salt) {
		// Uses one hash iteration. toString gives Shiro's hex encoding, which matches compares as
		// a plain string.
		return new Sha512Hash(password, salt, 1).toString();
	}

	public String generatePasswordSalt() {
		 byte[] saltBytes =  rng.nextBytes(PASSWORD_SALT_NUM_BYTES).getBytes();	
		 return Hex.encodeToString(saltBytes);
	}

	public boolean matches(String password, String passwordHash, String salt) {
		String hashedPass = generatePasswordHash(password, salt);
		
		return hashedPass.equals(passwordHash);
	}
	
	
}
