/*
 * Implements the identity service operations and wraps each result in a GenericResponse whose
 * status and localized messages tell the caller what failed. Identity rows go through IdentityDao,
 * password hashing, history and rules go to PasswordService, and configuration reads and writes go
 * to IdentityConfigService or PasswordService. Writing methods check first and return the first
 * non-OK response unchanged, persisting only after every check passes. Create, update and
 * updatePassword all end in hashPasswordAndPersist. The class carries IdentityTx(readOnly = true),
 * and each writing method adds its own IdentityTx, whose readOnly defaults to false.
 */
package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityManagementMessages;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.resource.PasswordConfig;
import com.landetia.platform.auth.identity.api.service.PasswordService;
import com.landetia.platform.auth.identity.dao.IdentityDao;
import com.landetia.platform.auth.resource.GenericMessages;
import com.landetia.wx.localization.I18NMessages;
import com.landetia.wx.rest.GenericResponse;
import com.landetia.wx.rest.ResponseStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@IdentityTx(readOnly = true)
public class IdentityServiceInternalImpl implements IdentityServiceInternal {
	private final IdentityDao identityDao;
	private final I18NMessages<GenericMessages> genericMessages;
	private final I18NMessages<IdentityManagementMessages> identityManagementMessages;
	private final PasswordService passwordService;
	private final IdentityConfigService identityConfigService;

	@Autowired
	public IdentityServiceInternalImpl(IdentityDao identityDao,
								PasswordService passwordService,
								IdentityConfigService identityConfigService,
								I18NMessages<IdentityManagementMessages> identityManagementMessages,
								I18NMessages<GenericMessages> genericMessages) {
		this.identityDao = identityDao;
		this.genericMessages = genericMessages;
		this.identityManagementMessages = identityManagementMessages;
		this.passwordService = passwordService;
		this.identityConfigService = identityConfigService;
	}

	/**
	 * The identity row is saved before the plain password is handed to
	 * PasswordService.savePassword, which looks the identity up by email and writes a password row
	 * only when it finds one; for a new identity the reverse order would find nothing and store no
	 * password.
	 */
	protected void hashPasswordAndPersist(Identity identity) {
		// Hash password and save password
		Identity copy = identity.copy();
		this.identityDao.save(copy);
		passwordService.savePassword(copy.getEmail(), copy.getPassword());
	}

	@Override
	public GenericResponse<Collection<Identity>> findAllIdentities() {
		return GenericResponse.ok(this.identityDao.findAll());
	}

	@Override
	public GenericResponse<Collection<Identity>> findIdentities(Collection<String> emails) {
		return GenericResponse.ok(this.identityDao.findByEmailIn(emails));
	}

	@Override
	public GenericResponse<Identity> findByEmail(String email) {
		Identity identity = this.identityDao.findByEmailReal(email);
		if (identity != null) {
			return GenericResponse.ok(identity);
		}
		return GenericResponse.notFound();
	}

	@Override
	@IdentityTx
	public GenericResponse<Void> createIdentity(Identity identity) {
		// A duplicate email ends creation with CLIENT_ERROR and the alreadyExists message before
		// any password validation or persistence.
		if (this.identityDao.doesIdentityExist(identity.getEmail())) {
			List<String> messages = Collections.singletonList(identityManagementMessages.get().alreadyExists());
			return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
		}

		// Validate, then hash and persist the password.
		GenericResponse<Void> response = validatePassword(identity, identity.getPassword(), identity.getPassword());
		if (response.getResponseStatus() != ResponseStatus.OK) {
			return response;
		}
		hashPasswordAndPersist(identity);
		return GenericResponse.ok();
	}

	@Override
	@IdentityTx
	public GenericResponse<Void> deleteIdentity(String email) {
		// Passwords are deleted first because deletePasswords finds them through the identity's
		// email; with the identity removed first it would find nothing. An unknown email still
		// ends in notFound, after a password delete that does nothing.
		passwordService.deletePasswords(email);
		if (!this.identityDao.delete(email)) {
			return GenericResponse.notFound();
		}
		return GenericResponse.ok();
	}

	@Override
	@IdentityTx
	public GenericResponse<Void> updateIdentity(Identity identity) {
		// Check for password and hash it.
		if (identity.getPassword() != null) {
			// A non-null password also saves the whole identity through hashPasswordAndPersist;
			// with a null password only the state step below writes anything, and with both null
			// the method returns OK without writing.
			GenericResponse<Void> tmp = validatePassword(identity, identity.getPassword(), identity.getPassword());
			if (tmp.getResponseStatus() != ResponseStatus.OK) {
				return tmp;
			}
			hashPasswordAndPersist(identity);
		}

		// Update State
		if (identity.getState() != null) {
			// The DAO's false result, meaning no identity matched, becomes notFound even when the
			// password step above has already run.
			if(!this.identityDao.updateState(identity.getEmail(), identity.getState())) {
				return GenericResponse.notFound();
			}
		}
		return GenericResponse.ok();
	}

