package com.landetia.platform.auth.identity.dao;

import com.landetia.platform.auth.identity.api.resource.Identity;
import com.landetia.platform.auth.identity.api.resource.IdentityState;
import com.landetia.platform.auth.identity.entity.IdentityDb;
import com.landetia.platform.auth.identity.repository.IdentityRepository;

import java.util.Collection;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Identity Dao implementation.
 */
@Component
public class IdentityDao {

    private final IdentityRepository identityRepository;

    @Autowired
    public IdentityDao(final IdentityRepository identityRepository) {
        this.identityRepository = identityRepository;
    }

    /**
     * Method to find if a given email ID exists.
     *
     * @param email Email ID
     * @deprecated Confusing name. Use {@link #doesIdentityExist(String)} to get the same return value or
     * {@link #findByEmailReal(String)} to find the identity object.
     * @return boolean True if email exists
     */
    @Deprecated
    public boolean findByEmail(final String email) {
        return doesIdentityExist(email);
    }

    /**
     * Does an identity exist with the given email.
     * @param email Email to check
     * @return True if the identity exists.
     */
    public boolean doesIdentityExist(final String email) {
        // Existence uses the same case-insensitive lookup as findByEmailReal, so a differently
        // cased email still counts as existing.
        return findByEmailReal(email) != null;
    }

    /**
     * Method to return the identity with the given email ID.
     *
     * @param email Email ID
     * @return Identity model
     */
    public Identity findByEmailReal(final String email) {
        final IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
        return createIdentity(identityDb);
    }

    /**
     * Find all identities
     * @return The collection of identities.
     */
    public Collection<Identity> findAll() {
        // The repository gives an Iterable, so it is streamed sequentially and each row mapped to
        // a model.
        return StreamSupport.stream(this.identityRepository.findAll().spliterator(), false)
                .map(identityDb -> createIdentity(identityDb))
                .collect(Collectors.toList());
    }

    /**
     * Method to return a list of identities which contain a particular set of emails
     *
     * @param emails set of emails
     * @return A list of identities that match the emails in the set.
     */
    public Collection<Identity> findByEmailIn(Collection<String> emails) {

        return identityRepository.findByEmailIn(emails)
            .stream()
            .map(identityDb -> createIdentity(identityDb))
            .collect(Collectors.toList());

    }

    /**
     * Method to map a db object to an Identity model.
     *
     * @param identityDb db object
     * @return Identity model, or null if the db object is null.
     */
    private static Identity createIdentity(final IdentityDb identityDb) {
        // Null in gives null out, so a missed lookup reaches callers as null and doesIdentityExist
        // can test for it.
        if (identityDb == null) {
            return null;
        }

        // Only email and state are carried over; the id and the failed-login fields stay in the
        // entity.
        final Identity identity = new Identity();
        identity.setEmail(identityDb.getEmail());
        identity.setState(identityDb.getState());
        return identity;
    }

    /**
     * Method to delete an identity.
     *
     * @param email email ID
     * @return boolean
     */
    public boolean delete(final String email) {
        // Nothing is deleted and false is returned when no identity matches the email, case
        // ignored.
        final IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
        if (identityDb != null) {
            identityRepository.delete(identityDb);
            return true;
        }
        return false;
    }

    /**
     * Method to create a new identity or update an existing one.
     *
     * @param identity Identity model
     * @return id of the saved identity in DB.
     */
    public Long save(final Identity identity) {
        IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(identity.getEmail());
        if (identityDb != null) {
            mergeIdentity(identity, identityDb);
        } else {
            identityDb = mapIdentity(identity);
        }
        // The id is read from the returned entity, which holds the generated key when the row is
        // new.
        final IdentityDb update = identityRepository.save(identityDb);
        return update.getId();
    }

    protected IdentityDb mapIdentity(Identity identity) {
        IdentityDb identityDb = new IdentityDb();
        mergeIdentity(identity, identityDb);
        return identityDb;
    }

    /**
     * Only email and state are copied, so an update keeps the stored failed-login count and date.
     */
    protected void mergeIdentity(Identity identity, IdentityDb identityDb) {
        identityDb.setEmail(identity.getEmail());
        identityDb.setState(identity.getState());
    }

    /**
     * Method to update the state of an user.
     *
     * @param email Email ID
     * @param newState Updated user state
     * @return boolean
     */
    public boolean updateState(final String email, final IdentityState newState) {
        // Any state change also clears the failed-login count and date.
        final IdentityDb identityDb = identityRepository.findByEmailIgnoreCase(email);
        if (identityDb != null) {
            identityDb.setState(newState);
            identityDb.setFailedLoginAttempts(null);
            identityDb.setFailedLoginDate(null);
            identityRepository.save(identityDb);
            return true;
        }
        return false;
    }

}
