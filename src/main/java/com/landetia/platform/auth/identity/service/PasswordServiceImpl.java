/*
 * Stores and checks identity passwords and the single password-rule configuration. Each save
 * hashes the plain text with a salt from HashSaltService and adds a dated IdentityPasswordDb row
 * tied to the identity found by case-insensitive email, so older rows stay as history.
 * Verification matches against the first row the repository returns for that identity. Validation
 * reads the configuration, rejects a match with any of the last N stored passwords, and then
 * leaves the remaining rules to PasswordValidator. The configuration lives in one row: reads turn
 * it into a PasswordConfig, and saves overwrite it in place.
 */
package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityManagementMessages;
import com.landetia.platform.auth.identity.api.resource.IdentityPassword;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.platform.auth.identity.api.service.HashSaltService;
import com.landetia.platform.auth.identity.api.service.PasswordService;
import com.landetia.platform.auth.identity.entity.IdentityDb;
import com.landetia.platform.auth.identity.entity.IdentityPasswordDb;
import com.landetia.platform.auth.identity.entity.PasswordConfigDb;
import com.landetia.platform.auth.identity.repository.IdentityPasswordRepository;
import com.landetia.platform.auth.identity.repository.IdentityRepository;
import com.landetia.platform.auth.identity.repository.PasswordConfigRepository;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.localization.I18NMessages;

import java.util.Date;
import java.util.Iterator;
import java.util.SortedSet;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Component;

@Component
@IdentityTx(readOnly = true)
public class PasswordServiceImpl implements PasswordService {
	private static final Logger logger = LoggerFactory.getLogger(PasswordServiceImpl.class);

	private final IdentityRepository identityRepository;
	private final IdentityPasswordRepository identityPasswordRepository;
	private final PasswordConfigRepository passwordConfigRepository;
	private final PasswordValidator passwordValidator;
	private final HashSaltService hashSaltService;
	private final I18NMessages<IdentityManagementMessages> messages;

	@Autowired
	public PasswordServiceImpl(IdentityRepository identityRepository,
								IdentityPasswordRepository identityPasswordRepository,
								PasswordConfigRepository passwordConfigRepository,
								PasswordValidator passwordValidator,
								HashSaltService hashSaltService,
								I18NMessages<IdentityManagementMessages> messages) {
		this.identityRepository = identityRepository;
		this.identityPasswordRepository = identityPasswordRepository;
		this.passwordConfigRepository = passwordConfigRepository;
		this.passwordValidator = passwordValidator;
		this.hashSaltService = hashSaltService;
		this.messages = messages;
	}

	/**
	 * Replaces the plain text password in the record with its hash.
	 * We shouldn't save this identity yet. Leave that to the caller.
	 *
	 * @param identity The identity with raw password set.
	 * @return Salt used in the hash
	 */
	@Deprecated
	public String setHashedPassword(Identity identity) {
		// The password field is replaced in place by the hash, and the caller must keep the
		// returned salt because matching against that hash needs it.
		String salt = hashSaltService.generatePasswordSalt();
		identity.setPassword(hashSaltService.generatePasswordHash(identity.getPassword(), salt));
		return salt;
	}

	/**
	 * Create a new hash
	 */
	protected HashedPasswordAndSalt calculateHashedPasswordAndSalt(String plainTextPassword) {
		// The salt is generated before the hash because the hash is computed from the plain text
		// and that salt together; both are returned so they can be stored side by side.
		String salt = hashSaltService.generatePasswordSalt();
		String hashedPassword = this.hashSaltService.generatePasswordHash(plainTextPassword, salt);
		return new HashedPasswordAndSalt(hashedPassword, salt);
	}

	@Override
	public IdentityPassword findIdentityPassword(Long identityId) {
		// Page 0 of size 1 reads only the first row in the repository's ordering for this
		// identity, and that row is treated as the current password; with no rows the method
		// returns null, which verifyPassword turns into false.
		Pageable singleRow = PageRequest.of(0, 1);
		Page<IdentityPasswordDb> identityPasswordDbs = identityPasswordRepository.findByIdentityId(identityId, singleRow);
		if ((identityPasswordDbs != null) && identityPasswordDbs.hasContent()) {
			IdentityPasswordDb identityPasswordDb = identityPasswordDbs.iterator().next();
			IdentityPassword identityPassword = new IdentityPassword();
			identityPassword.setPassword(identityPasswordDb.getPassword());
			identityPassword.setSalt(identityPasswordDb.getSalt());
			identityPassword.setUpdated(identityPasswordDb.getUpdated());
			return identityPassword;
		}
		return null;
	}

