/*
 * Runs Shiro's first-successful multi-realm authentication while recording each realm's
 * AuthenticationException in a failure aggregate that exists before the first realm is tried.
 * afterAttempt either aborts at once on account-state failures or records the failure and lets the
 * parent strategy continue. afterAllAttempts then treats an aggregate without principals as total
 * failure: a VaiRealm that asks for it has its own exception rethrown, and otherwise one
 * AuthenticationException lists every recorded realm failure.
 */
package com.landetia.platform.auth.security.realm;

import com.landetia.platform.auth.security.resource.ConcurrentUsersExceededException;
import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.ConcurrentAccessException;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.pam.FirstSuccessfulStrategy;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.PrincipalCollection;
import org.apache.shiro.util.CollectionUtils;

/**
 * This authentication strategy is the same as the FirstSuccessfulStrategy except that it will aggregates all failed
 * authentication and makes them available in a {@link FailureAggregateAuthenticationInfo} aggregate object.
 *
 */
public class VaiAuthenticationStrategy extends FirstSuccessfulStrategy {

    private static final Logger logger = LoggerFactory.getLogger(VaiAuthenticationStrategy.class);

    /**
     * Has no principals or credentials, so afterAllAttempts reads it as unauthenticated; it only
     * collects failures, one per realm, and a later failure from the same realm replaces the
     * earlier one.
     */
    static class FailureAggregateAuthenticationInfo implements AuthenticationInfo {

        private static final long serialVersionUID = -4403484162891314886L;

        private final Map<Realm, AuthenticationException> failedAttempts = new HashMap<>();

        @Override
        public PrincipalCollection getPrincipals() {
            // Do nothing.
            return null;
        }

        @Override
        public Object getCredentials() {
            // Do nothing.
            return null;
        }

        public void addFailedAttempt(Realm realm, AuthenticationException ex) {
            failedAttempts.put(realm, ex);
        }

        public Set<Map.Entry<Realm, AuthenticationException>> getFailedAttempts() {
            return failedAttempts.entrySet();
        }
    }

    @Override
    public AuthenticationInfo beforeAllAttempts(Collection<? extends Realm> realms, AuthenticationToken token) throws AuthenticationException {
        // Starting with an empty failure aggregate lets afterAttempt record failures from the very
        // first realm on.
        return new FailureAggregateAuthenticationInfo();
    }

    private void addFailAttemptToAggregate(AuthenticationInfo aggregate, Realm realm, AuthenticationException ex) {
        if (aggregate instanceof FailureAggregateAuthenticationInfo) {
            ((FailureAggregateAuthenticationInfo) aggregate).addFailedAttempt(realm, ex);
        }
    }

    @Override
    public AuthenticationInfo afterAttempt(Realm realm, AuthenticationToken token, AuthenticationInfo singleRealmInfo, AuthenticationInfo aggregateInfo, Throwable t) throws AuthenticationException {

        if (t != null) {
            // These failures are rethrown without being recorded, so they never reach the message
            // built in afterAllAttempts.
            if (t instanceof DisabledAccountException || t instanceof ExpiredCredentialsException || t instanceof ConcurrentAccessException
                    || t instanceof ConcurrentUsersExceededException) {
                // These failures stop the authentication right away instead of trying further realms.
                throw (AuthenticationException) t;
            }
            logger.info("Failed authentication attempt on realm {}: {}", realm.getName(), t.getMessage());
            // Only AuthenticationExceptions are recorded; any other throwable is only logged and
            // so is missing from the final failure message.
            if (t instanceof AuthenticationException) {
                addFailAttemptToAggregate(aggregateInfo, realm, (AuthenticationException) t);
            } else {
                logger.warn("Not an {} caught on {}: {}", AuthenticationException.class.getSimpleName(), realm.getName(), t.getMessage(), t);
            }
        }
        // The parent strategy merges a successful realm's info into the aggregate; once that
        // aggregate holds principals, afterAllAttempts returns it unchanged.
        return super.afterAttempt(realm, token, singleRealmInfo, aggregateInfo, t);
    }

    @Override
    public AuthenticationInfo afterAllAttempts(AuthenticationToken token, AuthenticationInfo aggregate) throws AuthenticationException {
        // Without principals no realm authenticated the token: forward a realm's exception if it asks for it,
        // otherwise fail with all collected failure messages.
        if (aggregate == null || CollectionUtils.isEmpty(aggregate.getPrincipals())) {
            StringBuilder aggregatedMessages = new StringBuilder();
            if (aggregate instanceof FailureAggregateAuthenticationInfo) {
                FailureAggregateAuthenticationInfo failureAggregate = (FailureAggregateAuthenticationInfo) aggregate;
                for (Map.Entry<Realm, AuthenticationException> entry : failureAggregate.getFailedAttempts()) {
                    // HashMap order decides which realm is visited first, so with several
                    // forwarding VaiRealms the exception thrown is not fixed, and any messages
                    // gathered so far are dropped.
                    if (entry.getKey() instanceof VaiRealm) {
                        if (((VaiRealm) entry.getKey()).isForwardAuthcExceptions()) {
                            throw entry.getValue();
                        }
                    }
                    // Each failure appends a line such as "\nOn realm realmA exception is:
                    // org.apache.shiro.authc.IncorrectCredentialsException message is: bad
                    // password".
                    aggregatedMessages.append("\nOn realm ");
                    aggregatedMessages.append(entry.getKey().getName());
                    aggregatedMessages.append(" exception is: ");
                    aggregatedMessages.append(entry.getValue().getClass().getName());
                    aggregatedMessages.append(" message is: ");
                    aggregatedMessages.append(entry.getValue().getMessage());
                }
            }
            // Also thrown when the aggregate is null or not a failure aggregate, in which case no
            // per-realm details are appended.
            throw new AuthenticationException("Authentication token of type [" + token.getClass() + "] " + "could not be authenticated by any configured realms."
                    + aggregatedMessages.toString());
        }
        return aggregate;

    }

}
