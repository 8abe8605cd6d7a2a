package com.landetia.platform.auth.identity.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Identity configuration: account locking on failed logins and password
 * validity.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class IdentityConfig implements Serializable {
    /** SUID */
    private static final long serialVersionUID = 6769819113336783004L;
    /** Property lock identity on failure */
    private boolean lockOnFailure;
    /** Property lock identity on failure max attempts */
    private Integer lockOnFailureMaxAttempts;
    /** Property lock identity on failure time */
    private Integer lockTime;
    /** Property max passwords validity. */
    private Integer passwordValidityTime;

    /**
     * @return the lockOnFailure
     */
    public boolean isLockOnFailure() {
        // Field access is used for XML binding, so marshalling reads the field directly and
        // bypasses this getter; logic added here is not seen in serialized output.
        return lockOnFailure;
    }

    /**
     * @param lockOnFailure
     *            the lockOnFailure to set
     */
    public void setLockOnFailure(boolean lockOnFailure) {
        this.lockOnFailure = lockOnFailure;
    }

    /**
     * @return the lockOnFailureMaxAttempts
     */
    public Integer getLockOnFailureMaxAttempts() {
        // Boxed Integer, so null means no value was set, unlike the primitive flag which defaults
        // to false; callers must check for null before unboxing.
        return lockOnFailureMaxAttempts;
    }

    /**
     * @param lockOnFailureMaxAttempts
     *            the lockOnFailureMaxAttempts to set
     */
    public void setLockOnFailureMaxAttempts(Integer lockOnFailureMaxAttempts) {
        this.lockOnFailureMaxAttempts = lockOnFailureMaxAttempts;
    }

    /**
     * @return the lockTime
     */
    public Integer getLockTime() {
        // Null when unset; the unit of this time is not fixed by this class, so readers and
        // writers must agree on it.
        return lockTime;
    }

    /**
     * @param lockTime
     *            the lockTime to set
     */
    public void setLockTime(Integer lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * @return the passwordValidityTime
     */
    public Integer getPasswordValidityTime() {
        // Null when unset, and unboxing a null here throws a NullPointerException.
        return passwordValidityTime;
    }

    /**
     * @param passwordValidityTime
     *            the passwordValidityTime to set
     */
    public void setPasswordValidityTime(Integer passwordValidityTime) {
        this.passwordValidityTime = passwordValidityTime;
    }

}