	@Override
	public boolean verifyPassword(String email, String candidatePassword) {
		// The email lookup ignores case. An unknown email and an identity with no stored password
		// both give false, the same result as a wrong password.
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			IdentityPassword identityPassword = findIdentityPassword(identityDb.getId());
			if (identityPassword != null) {
				return hashSaltService.matches(candidatePassword, identityPassword.getPassword(), identityPassword.getSalt());
			}
		}
		return false;
	}

	/**
	 * Walks the password rows in the SortedSet's order, checks at most nbPasswordsToCheck of them,
	 * and returns false on the first hash match. Example: with 3, a candidate equal only to the
	 * fourth row passes; with 0 nothing is checked and it passes. An unknown email also passes.
	 */
	protected boolean verifyPasswordNotUsed(String email, String candidatePassword, int nbPasswordsToCheck) {
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			SortedSet<IdentityPasswordDb> identityPasswordDbs = identityPasswordRepository.findByIdentityId(identityDb.getId());
			Iterator<IdentityPasswordDb> iterator = identityPasswordDbs.iterator();
			int nbChecked = 0;
			while ((nbChecked < nbPasswordsToCheck) && iterator.hasNext()) {
				IdentityPasswordDb identityPasswordDb = iterator.next();
				if (hashSaltService.matches(candidatePassword,
						identityPasswordDb.getPassword(), identityPasswordDb.getSalt())) {
					return false;
				}
				nbChecked++;
			}
		}
		return true;
	}

	/**
	 * Read the password configuration. Returns null if not found.
	 *
	 * @return Existing config. If not found, returns null.
	 */
	protected PasswordConfigDb readPasswordConfigDb() {
		// Access the singleton table. It should have at most a single record
		Iterable<PasswordConfigDb> passwordConfigDbs = passwordConfigRepository.findAll();
		PasswordConfigDb passwordConfigDb = null;
		if ((passwordConfigDbs != null) && passwordConfigDbs.iterator().hasNext()) {
			passwordConfigDb = passwordConfigDbs.iterator().next();
		}
		return passwordConfigDb;
	}

	/**
	 * Read the password configuration. The configuration is treated as
	 * a singleton (i.e. one row in the table). If not found, we treat these
	 * as default values.
	 *
	 * @return Existing configuration
	 */
	@Override
	public PasswordConfig readPasswordConfig() {
		PasswordConfigDb passwordConfigDb = readPasswordConfigDb();
		PasswordConfig passwordConfig = new PasswordConfig();
		// Null Boolean flags in the row become false, while the regex and numeric limits are
		// copied as they are, so a null there switches that rule off in the validator and history
		// check. With no row at all, the PasswordConfig keeps its own defaults.
		if (passwordConfigDb != null) {
			passwordConfig.setRegex(passwordConfigDb.getRegex());
			passwordConfig.setReqLetter((passwordConfigDb.getReqLetter() != null) && passwordConfigDb.getReqLetter());
			passwordConfig.setReqLowerUpper((passwordConfigDb.getReqLowerUpper() != null) && passwordConfigDb.getReqLowerUpper());
			passwordConfig.setReqDigit((passwordConfigDb.getReqDigit() != null) && passwordConfigDb.getReqDigit());
			passwordConfig.setReqSpecial((passwordConfigDb.getReqSpecial() != null) && passwordConfigDb.getReqSpecial());
			passwordConfig.setMinLength(passwordConfigDb.getMinLength());
			passwordConfig.setMaxLength(passwordConfigDb.getMaxLength());
			passwordConfig.setNbPasswordToCheck(passwordConfigDb.getNbPasswordToCheck());
		} else {
			logger.warn("Password config table is empty. Using default configuration.");
		}
		return passwordConfig;
	}

	/**
	 * Save the given configuration. The configuration is treated as
	 * a singleton (i.e. one row in the table). Saving overwrites the existing
	 * configuration.
	 *
	 * @param passwordConfig Configuration to be saved. Function creates the id that
	 *                       acts as primary key and persists it.
	 */
	@Override
	@IdentityTx
	public void savePasswordConfig(PasswordConfig passwordConfig) {
		// Updates the first existing row or creates one with the fixed id 1, so repeated saves
		// keep one row. Every field is overwritten, nulls included.
		PasswordConfigDb passwordConfigDb = readPasswordConfigDb();
		if (passwordConfigDb == null) {
			passwordConfigDb = new PasswordConfigDb();
			passwordConfigDb.setId(1L);
		}
		passwordConfigDb.setRegex(passwordConfig.getRegex());
		passwordConfigDb.setReqLetter(passwordConfig.isReqLetter());
		passwordConfigDb.setReqLowerUpper(passwordConfig.isReqLowerUpper());
		passwordConfigDb.setReqDigit(passwordConfig.isReqDigit());
		passwordConfigDb.setReqSpecial(passwordConfig.isReqSpecial());
		passwordConfigDb.setMinLength(passwordConfig.getMinLength());
		passwordConfigDb.setMaxLength(passwordConfig.getMaxLength());
		passwordConfigDb.setNbPasswordToCheck(passwordConfig.getNbPasswordToCheck());
		passwordConfigRepository.save(passwordConfigDb);
	}

	@Override
	public String validatePassword(String email, String newPassword, String confirmPassword) {
		PasswordConfig config = readPasswordConfig();
		// A null nbPasswordToCheck skips the history check. Because this check runs before the
		// rule checks, a reused password is reported even when it also breaks a rule.
		if (config.getNbPasswordToCheck() != null) {
			if (!verifyPasswordNotUsed(email, newPassword, config.getNbPasswordToCheck())) {
				return messages.get().passwordAlreadyEntered(String.valueOf(config.getNbPasswordToCheck()));
			}
		}
        return passwordValidator.validate(newPassword, confirmPassword, config);
	}

	/**
	 * Save the given password. Create the hash and salt and persist.
	 *
	 * @param email            Email record to save the password under
	 * @param plainTextPassword Unhashed, raw password
	 */
	@Override
	@IdentityTx
	public void savePassword(String email, String plainTextPassword) {
		// Callers pass raw text here, since hashing happens in this method; the deprecated
		// three-argument overload instead stores its arguments unchanged.
		HashedPasswordAndSalt hashedPasswordAndSalt = calculateHashedPasswordAndSalt(plainTextPassword);
		savePasswordReal(email, hashedPasswordAndSalt.getHashedPassword(), hashedPasswordAndSalt.getSalt());
	}

	/**
	 * Save the given password along with the salt as they are;
	 * no hashing, no adding a salt.
	 *
	 * @param email    Email record to save the password under
	 * @param password Password to persist
	 * @param salt     Salt to persist
	 */
	@IdentityTx
	@Deprecated
	public void savePassword(String email, String password, String salt) {
		savePasswordReal(email, password, salt);
	}

	protected void savePasswordReal(String email, String password, String salt) {
		// Each save creates a new row instead of updating the previous one, which keeps earlier
		// passwords for verifyPasswordNotUsed. When no identity matches, nothing is stored and
		// only a warning is logged.
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			IdentityPasswordDb identityPasswordDb = new IdentityPasswordDb();
			identityPasswordDb.setIdentityId(identityDb.getId());
			identityPasswordDb.setPassword(password);
			identityPasswordDb.setSalt(salt);
			identityPasswordDb.setUpdated(new Date());
			identityPasswordRepository.save(identityPasswordDb);
		} else {
			logger.warn("Identity not found for {}", email);
		}
	}

    @IdentityTx
    @Override
    public void deletePasswords(String email) {
	    // Removes every stored row for the identity, history included; an unknown email does
	    // nothing.
	    IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
	    if (identityDb != null) {
            SortedSet<IdentityPasswordDb> identityPasswordDbs = identityPasswordRepository.findByIdentityId(identityDb.getId());
            if (identityPasswordDbs != null) {
                this.identityPasswordRepository.deleteAll(identityPasswordDbs);
            }
        }
    }

	/**
	 * Immutable pair returned by calculateHashedPasswordAndSalt so the hash and its salt travel
	 * together to savePasswordReal.
	 */
	protected static class HashedPasswordAndSalt {
		private final String hashedPassword;
		private final String salt;

		public HashedPasswordAndSalt(String hashedPassword, String salt) {
			this.hashedPassword = hashedPassword;
			this.salt = salt;
		}

		public String getHashedPassword() {
			return hashedPassword;
		}

		public String getSalt() {
			return salt;
		}
	}
}
