/*
 * Holds the state of one user session as a serializable bean that JAXB maps to XML by reading its
 * fields directly. The id field is marked as the XML identifier. Every Date field is copied on the
 * way in and on the way out, so neither side shares the stored instance. The expired and
 * authenticated getters read an unset flag as false. But equals and hashCode compare the raw
 * fields, all fourteen of them, so a null flag and an explicit false count as different.
 */
package com.landetia.platform.auth.security.session.api.resource;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Representation of a user session.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class UserSession implements Serializable {

    /**
     * Pins the serialization version so Java does not derive one from the class shape. Changing
     * this value makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = -2600361208605018424L;

    /**
     * JAXB treats this String as the identifier that IDREF fields elsewhere resolve against, so it
     * should be unique within one XML document.
     */
    @XmlID
    private String id;

    /**
     * The three Date fields below only ever hold private copies made by their setters.
     */
    private Date startTimestamp;
    private Date stopTimestamp;
    private Date lastAccessTime;

    private Long timeout;
    /**
     * Nullable. isExpired hides null as false, but equals and hashCode still see the null.
     */
    private Boolean expired;
    private String host;
    private String userName;
    private String nameId;
    private String applicationName;
    private String primaryOrganizationCode;
    private String viewContextCode;
    /**
     * Nullable like expired. isAuthenticated reports null as false.
     */
    private Boolean authenticated;
    private String xsrfToken;


    /**
     * @return id - the session id
     */
    public String getId() {
        return id;
    }

    /**
     * Sets the new id for this session.
     *
     * @param id the new id to assign
     */
    public void setId(String id) {
        this.id = id;
    }

    public Date getStartTimestamp() {
        // Returns a fresh copy, so a caller calling setTime on the result cannot move the stored
        // start time. A null start stays null.
        return startTimestamp != null ? new Date(startTimestamp.getTime()) : null;
    }

    public void setStartTimestamp(Date startTimestamp) {
        // Copies the argument, so later changes to the caller's Date do not reach this session.
        this.startTimestamp = startTimestamp != null ? new Date(startTimestamp.getTime()) : null;
    }

    public Date getStopTimestamp() {
        return stopTimestamp != null ? new Date(stopTimestamp.getTime()) : null;
    }

    public void setStopTimestamp(Date stopTimestamp) {
        this.stopTimestamp = stopTimestamp != null ? new Date(stopTimestamp.getTime()) : null;
    }

    public Date getLastAccessTime() {
        return lastAccessTime != null ? new Date(lastAccessTime.getTime()) : null;
    }

    public void setLastAccessTime(Date lastAccessTime) {
        this.lastAccessTime = lastAccessTime != null ? new Date(lastAccessTime.getTime()) : null;
    }

    public Long getTimeout() {
        return timeout;
    }

    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public Boolean isExpired() {
        // For example, after setExpired(null) this returns FALSE. Another session with
        // setExpired(FALSE) and otherwise equal fields is still not equal to this one, because
        // equals compares the stored null.
        return expired != null ? expired : Boolean.FALSE;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns the {@code userName} (a.k.a username) to associate with the {@code Session}.
     *
     * @return the userName (aka identifying name) to associate with the {@code Session}.
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the {@code userName} (a.k.a username) to associate with the {@code Session}.
     *
     * @param userName the userName to associate with the `Session`.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNameId() {
        return nameId;
    }

    public void setNameId(String nameId) {
        this.nameId = nameId;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public Boolean isAuthenticated() {
        // Same rule as isExpired: a null flag reads as FALSE here but stays null for equals and
        // hashCode.
        return authenticated != null ? authenticated : Boolean.FALSE;
    }

    public void setAuthenticated(Boolean authenticated) {
        this.authenticated = authenticated;
    }

    public String getPrimaryOrganizationCode() {
        return primaryOrganizationCode;
    }

    public void setPrimaryOrganizationCode(String primaryOrganizationCode) {
        this.primaryOrganizationCode = primaryOrganizationCode;
    }

    public String getViewContextCode() {
        return viewContextCode;
    }

    public void setViewContextCode(String viewContextCode) {
        this.viewContextCode = viewContextCode;
    }

    public String getXsrfToken() {
        return xsrfToken;
    }

    public void setXsrfToken(String xsrfToken) {
        this.xsrfToken = xsrfToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof UserSession)) {
            return false;
        }
        UserSession that = (UserSession) o;
        // Objects.equals treats two nulls as equal. Dates compare by their millisecond value, so
        // the defensive copies of an identical time still match.
        return Objects.equals(applicationName, that.applicationName) &&
                Objects.equals(authenticated, that.authenticated) &&
                Objects.equals(expired, that.expired) &&
                Objects.equals(host, that.host) &&
                Objects.equals(id, that.id) &&
                Objects.equals(nameId, that.nameId) &&
                Objects.equals(lastAccessTime, that.lastAccessTime) &&
                Objects.equals(primaryOrganizationCode, that.primaryOrganizationCode) &&
                Objects.equals(startTimestamp, that.startTimestamp) &&
                Objects.equals(stopTimestamp, that.stopTimestamp) &&
                Objects.equals(viewContextCode, that.viewContextCode) &&
                Objects.equals(timeout, that.timeout) &&
                Objects.equals(userName, that.userName) &&
                Objects.equals(xsrfToken, that.xsrfToken);
    }

    @Override
    public int hashCode() {
        // Hashes the same fourteen fields that equals compares, so equal sessions get equal hash
        // codes. The order differs from equals, but only the set of fields matters for that rule.
        return Objects.hash(startTimestamp, stopTimestamp, lastAccessTime, timeout, expired, host, userName, id,
                nameId, applicationName, primaryOrganizationCode, viewContextCode, authenticated, xsrfToken);
    }
}