	@Override
	public GenericResponse<Boolean> isEmailUnique(String email) {
		// isBlank treats null, empty and whitespace-only input alike. The method never returns
		// FALSE: a taken email comes back as CLIENT_ERROR with alreadyExists, and only a free
		// email yields OK(TRUE).
		if (StringUtils.isBlank(email)) {
			return new GenericResponse<>(ResponseStatus.CLIENT_ERROR,
					genericMessages.get().required(genericMessages.get().username()));
		}
		if (identityDao.doesIdentityExist(email)) {
			List<String> messages = Collections.singletonList(identityManagementMessages.get().alreadyExists());
			return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
		} else {
			return GenericResponse.ok(Boolean.TRUE);
		}
	}

	@Override
	@IdentityTx
	public GenericResponse<Void> updatePassword(Identity identity, String newPassword) {
		// Check the current password first.
		GenericResponse<Void> verifyPasswordResponse = verifyPassword(identity);
		if (verifyPasswordResponse.getResponseStatus() != ResponseStatus.OK) {
			return verifyPasswordResponse;
		}
		// Validate the password.
		GenericResponse<Void> response = validatePassword(identity, newPassword, newPassword);
		if (response.getResponseStatus() != ResponseStatus.OK) {
			return response;
		}
		// All seems good, so set the password and persist.
		identity.setPassword(newPassword);
		hashPasswordAndPersist(identity);
		return GenericResponse.ok();
	}
	@Override
	public GenericResponse<Void> verifyPassword(Identity identity) {
		// A null password gives UNAUTHORIZED. A wrong password gives CLIENT_ERROR with
		// invalidCredentials, and so does an unknown email or an identity with no stored password,
		// because PasswordService.verifyPassword returns false in those cases too.
		if (identity.getPassword() != null) {
			if (!passwordService.verifyPassword(identity.getEmail(), identity.getPassword())) {
				List<String> messages = Collections.singletonList(identityManagementMessages.get().invalidCredentials());
				return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
			}
			return GenericResponse.ok();
		}
		List<String> messages = Collections.singletonList(genericMessages.get().unauthorized());
		return new GenericResponse<>(ResponseStatus.UNAUTHORIZED, messages);
	}
	@Override
	@IdentityTx
	public GenericResponse<Void> updateState(Identity identity, IdentityState newState) {
		if (this.identityDao.updateState(identity.getEmail(), newState)) {
			return GenericResponse.ok();
		}
		return GenericResponse.notFound();
	}
	@Override
	public GenericResponse<Void> validatePassword(Identity identity, String newPassword, String confirmPassword) {
        // PasswordService reports a broken rule as one localized message and success as null; that
        // message becomes the single entry of the CLIENT_ERROR body.
        String errorMessage = passwordService.validatePassword(identity.getEmail(), newPassword, confirmPassword);
        if (errorMessage != null) {
            return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, Collections.singletonList(errorMessage));
        }
		return GenericResponse.ok();
	}

	/**
	 * Read the identity configuration.
	 *
	 * @return Existing configuration
	 */
	@Override
	public GenericResponse<IdentityConfig> readIdentityConfig() {
		return GenericResponse.ok(this.identityConfigService.readIdentityConfig());
	}

	/**
	 * Save the given identity configuration.
	 *
	 * @param config Configuration to be saved.
	 */
	@Override
	@IdentityTx
	public GenericResponse<Void> saveIdentityConfig(IdentityConfig config) {
		this.identityConfigService.saveIdentityConfig(config);
		return GenericResponse.ok();
	}

	/**
	 * Returns the password configuration.
	 */
	@Override
	public GenericResponse<PasswordConfig> readPasswordConfig() {
		return GenericResponse.ok(this.passwordService.readPasswordConfig());
	}

	/**
	 * Save the given configuration. The configuration is treated as
	 * a singleton (i.e. one row in the table). Saving overwrites the existing
	 * configuration.
	 *
	 * @param config Configuration to be saved. Function creates the id that
	 *               acts as primary key and persists it.
	 */
	@Override
	@IdentityTx
	public GenericResponse<Void> savePasswordConfig(PasswordConfig config) {
		// Only the regex is checked here; the other fields are stored as given, and
		// PasswordService either reuses the existing row or creates one with id 1.
		List<String> messages = isValid(config);
		if (!messages.isEmpty()) {
			return new GenericResponse<>(ResponseStatus.CLIENT_ERROR, messages);
		}
		this.passwordService.savePasswordConfig(config);
		return GenericResponse.ok();
	}

	/**
	 * Collects messages instead of throwing, so an empty list means valid. A blank regex is
	 * skipped, and a non-blank one is compiled only to see whether it parses: for example "[a-"
	 * throws PatternSyntaxException and adds invalidRegularExpression naming the pattern.
	 */
	protected List<String> isValid(PasswordConfig config) {
		List<String> messages = new ArrayList<>();

		String regex = config.getRegex();
		if (StringUtils.isNotBlank(regex)) {
			try {
				Pattern.compile(regex);
			} catch (PatternSyntaxException e) {
				messages.add(identityManagementMessages.get().invalidRegularExpression(regex));
			}
		}

		return messages;
	}

}
