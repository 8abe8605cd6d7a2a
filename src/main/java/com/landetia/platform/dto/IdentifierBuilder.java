/*
 * Builds Identifier values that hold one optional id string. The id is either set directly or
 * copied from any Identified source, and the result is the nested ImmutableIdentifier, which is
 * also the class the JSON factory maps the Identifier interface to. The id may stay null, so build
 * never fails, and clear makes the builder reusable.
 */
package com.landetia.platform.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.landetia.platform.resource.Identified;

import java.io.Serializable;
import java.util.Objects;

import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;
import javax.validation.constraints.Size;

/**
 * Builder for {@link Identifier}
 *
 * @see Identifier
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class IdentifierBuilder {

    @Nullable
    @Size(max = 64)
    private String id;

    public final IdentifierBuilder from(Identified instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    public final IdentifierBuilder from(Identifier instance) {
        Objects.requireNonNull(instance, "instance");
        from((Object) instance);
        return this;
    }

    /**
     * Copies the id only when it is non-null, so a source without an id leaves any earlier value
     * in place: id("a") followed by from(source with a null id) still builds an Identifier with id
     * "a".
     */
    private void from(Object object) {
        if (object instanceof Identified) {
            Identified instance = (Identified) object;
            @Nullable @Size(max = 64) String idValue = instance.getId();
            if (idValue != null) {
                id(idValue);
            }
        }
    }

    /**
     * The annotation lets builder-based JSON deserialization of Identifier bind the "id" property
     * through this setter.
     */
    @JsonProperty(value = "id")
    public final IdentifierBuilder id(@Nullable @Size(max = 64) String id) {
        this.id = id;
        return this;
    }

    public IdentifierBuilder clear() {
        this.id = null;
        return this;
    }

    /**
     * No attribute is required and the size limit is not checked here, so an empty builder yields
     * an Identifier whose id is null.
     */
    public Identifier build() {
        return new IdentifierBuilder.ImmutableIdentifier(this.id);
    }

    @Immutable
    static final class ImmutableIdentifier implements Identifier, Serializable {
        @Nullable
        @Size(max = 64, min = 0)
        private final String id;
        private static final long serialVersionUID = 1L;

        private ImmutableIdentifier() {
            this.id = null;
        }

        private ImmutableIdentifier(@Nullable @Size(max = 64) String id) {
            this.id = id;
        }

        @Override
        @JsonProperty(value = "id")
        @Nullable
        public @Size(max = 64)
        String getId() {
            return this.id;
        }

        public final ImmutableIdentifier withId(@Nullable @Size(max = 64) String value) {
            // Compares references, not contents, so an equal but distinct string still creates a
            // new instance, which is equal to this one.
            if (this.id == value) {
                return this;
            } else {
                return new ImmutableIdentifier(value);
            }
        }

        public boolean equals(@Nullable Object another) {
            if (this == another) {
                return true;
            } else {
                return another instanceof ImmutableIdentifier && this.equalTo((ImmutableIdentifier) another);
            }
        }

        private boolean equalTo(ImmutableIdentifier another) {
            return Objects.equals(this.id, another.id);
        }

        public int hashCode() {
            // With a null id, Objects.hashCode gives 0, so the result is 5381 + (5381 << 5) = 5381
            // + 172192 = 177573.
            int h = 5381;
            h += (h << 5) + Objects.hashCode(this.id);
            return h;
        }

        public String toString() {
            return "Identifier{id=" + this.id + "}";
        }

        /**
         * Returns the argument itself when it is already an ImmutableIdentifier; any other
         * Identifier is rebuilt through a fresh builder.
         */
        public static Identifier copyOf(Identifier instance) {
            if (instance instanceof ImmutableIdentifier) {
                return (ImmutableIdentifier) instance;
            } else {
                return (new IdentifierBuilder()).from(instance).build();
            }
        }
    }
}
