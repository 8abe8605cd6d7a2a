package com.landetia.platform.sdk.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.landetia.platform.sdk.Resource;

import java.io.ObjectStreamException;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.Size;

/**
 * Builds instances of type {@link Identifier Identifier}. Initialize attributes and then invoke the
 * {@link #build()} method to create an immutable instance.
 *
 * <p>
 * <em>{@code IdentifierBuilder} is not thread-safe and generally should not be stored in a field or collection such
 * as on a {@code Set}.</em>
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class IdentifierBuilder {

    /**
     * Null until set; build() rejects a null id through checkId, so an unset builder cannot build.
     */
    private @Nullable @Size(min = 1, max = Resource.ID_MAX_LENGTH) String id;

    /**
     * Initializes the value for the
     * {@link Identifier#getId()
     * id} attribute.
     * 
     * @param id The value for id (can be {@code null})
     * @return {@code this} builder for use in a chained invocation
     */
    @JsonProperty("id")
    public final IdentifierBuilder id(@com.landetia.platform.sdk.internal.immutables.Nullable @Size(min = 1, max = Resource.ID_MAX_LENGTH) String id) {
        this.id = id;
        return this;
    }

    /**
     * Fills the builder from an instance. Attributes with a {@code null} value will not be filled.
     * 
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     * @see #from(Identifier)
     */
    public final IdentifierBuilder from(Resource instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Fills the builder from an instance. Attributes with a {@code null} value will not be filled.
     * 
     * @param instance The instance from which to copy values
     * @return {@code this} builder for use in a chained invocation
     * @see #from(Resource)
     */
    public final IdentifierBuilder from(Identifier instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Shared by both public from overloads; a null id in the source leaves any id already set in
     * this builder unchanged.
     */
    private void from(Object object) {
        if (object instanceof com.landetia.platform.sdk.Resource) {
            com.landetia.platform.sdk.Resource instance = (com.landetia.platform.sdk.Resource) object;
            @Size(min = 1, max = Resource.ID_MAX_LENGTH)
            String idValue = instance.getId();
            if (idValue != null) {
                id(idValue);
            }
        }
    }

    /**
     * Clears, or sets to {@code null}, all serializable {@code null}-able attributes in this builder. This method can
     * be used to re-initialize a builder so that reused.
     * 
     * @return {@code this} builder for use in a chained invocation
     */
    public IdentifierBuilder clear() {
        // After clear(), build() fails until id is set again.
        id = null;
        return this;
    }

    /**
     * Builds a new {@link Identifier Identifier}.
     * 
     * @return An immutable instance of Identifier
     * @throws IllegalStateException if the id is missing or invalid
     */
    public Identifier build() {
        // Every instance from this builder passes checkId before it is returned.
        return ImmutableIdentifier.validate(new ImmutableIdentifier(id));
    }

    /**
     * Immutable implementation of {@link Identifier}.
     * <p>
     * Use the enclosing builder to create immutable instances. Use the static copy of method to create an immutable
     * copy: {@code ImmutableIdentifier.copyOf(Identifier)}.
     */
    @Immutable
    static final class ImmutableIdentifier implements Identifier {

        private final @com.landetia.platform.sdk.internal.immutables.Nullable @Size(min = 1, max = Resource.ID_MAX_LENGTH) String id;

        /**
         * No-argument constructor leaves id null.
         */
        private ImmutableIdentifier() {
            id = null;
        }

        private ImmutableIdentifier(@com.landetia.platform.sdk.internal.immutables.Nullable @Size(min = 1, max = Resource.ID_MAX_LENGTH) String id) {
            this.id = id;
        }

        /**
         * @return The value of the {@code id} attribute of this Identifier
         */
        @Override
        @JsonProperty("id")
        @com.landetia.platform.sdk.internal.immutables.Nullable
        public @Size(min = 1, max = Resource.ID_MAX_LENGTH) String getId() {
            return id;
        }

        /**
         * Copy of current immutable object by setting a value for the
         * {@link Identifier#getId()
         * id} attribute.
         * 
         * @param value A new value for id (can be {@code null})
         * @return A modified copy of the {@code this} object
         */
        public final ImmutableIdentifier withId(
                @com.landetia.platform.sdk.internal.immutables.Nullable @Size(min = 1, max = Resource.ID_MAX_LENGTH) String value) {
            // Reference comparison only: an equal but distinct string still makes a new,
            // revalidated copy.
            if (this.id == value) {
                return this;
            }
            return validate(new ImmutableIdentifier(value));
        }

        /**
         * This instance is equal to all instances of {@code ImmutableIdentifier} that have equal attribute values.
         * 
         * @return {@code true} if {@code this} is equal to {@code another} instance
         */
        @Override
        public boolean equals(@Nullable Object another) {
            if (this == another)
                return true;
            return another instanceof ImmutableIdentifier
                    && equalTo((ImmutableIdentifier) another);
        }

        private boolean equalTo(ImmutableIdentifier another) {
            return Objects.equals(this.id, another.id);
        }

        /**
         * Computes a hash code from attributes: {@code id}.
         * 
         * @return hashCode value
         */
        @Override
        public int hashCode() {
            // Seed 5381 with h += (h << 5) + x, i.e. h*33 + x; for a null id Objects.hashCode
            // gives 0, so the result is 5381*33 = 177573.
            int h = 5381;
            h += (h << 5) + Objects.hashCode(id);
            return h;
        }

        /**
         * Prints the immutable value {@code Identifier} with attribute values.
         * 
         * @return A string representation of the value
         */
        @Override
        public String toString() {
            return "Identifier" + "{"
                    + "id=" + id
                    + "}";
        }

        private static final long serialVersionUID = 1L;

        private static ImmutableIdentifier validate(ImmutableIdentifier instance) {
            instance.checkId();
            return instance;
        }

        /**
         * Creates an immutable copy of a {@link Identifier Identifier} value. Uses accessors to get values to initialize
         * the new immutable instance. If an instance is already immutable, it is returned as is.
         * 
         * @param instance The instance to copy
         * @return A copied immutable Identifier instance
         */
        public static Identifier copyOf(Identifier instance) {
            // Already immutable and already checked, so it is returned without copying.
            if (instance instanceof ImmutableIdentifier) {
                return (ImmutableIdentifier) instance;
            }
            // Going through the builder runs checkId, so copying an Identifier with an invalid id
            // throws.
            return new IdentifierBuilder()
                    .from(instance)
                    .build();
        }

        /**
         * Deserialized objects skip the constructors, so the id check is rerun here and a stream
         * with a bad id throws.
         */
        private Object readResolve() throws ObjectStreamException {
            return validate(this);
        }
    }

}
