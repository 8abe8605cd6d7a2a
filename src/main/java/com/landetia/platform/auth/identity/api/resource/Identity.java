package com.landetia.platform.auth.identity.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A login identity: the email it logs in with, its state and, when set or changed, the plain text
 * password.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class Identity implements Serializable {

    /**
     * Must stay the same, or identities serialized earlier can no longer be read back.
     */
    private static final long serialVersionUID = -7265012896016358472L;

    /**
     * With FIELD access every field, password included, goes into the serialized form.
     */
    private String email;

    private IdentityState state;

    /**
     * Plain text; only set when a password is given or changed.
     */
    private String password;

    /**
     * JAXB needs a no-argument constructor to create instances.
     */
    public Identity() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public IdentityState getState() {
        return state;
    }

    public void setState(IdentityState state) {
        this.state = state;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return a new identity with the same values
     */
    public Identity copy() {
        // The password is copied too, so the copy carries the same plain text.
        Identity copy = new Identity();
        copy.setEmail(email);
        copy.setState(state);
        copy.setPassword(password);
        return copy;
    }

    @Override
    public String toString() {
        // The password is left out so it never reaches logs.
        return "Identity{email='" + email + "', state=" + state + '}';
    }
}
