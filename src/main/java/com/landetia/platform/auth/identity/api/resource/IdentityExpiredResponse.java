package com.landetia.platform.auth.identity.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * This class is used to store the response given by the
 * "identity is expired service".
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class IdentityExpiredResponse implements Serializable {
    /** SUID */
    private static final long serialVersionUID = 4048054203027523147L;
    /** Flag to identity the password expiration status. */
    private boolean expired;
    /** Number of days before the user password expiration. */
    private int nbDaysBeforeExpiration;

    /**
     * create a new instance of the object.
     */
    public IdentityExpiredResponse() {
    }

    /**
     * Create a new instance of the object.
     * 
     * @param expired
     *            password expired status.
     * @param nbDaysBeforeExpiration
     *            Number of days before password expiration.
     */
    public IdentityExpiredResponse(boolean expired, int nbDaysBeforeExpiration) {
        // Both values are taken as given; nothing here checks that an expired response carries
        // zero or negative days.
        this.expired = expired;
        this.nbDaysBeforeExpiration = nbDaysBeforeExpiration;
    }

    /**
     * @return the expired
     */
    public boolean isExpired() {
        // Field access binding means the XML reads the fields, so this getter does not shape the
        // serialized form.
        return expired;
    }

    /**
     * @return the nbDaysBeforeExpiration
     */
    public int getNbDaysBeforeExpiration() {
        // A primitive int, so it is always present and defaults to zero after the no-argument
        // constructor, which marshalling needs.
        return nbDaysBeforeExpiration;
    }

}
