package com.landetia.platform.event.service.api;

import com.landetia.platform.validation.ValidationFailedException;

import java.net.URI;
import java.time.Duration;
import java.time.Instant;

/**
 * Builder pattern interface used for building instances of <em>immutable</em> sub types of {@link DtoEvent} classes.
 *
 * <p> There are numerous accessor methods for setting the <em>optional</em> fields. This interface implements the builder
 * pattern that applies the <em>curiously recurring template pattern</em> allowing subclasses to override base methods and
 * still allow method chaining with return type of the sub-type builder. Fluent builder pattern is supported by a helper
 * <strong>abstract</strong> class
 * {@link DtoEvent.DtoEventBuilderImpl}.
 *
 * @see DtoEvent.DtoEventBuilderImpl
 * @param <E> {@code DtoEvent}
 * @param <B> {@code DtoEventBuilderImpl} must be a sub-type of {@code DtoEventBuilderImpl} which also implements the
 *                                        {@code DtoEventBuilder} interface. The base {@code DtoEventBuilderImpl} is used
 *                                        internally just for covering all possible {@code DtoEventBuilder}
 *                                        sub classes.
 */
public interface DtoEventBuilder<E extends DtoEvent, B extends DtoEventBuilder<E, B>> {

    /**
     * Sets the event href field to indicate an external event.
     *
     * @param href a hypertext reference field for a location of the external event DTO.
     * @return a builder instance.
     */
    B href(String href);

    /**
     * Sets the event identifier field.
     *
     * @param id a value to identify the event.
     * @return a builder instance.
     */
    B id(String id);

    /**
     * Sets the event code field.
     *
     * @param code a mandatory identifier for the event type.
     * @return a builder instance.
     */
    B code(String code);

    /**
     * Sets the event message field.
     *
     * @param message a description field for the event.
     * @return a builder instance.
     */
    B message(String message);

    /**
     * Sets the event occurrence field.
     *
     * @param occurred an optional occurrence field for the event.
     * @return a builder instance.
     */
    B occurred(Instant occurred);

    /**
     * Sets the event severity field.
     *
     * @param severity a severity field to determine the event priority from smallest to highest value.
     * @return a builder instance.
     */
    B severity(int severity);

    /**
     * Sets the event source field.
     *
     * @param source an optional source field of the event.
     * @return a builder instance.
     */
    B source(String source);

    /**
     * Sets the event trigger field.
     *
     * @param trigger an optional trigger field of the event.
     * @return a builder instance.
     */
    B trigger(TriggerData trigger);

    /**
     * An accessor method for setting an external trigger field $href.
     *
     * @param uri an optional reference to external trigger DTO.
     * @return a builder instance.
     */
    B trigger(URI uri);

    /**
     * Sets the time to live Duration field.
     *
     * @param ttl an optional Duration field to determine the length of lifetime of the event occurrence.
     * @return a builder instance.
     */
    B timeToLive(Duration ttl);

    /**
     * Sets the time to resend Duration field.
     *
     * @param ttr an optional Duration between re-sends of the event.
     * @return a builder instance.
     */
    B timeToResend(Duration ttr);

    /**
     * Accessor for adding a key-value pair to the custom data fields.
     * <p> If the key exists in the custom data, the existing value is overwritten.
     *
     * @param key   a key to add.
     * @param value a value to add.
     * @return a builder instance.
     */
    B customData(String key, String value);

    /**
     * An accessor for replacing all custom information with the $href.
     *
     * @param uri an optional reference to external event DTO.
     * @return a builder instance.
     */
    B customData(URI uri);

    /**
     * Removes the key-value pair from the custom data fields.
     *
     * @param key a key to remove.
     * @return a builder instance.
     */
    B removeCustomData(String key);

    /**
     * Clears all custom data fields.
     *
     * @return a builder instance.
     */
    B clearCustomData();

    /**
     *  Sets the fields of the builder instance to values of the given {@code DtoEvent}.
     *
     * @param event the {@code DtoEvent} to copy from.
     * @return a builder instance with values of the given event.
     */
    B dtoEvent(E event);

    /**
     * Builds the event and validates it.
     * <p><strong>The method must not clear this builder!</strong>
     *
     * @throws ValidationFailedException if event fields are invalid.
     * @return the immutable event instance.
     */
    E build() throws ValidationFailedException;
}
