package com.landetia.platform.auth.identity.api.resource;

import java.io.Serializable;

/**
 * Represent the identity state. Identity can be active, locked or expired.
 * 
 */
public enum IdentityState implements Serializable {
    /** Identity state active */
    ACTIVE,
    /** Identity state locked */
    LOCKED,
    /** Identity state expired */
    EXPIRED
}
