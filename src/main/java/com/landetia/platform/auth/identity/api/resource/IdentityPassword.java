package com.landetia.platform.auth.identity.api.resource;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A stored password of an identity: its salted hash, the salt and when it was set.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class IdentityPassword implements Serializable {

    /**
     * Fixed so serialized instances stay readable after compatible changes to the fields.
     */
    private static final long serialVersionUID = 3581139418386040321L;

    private String password;

    private String salt;

    private Date updated;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public Date getUpdated() {
        return updated;
    }

    /**
     * The Date is stored as given, not copied, so later changes by the caller show through here.
     */
    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        // The hash and salt are left out so they never reach logs.
        return "IdentityPassword{updated=" + updated + '}';
    }
}
