/*
 * Maps the password policy settings to the identity.password_config table as a JPA entity, with
 * plain getters and setters and no logic of its own. Cacheable(false) keeps instances out of the
 * shared second-level cache, so each load reads the current row.
 */
package com.landetia.platform.auth.identity.entity;

import javax.persistence.Basic;
import javax.persistence.Cacheable;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Password config DB entity; a single row.
 */
@Entity
@Cacheable(false)
@Table(name = "password_config", schema = "identity")
public class PasswordConfigDb {

    /**
     * No generated value is declared, so the id has to be set before the entity is persisted.
     */
    @Id
    private Long id;

    /**
     * Kept as plain text; nothing here compiles or checks the pattern, so an invalid one surfaces
     * only where it is used.
     */
    @Basic
    @Column(name = "regex")
    private String regex;

    /**
     * The flags are Boolean, not boolean, so a NULL column reads as null and callers must test for
     * null before unboxing.
     */
    @Basic
    @Column(name = "req_letter")
    private Boolean reqLetter;

    @Basic
    @Column(name = "req_lower_upper")
    private Boolean reqLowerUpper;

    @Basic
    @Column(name = "req_digit")
    private Boolean reqDigit;

    @Basic
    @Column(name = "req_special")
    private Boolean reqSpecial;

    /**
     * Integer wrappers for the same reason; nothing here keeps minLength at or below maxLength.
     */
    @Basic
    @Column(name = "min_length")
    private Integer minLength;

    @Basic
    @Column(name = "max_length")
    private Integer maxLength;

    @Basic
    @Column(name = "nb_password_to_check")
    private Integer nbPasswordToCheck;

    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        this.id = id;
    }

    public String getRegex() {
        return regex;
    }

    public void setRegex(final String regex) {
        this.regex = regex;
    }

    public Boolean getReqLetter() {
        return reqLetter;
    }

    public void setReqLetter(final Boolean reqLetter) {
        this.reqLetter = reqLetter;
    }

    public Boolean getReqLowerUpper() {
        return reqLowerUpper;
    }

    public void setReqLowerUpper(final Boolean reqLowerUpper) {
        this.reqLowerUpper = reqLowerUpper;
    }

    public Boolean getReqDigit() {
        return reqDigit;
    }

    public void setReqDigit(final Boolean reqDigit) {
        this.reqDigit = reqDigit;
    }

    public Boolean getReqSpecial() {
        return reqSpecial;
    }

    public void setReqSpecial(final Boolean reqSpecial) {
        this.reqSpecial = reqSpecial;
    }

    public Integer getMinLength() {
        return minLength;
    }

    public void setMinLength(final Integer minLength) {
        this.minLength = minLength;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(final Integer maxLength) {
        this.maxLength = maxLength;
    }

    public Integer getNbPasswordToCheck() {
        return nbPasswordToCheck;
    }

    public void setNbPasswordToCheck(final Integer nbPasswordToCheck) {
        this.nbPasswordToCheck = nbPasswordToCheck;
    }
}
