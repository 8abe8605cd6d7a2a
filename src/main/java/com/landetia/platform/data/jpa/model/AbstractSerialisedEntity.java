package com.landetia.platform.data.jpa.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;
import javax.persistence.MappedSuperclass;

/**
 * Base class for entities storing serialised content.
 *
 * This class stores the serialised content, its serialisation method and
 * version, as well as the basic entity attributes.
 */
@MappedSuperclass
public abstract class AbstractSerialisedEntity extends AbstractEntity implements Serializable
{
    private static final long serialVersionUID = 1L;

    /**
     * Version of this serialised entity.
     *
     * This can be used to check the compatibility of this entity with current
     * code.
     */
    @Basic(optional = false)
    @Column(name = "serialised_version", length = 16, nullable = false)
    private String serialisedVersion;

    /**
     * Serialisation method used for storing {@link #content} or
     * {@link #binaryContent}.
     */
    @Basic(optional = false)
    @Column(name = "serialisation", length = 16, nullable = false)
    @Enumerated(EnumType.STRING)
    private RepositoryConstants.Serialisation serialisation = RepositoryConstants.Serialisation.JSON;

    /**
     * Serialized content for this entity.
     */
    @Lob
    @Column(name = "content")
    private String content;

    /**
     * Serialized binary content for this entity.
     */
    @Column(name = "binary_content")
    @Lob
    private byte[] binaryContent;

    /**
     * Return current content of this persistent entity.
     *
     * @return persisted content of this entity
     */
    public String getContent()
    {
        // This returns the text form, which is used by non-binary serialisations and may be null
        // when the binary form is used.
        return content;
    }

    /**
     * Set the current content of this persistent entity.
     *
     * @param content new persistent content of this entity
     */
    public void setContent(String content)
    {
        this.content = content;
    }

    /**
     * Return persisted content of this entity.
     *
     * @return persisted content of this entity in binary form
     */
    public byte[] getBinaryContent()
    {
        // This returns the internal array itself, not a copy, so changes made by the caller alter
        // this entity's state.
        return binaryContent;
    }

    /**
     * Set the persisted content of this entity.
     *
     * @param content new persistent content of this entity
     */
    public void setBinaryContent(byte[] content)
    {
        this.binaryContent = content;
    }

    /**
     * @return version of the serialised entity
     */
    public String getSerialisedVersion()
    {
        return serialisedVersion;
    }

    /**
     * Set the version of this entity.
     *
     * @param version new serialised version
     */
    public void setSerialisedVersion(String version)
    {
        this.serialisedVersion = version;
    }

    /**
     * Return serialisation technique used for persisting content.
     *
     * @return Serialisation technique used.
     */
    public RepositoryConstants.Serialisation getSerialisation()
    {
        return this.serialisation;
    }

    /**
     * Set serialisation technique used for persisting content.
     *
     * @param serialisation Serialisation technique used.
     */
    public void setSerialisation(RepositoryConstants.Serialisation serialisation)
    {
        this.serialisation = serialisation;
    }

    /** Equality against another object. */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        // The superclass check runs first. If it returns true for a null o, the getClass call
        // below would throw.
        if (!super.equals(o)) return false;
        if (getClass() != o.getClass()) return false;
        AbstractSerialisedEntity that = (AbstractSerialisedEntity)o;
        // The binary content is compared by array contents, not by reference, which is consistent
        // with Arrays.hashCode in hashCode().
        return canEqual(o)
            && Objects.equals(serialisedVersion, that.serialisedVersion)
            && serialisation == that.serialisation
            && Objects.equals(content, that.content)
            && Arrays.equals(binaryContent, that.binaryContent);
    }

    /** @return Hash code of this entity. */
    @Override
    public int hashCode()
    {
        // Mixes the same fields that equals compares, so entities that are equal hash alike.
        // Changing the content after insertion into a hashed collection changes the hash.
        return Objects.hash(super.hashCode(), serialisedVersion, serialisation, content,
                            Arrays.hashCode(binaryContent));
    }

    /**
     * @param other Object to check
     *
     * @return {@code true} if {@code other} can potentially be equal to {@code this}
     */
    @Override
    protected boolean canEqual(Object other)
    {
        // Lets subclasses narrow equality symmetrically by overriding this method together with
        // equals.
        return other instanceof AbstractSerialisedEntity;
    }
}
