/*
 * Tracks login state for identities looked up by email, case-insensitively. Failed logins are
 * counted and can lock the identity at a configured threshold, a successful login clears the count
 * and unlocks, and queries report whether an identity is locked or its password has expired. Lock
 * time, attempt threshold and password validity come from the identity config, read fresh on each
 * call. Password age is measured in whole days from the password's update time by
 * computeNbDaysBeforeExpiration, shared by findIdentity and isIdentityExpired. Methods that save
 * replace the class-level read-only IdentityTx with a plain IdentityTx.
 */
package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.api.resource.IdentityExpiredResponse;
import com.landetia.platform.auth.identity.api.resource.IdentityPassword;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.api.service.PasswordService;
import com.landetia.platform.auth.identity.api.service.RealmService;
import com.landetia.platform.auth.identity.entity.IdentityDb;
import com.landetia.platform.auth.identity.repository.IdentityRepository;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;
import com.landetia.wx.rest.GenericResponse;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@IdentityTx(readOnly = true)
public class RealmServiceImpl implements RealmService {

	private static final Logger logger = LoggerFactory.getLogger(RealmServiceImpl.class);

	/**
	 * Milliseconds in a day, 86,400,000, which still fits in an int.
	 */
	private static final int DAY_IN_MS = 1000 * 60 * 60 * 24;

	private final IdentityRepository identityRepository;
	private final PasswordService passwordService;
	private final IdentityConfigService identityConfigService;

	@Autowired
	public RealmServiceImpl(IdentityRepository identityRepository, PasswordService passwordService,
			IdentityConfigService identityConfigService) {
		this.identityRepository = identityRepository;
		this.passwordService = passwordService;
		this.identityConfigService = identityConfigService;
	}

	@Override
	@IdentityTx
	public GenericResponse<IdentityPassword> findIdentity(String email) {
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			IdentityPassword identityPassword = passwordService.findIdentityPassword(identityDb.getId());
			if (identityPassword != null) {
				// Only an ACTIVE identity is moved to EXPIRED, once zero or fewer days are left;
				// the password is returned either way.
				if (identityDb.getState() == IdentityState.ACTIVE) {
					Integer nbDaysBeforeExpiration = computeNbDaysBeforeExpiration(identityPassword);
					if (nbDaysBeforeExpiration != null && nbDaysBeforeExpiration <= 0) {
						identityDb.setState(IdentityState.EXPIRED);
						identityRepository.save(identityDb);
					}
				}
				return GenericResponse.ok(identityPassword);
			} else {
				logger.error("Identity password not found for {}", identityDb.getEmail());
			}
		}
		// Reached both when no identity matches and when the identity has no stored password.
		return GenericResponse.notFound();
	}

	@Override
	@IdentityTx
	public GenericResponse<Void> failedLogin(String email) {
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			IdentityConfig identityConfig = identityConfigService.readIdentityConfig();
			identityDb.setFailedLoginDate(new Date());
			// A null count counts as zero, so the first failure stores 1.
			int failedAttempts = 0;
			if (identityDb.getFailedLoginAttempts() != null) {
				failedAttempts = identityDb.getFailedLoginAttempts();
			}
			failedAttempts++;
			identityDb.setFailedLoginAttempts(failedAttempts);
			// With a maximum of 3, the third failure makes the count 3 and locks. Later failures
			// keep the lock and refresh the failure date, which restarts the lock timer checked in
			// isIdentityLocked.
			if (identityConfig.isLockOnFailure()
					&& identityDb.getFailedLoginAttempts() >= identityConfig.getLockOnFailureMaxAttempts()) {
				identityDb.setState(IdentityState.LOCKED);
			}
			identityRepository.save(identityDb);
			return GenericResponse.ok();
		} else {
			logger.debug("Identity not found for {}", email);
			return GenericResponse.notFound();
		}
	}

	@Override
	@IdentityTx
	public GenericResponse<Void> successLogin(String email) {
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			// Saves only when there are failures to clear, so a LOCKED identity whose count is
			// null or zero stays locked; an EXPIRED state is never changed here.
			if (identityDb.getFailedLoginAttempts() != null && identityDb.getFailedLoginAttempts() > 0) {
				if (identityDb.getState() == IdentityState.LOCKED) {
					logger.info("Identity was locked for {}. Set it back to active", email);
					identityDb.setState(IdentityState.ACTIVE);
				}
				identityDb.setFailedLoginAttempts(0);
				identityRepository.save(identityDb);
			}
			return GenericResponse.ok();
		} else {
			logger.debug("Identity not found for {}", email);
			return GenericResponse.notFound();
		}
	}

	@Override
	public GenericResponse<Boolean> isIdentityLocked(String email) {
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			if (identityDb.getState() == IdentityState.LOCKED) {
				if (identityDb.getFailedLoginDate() != null) {
					IdentityConfig identityConfig = identityConfigService.readIdentityConfig();
					Integer lockTime = identityConfig.getLockTime();
					Date now = new Date();
					// in sec
					int timeLocked = (int) ((now.getTime() - identityDb.getFailedLoginDate().getTime()) / 1000);
					// A negative lockTime means the lock never lapses. Otherwise, with lockTime
					// 300 and the last failure 301 s ago, the result is false, though the stored
					// state stays LOCKED until successLogin resets it.
					return GenericResponse
							.ok(lockTime < 0 /* infinite */ || timeLocked <= lockTime);
				} else {
					// A lock with no failure date is reported as locked with no time limit.
					return GenericResponse.ok(true);
				}
			} else {
				return GenericResponse.ok(false);
			}
		}else{
			logger.warn("Identity not found for {}", email);
			return GenericResponse.notFound();
		}
	}

	@Override
	public GenericResponse<IdentityExpiredResponse> isIdentityExpired(String email) {
		IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
		if (identityDb != null) {
			IdentityPassword identityPassword = passwordService.findIdentityPassword(identityDb.getId());
			if (identityPassword != null) {

				Integer nbDaysBeforeExpiration = computeNbDaysBeforeExpiration(identityPassword);

				// The expired flag reflects only the stored state, not the days left; when expiry
				// is disabled the days are reported as 0.
				IdentityExpiredResponse response = new IdentityExpiredResponse(
						identityDb.getState() == IdentityState.EXPIRED,
						nbDaysBeforeExpiration != null ? nbDaysBeforeExpiration : 0);
				return GenericResponse.ok(response);
			} else {
				logger.error("Identity password not found for {}", identityDb.getEmail());
			}
		}
		// Also logged after the error above when the identity exists but has no password.
		logger.warn("Identity not found for {}", email);
		return GenericResponse.notFound();
	}

	protected Integer computeNbDaysBeforeExpiration(IdentityPassword identityPassword) {
		IdentityConfig identityConfig = identityConfigService.readIdentityConfig();
		// A validity time of zero or less turns expiry off and yields null.
		if (identityPassword != null && identityConfig.getPasswordValidityTime() > 0) {
			Date now = new Date();
			// Elapsed days are truncated. With validity 90, a password updated 89.9 days ago gives
			// 89 elapsed and 1 left; at 90 days it gives 0, which findIdentity treats as expired.
			int timePassword = (int) ((now.getTime() - identityPassword.getUpdated().getTime()) / DAY_IN_MS);
			return identityConfig.getPasswordValidityTime() - timePassword;
		}
		return null;
	}
}
