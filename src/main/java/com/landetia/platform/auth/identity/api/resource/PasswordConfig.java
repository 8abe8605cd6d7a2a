package com.landetia.platform.auth.identity.api.resource;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Configuration bean containing password rules.
 * 
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class PasswordConfig implements Serializable {

    /** SUID */
    private static final long serialVersionUID = -2943135624894225301L;

    /** Regex used to validate password */
    private String regex;
    /** Property password require at least one letter */
    private boolean reqLetter;
    /** Property password require one digit */
    private boolean reqDigit;
    /** Property password require at least one upper and one lower case */
    private boolean reqLowerUpper;
    /** Property password require at least one special character */
    private boolean reqSpecial;
    /** Property password min character */
    private Integer minLength;
    /** Property password max character */
    private Integer maxLength;
    /** Property max old passwords to verify. */
    private Integer nbPasswordToCheck;

    /**
     * @return the regex
     */
    public String getRegex() {
        // May be null when no pattern is set; its text is passed on as given and is not compiled
        // or checked here.
        return regex;
    }

    /**
     * @param regex
     *            the regex to set
     */
    public void setRegex(String regex) {
        this.regex = regex;
    }

    /**
     * @return the reqLetter
     */
    public boolean isReqLetter() {
        // Primitive booleans default to false, so an unmarshalled config with a missing element
        // requires none of these character classes.
        return reqLetter;
    }

    /**
     * @param reqLetter
     *            the reqLetter to set
     */
    public void setReqLetter(boolean reqLetter) {
        this.reqLetter = reqLetter;
    }

    /**
     * @return the reqDigit
     */
    public boolean isReqDigit() {
        return reqDigit;
    }

    /**
     * @param reqDigit
     *            the reqDigit to set
     */
    public void setReqDigit(boolean reqDigit) {
        this.reqDigit = reqDigit;
    }

    /**
     * @return the reqLowerUpper
     */
    public boolean isReqLowerUpper() {
        return reqLowerUpper;
    }

    /**
     * @param reqLowerUpper
     *            the reqLowerUpper to set
     */
    public void setReqLowerUpper(boolean reqLowerUpper) {
        this.reqLowerUpper = reqLowerUpper;
    }

    /**
     * @return the reqSpecial
     */
    public boolean isReqSpecial() {
        return reqSpecial;
    }

    /**
     * @param reqSpecial
     *            the reqSpecial to set
     */
    public void setReqSpecial(boolean reqSpecial) {
        this.reqSpecial = reqSpecial;
    }

    /**
     * @return the minLength
     */
    public Integer getMinLength() {
        // Boxed and possibly null, so a missing element can be told apart from zero; callers must
        // check for null before unboxing.
        return minLength;
    }

    /**
     * @param minLength
     *            the minLength to set
     */
    public void setMinLength(Integer minLength) {
        this.minLength = minLength;
    }

    /**
     * @return the maxLength
     */
    public Integer getMaxLength() {
        // Nothing here keeps this at or above minLength; a config with max below min is stored as
        // is.
        return maxLength;
    }

    /**
     * @param maxLength
     *            the maxLength to set
     */
    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * @return the nbPasswordToCheck
     */
    public Integer getNbPasswordToCheck() {
        // Null when unset; unboxing it without a check throws a NullPointerException.
        return nbPasswordToCheck;
    }

    /**
     * @param nbPasswordToCheck
     *            the nbPasswordToCheck to set
     */
    public void setNbPasswordToCheck(Integer nbPasswordToCheck) {
        // Stored unchecked, so zero or negative counts are kept exactly as given.
        this.nbPasswordToCheck = nbPasswordToCheck;
    }

}
