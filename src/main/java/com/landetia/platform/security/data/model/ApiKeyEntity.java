/*
 * Maps an API key to a row of the platform.api_key table: the secret and status columns are
 * required, the owner may be null, and the status is stored as its enum constant name.
 */
package com.landetia.platform.security.data.model;

import com.landetia.platform.data.jpa.model.AbstractEntity;
import com.landetia.platform.security.ApiKeyStatus;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Table;

/**
 * The database entity for an API key; the key identifier is the entity id.
 */
@Entity
@Table(schema = "platform", name = "api_key")
public class ApiKeyEntity extends AbstractEntity
{
    private static final long serialVersionUID = 1L;

    @Basic(optional = false)
    @Column(name = "secret", nullable = false)
    private String secret;

    @Column(name = "owner")
    private String owner;

    /**
     * The column holds the constant's name in at most 16 characters, so renaming a constant breaks
     * reading existing rows and a constant longer than 16 characters will not fit.
     */
    @Basic(optional = false)
    @Column(name = "status", length = 16, nullable = false)
    @Enumerated(EnumType.STRING)
    private ApiKeyStatus status;

    public String getSecret()
    {
        return secret;
    }

    public void setSecret(String secret)
    {
        this.secret = secret;
    }

    public String getOwner()
    {
        return owner;
    }

    public void setOwner(String owner)
    {
        this.owner = owner;
    }

    public ApiKeyStatus getStatus()
    {
        return status;
    }

    public void setStatus(ApiKeyStatus status)
    {
        this.status = status;
    }
}
