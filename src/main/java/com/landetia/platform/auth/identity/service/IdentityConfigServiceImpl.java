/*
 * Keeps the identity-wide settings (lock on failure, maximum attempts, lock time and password
 * validity) in one row of the identity_config table. Reading takes the first row the repository
 * returns and copies it into an IdentityConfig. If the table is empty, reading instead logs a
 * warning and returns a default-constructed config. Saving reuses that same first row, or creates
 * one with id 1, then overwrites all four fields and saves it. Repeated saves therefore update a
 * single row instead of adding new ones.
 */
package com.landetia.platform.auth.identity.service;

import com.landetia.platform.auth.identity.api.resource.IdentityConfig;
import com.landetia.platform.auth.identity.entity.IdentityConfigDb;
import com.landetia.platform.auth.identity.repository.IdentityConfigRepository;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Identity config service implementation.
 */
@Component
public class IdentityConfigServiceImpl implements IdentityConfigService {
    private static final Logger logger = LoggerFactory.getLogger(IdentityConfigServiceImpl.class);

    private final IdentityConfigRepository identityConfigRepository;

    @Autowired
    public IdentityConfigServiceImpl(IdentityConfigRepository identityConfigRepository) {
        this.identityConfigRepository = identityConfigRepository;
    }

    /**
     *  Read the IdentityConfigDb that would be saved when saveIdentityConfig is called.
     *  May be null if one does not already exist.
     * @return The config or null.
     */
    protected IdentityConfigDb readIdentityConfigDb() {
        // findAll gives no order, so if more than one row exists, read and save both act on
        // whichever row comes first.
        final Iterable<IdentityConfigDb> identityConfigDbs = identityConfigRepository.findAll();
        // Checking hasNext first means an empty table yields null instead of an exception from
        // next().
        if (identityConfigDbs != null && identityConfigDbs.iterator().hasNext()) {
            // This relies on a new iterator() call starting again at the first element, the same
            // element hasNext just confirmed.
            return identityConfigDbs.iterator().next();
        }
        return null;
    }

    /**
     * Read identity config.
     *
     * @return Config
     */
    @Override
    public IdentityConfig readIdentityConfig() {

        final IdentityConfigDb identityConfigDb = readIdentityConfigDb();
        final IdentityConfig identityConfig = new IdentityConfig();
        if (identityConfigDb != null) {
            // A null lock-on-failure value in the DB is treated as false.
            identityConfig.setLockOnFailure(identityConfigDb.getLockOnFailure() != null && identityConfigDb.getLockOnFailure());
            // The other three values are copied unchanged, so a null in the DB stays null in the
            // result.
            identityConfig.setLockOnFailureMaxAttempts(identityConfigDb.getLockOnFailureMaxAttempts());
            identityConfig.setLockTime(identityConfigDb.getLockTime());
            identityConfig.setPasswordValidityTime(identityConfigDb.getPasswordValidityTime());
        } else {
            // The returned object keeps whatever defaults IdentityConfig itself sets.
            logger.warn("Identity config table is empty. Using default configuration.");
        }
        return identityConfig;
    }

    /**
     * Save identity config.
     *
     * @param identityConfig Config
     */
    @Override
    public void saveIdentityConfig(final IdentityConfig identityConfig) {
        IdentityConfigDb identityConfigDb = readIdentityConfigDb();
        if (identityConfigDb == null) {
            identityConfigDb = new IdentityConfigDb();
            // A new row is created only when the table is empty, so the fixed id 1 does not clash
            // with an existing row.
            identityConfigDb.setId(1L);
        }
        // Every stored field is overwritten from the argument, so callers must pass the complete
        // config, not just the changed values.
        identityConfigDb.setLockOnFailure(identityConfig.isLockOnFailure());
        identityConfigDb.setLockOnFailureMaxAttempts(identityConfig.getLockOnFailureMaxAttempts());
        identityConfigDb.setLockTime(identityConfig.getLockTime());
        identityConfigDb.setPasswordValidityTime(identityConfig.getPasswordValidityTime());

        // Saves the existing row in place, or inserts the new row with id 1.
        identityConfigRepository.save(identityConfigDb);
    }
}
