/*
 * Defines the shared JPA mapping for entities that store a text payload together with a hash of
 * it. The full-argument constructor sets the creation time and id through the superclass, stores
 * the content and computes the hash from it, so only that constructor yields a populated hash.
 * Equality and hashing add the content to the superclass's notion of identity, while the hash
 * column is left out of both.
 */
package com.landetia.platform.data.jpa.model;

import com.landetia.platform.util.IdUtils;

import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public abstract class AbstractFilterEntity extends AbstractEntity
{
    private static final long serialVersionUID = 1L;

    /**
     * 256 * 1024 = 262144, used as the column length of the content column.
     */
    public static final int JSON_MAX_LENGTH = 256 * 1024; // 256kB

    @Column(name = RepositoryConstants.FIELD_CONTENT, length = JSON_MAX_LENGTH)
    protected String content;

    @Column(name = RepositoryConstants.FIELD_HASH, length = RepositoryConstants.FIELD_HASH_LENGTH)
    protected String hash;

    public AbstractFilterEntity()
    {
    }
    
    /**
     * Computes the hash once, at construction, so later changes to content in a subclass do not
     * update it.
     */
    public AbstractFilterEntity(LocalDateTime created, String id, String content)
    {
        super();
        super.setCreated(created);
        super.setId(id);
        this.content = content;
        
        try
        {
            hash = IdUtils.generateSHA256Hex(content);
        }
        catch (NoSuchAlgorithmException ex)
        {
            // The id stands in for the hash when the digest algorithm is unavailable.
            hash = id;
        }
    }

    public String getContent() { return content; }
    
    public String getHash() { return hash; }


    @Override
    public boolean equals(Object o)
    {
        if(o instanceof AbstractFilterEntity)
        {
            AbstractFilterEntity e = (AbstractFilterEntity) o;

            // Calling canEqual on the argument lets the argument's own class decide whether it
            // accepts this object, so a.equals(b) and b.equals(a) can agree across subclasses.
            return
            (
                    Objects.equals(content, e.content)
                    && e.canEqual(this)
                    && super.equals(e)
            );
        }
        else
        {
            return false;
        }
    }

    /**
     * Built from the same parts as equals, so objects that are equal also share a hash code.
     */
    @Override
    public int hashCode() { return Objects.hash(super.hashCode(), content); }
}
