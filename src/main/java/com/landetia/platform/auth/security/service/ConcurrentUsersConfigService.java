package com.landetia.platform.auth.security.service;

/**
 * Limits on concurrent users; the system-wide getters return -1 when no limit is defined.
 */
public interface ConcurrentUsersConfigService 
{
    /**
     * get maximum concurrent users per realm and application
     */
    int getMaximumConcurrentUsers(String realmIdentifier, String application);


	/**
	 * Get the system-wide maximum number of anonymous users that can be logged in
	 * @return maximum number allowed, or -1 if not defined
	 */
	int getSystemWideMaximumConcurrentAnonymousUsers();
		

	/**
	 * Get the system-wide maximum number of concurrent users for the REST end point
	 * @return maximum number allowed, or -1 if not defined
	 */
	int getSystemWideMaximumConcurrentLoggedInUsers();
}
