package com.landetia.platform.weathermessage.api;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.services.common.CreatedCriteria;
import com.landetia.platform.services.common.ObservedCriteria;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Instant;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builds instances of type {@link WeatherMessageQueryCriteria WeatherMessageQueryCriteria}. Initialize attributes and then invoke the {@link
 * #build()} method to create an immutable instance.
 *
 * <p><em>{@code WeatherMessageQueryCriteriaBuilder} is not thread-safe and generally should not be stored in a field or collection, but instead
 * used immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@NotThreadSafe
public final class WeatherMessageQueryCriteriaBuilder {
  
  
  /**
   * Null means the attribute is unset. It is passed to the immutable instance as null and exposed
   * there as an empty Optional.
   */
  private @Nullable String originator;
  private @Nullable String contentType;
  private @Nullable Instant observedAfter;
  private @Nullable Instant observedBefore;
  private @Nullable Instant createdAfter;
  private @Nullable Instant createdBefore;
  private @Nullable Long largerThanOrEqualSequenceNumber;
  private @Nullable Long smallerThanOrEqualSequenceNumber;
  
  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.weathermessage.api.WeatherMessageQueryCriteria} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder from(WeatherMessageQueryCriteria instance) {
    // The null check runs here because the private overload uses instanceof, which would silently
    // copy nothing from null.
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }
  
  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.services.common.CreatedCriteria} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder from(CreatedCriteria instance) {
    // The null check runs here because instanceof on null copies nothing rather than failing.
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }
  
  /**
   * Fill a builder with attribute values from the provided {@code com.landetia.platform.services.common.ObservedCriteria} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder from(ObservedCriteria instance) {
    // The null check runs here because instanceof on null copies nothing rather than failing.
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }
  
  /**
   * All three public from overloads funnel into this method after their null check. Branching on
   * the runtime type, not on the overload chosen, means passing a full criteria typed as
   * CreatedCriteria still copies every attribute it has.
   */
  private void from(Object object) {
    long bits = 0;
    if (object instanceof WeatherMessageQueryCriteria) {
      WeatherMessageQueryCriteria instance = (WeatherMessageQueryCriteria) object;
      // The bit mask is local to each call and starts at zero, so it only matters inside this one
      // call. Each bit marks an attribute shared with another interface: 0x1 observedBefore, 0x2
      // createdBefore, 0x4 createdAfter, 0x8 observedAfter. The instance check is done first, so
      // an object that also implements CreatedCriteria or ObservedCriteria has those attributes
      // read once, from this branch, and the later branches skip them.
      if ((bits & 0x1L) == 0) {
        Optional<Instant> observedBeforeOptional = instance.getObservedBefore();
        // An absent value is skipped, not applied as empty. A value already set on the builder
        // therefore survives when the source lacks it, which lets several from calls be layered.
        if (observedBeforeOptional.isPresent()) {
          observedBefore(observedBeforeOptional);
        } 
        bits |= 0x1L;
      }
      // Originator, contentType and the two sequence numbers exist only on
      // WeatherMessageQueryCriteria. They take no bit because no other source branch reads them.
      Optional<String> originatorOptional = instance.getOriginator();
      if (originatorOptional.isPresent()) {
        originator(originatorOptional);
      }
      if ((bits & 0x2L) == 0) {
        Optional<Instant> createdBeforeOptional = instance.getCreatedBefore();
        if (createdBeforeOptional.isPresent()) {
          createdBefore(createdBeforeOptional);
        } 
        bits |= 0x2L;
      }
      if ((bits & 0x4L) == 0) {
        Optional<Instant> createdAfterOptional = instance.getCreatedAfter();
        if (createdAfterOptional.isPresent()) {
          createdAfter(createdAfterOptional);
        } 
        bits |= 0x4L;
      }
      Optional<Long> largerThanOrEqualSequenceNumberOptional = instance.getLargerThanOrEqualSequenceNumber();
      if (largerThanOrEqualSequenceNumberOptional.isPresent()) {
        largerThanOrEqualSequenceNumber(largerThanOrEqualSequenceNumberOptional);
      }
      Optional<Long> smallerThanOrEqualSequenceNumberOptional = instance.getSmallerThanOrEqualSequenceNumber();
      if (smallerThanOrEqualSequenceNumberOptional.isPresent()) {
        smallerThanOrEqualSequenceNumber(smallerThanOrEqualSequenceNumberOptional);
      }
      Optional<String> contentTypeOptional = instance.getContentType();
      if (contentTypeOptional.isPresent()) {
        contentType(contentTypeOptional);
      }
      if ((bits & 0x8L) == 0) {
        Optional<Instant> observedAfterOptional = instance.getObservedAfter();
        if (observedAfterOptional.isPresent()) {
          observedAfter(observedAfterOptional);
        } 
        bits |= 0x8L;
      }
    }
    // This branch runs even after the WeatherMessageQueryCriteria branch. For the same object the
    // bits 0x4 and 0x2 are already set, so createdAfter and createdBefore are not read a second
    // time.
    if (object instanceof CreatedCriteria) {
      CreatedCriteria instance = (CreatedCriteria) object;
      if ((bits & 0x4L) == 0) {
        Optional<Instant> createdAfterOptional = instance.getCreatedAfter();
        if (createdAfterOptional.isPresent()) {
          createdAfter(createdAfterOptional);
        } 
        bits |= 0x4L;
      }
      if ((bits & 0x2L) == 0) {
        Optional<Instant> createdBeforeOptional = instance.getCreatedBefore();
        if (createdBeforeOptional.isPresent()) {
          createdBefore(createdBeforeOptional);
        } 
        bits |= 0x2L;
      }
    }
    // Same rule as above for the observed pair: bits 0x1 and 0x8 stop a second read when the
    // WeatherMessageQueryCriteria branch has already copied them.
    if (object instanceof ObservedCriteria) {
      ObservedCriteria instance = (ObservedCriteria) object;
      if ((bits & 0x1L) == 0) {
        Optional<Instant> observedBeforeOptional = instance.getObservedBefore();
        if (observedBeforeOptional.isPresent()) {
          observedBefore(observedBeforeOptional);
        } 
        bits |= 0x1L;
      }
      if ((bits & 0x8L) == 0) {
        Optional<Instant> observedAfterOptional = instance.getObservedAfter();
        if (observedAfterOptional.isPresent()) {
          observedAfter(observedAfterOptional);
        } 
        bits |= 0x8L;
      }
    }
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getOriginator() originator} attribute.
   * @param originator The value for originator 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder originator(String originator) {
    // Rejects null. To unset the attribute, pass Optional.empty() to the overload instead.
    this.originator = Objects.requireNonNull(originator, "originator");
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getOriginator() originator} to originator.
   * @param originator The value for originator
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("originator")
  public final WeatherMessageQueryCriteriaBuilder originator(Optional<String> originator) {
    // An empty Optional sets the field to null, which clears any earlier value. This is the
    // overload Jackson binds to the JSON property.
    this.originator = originator.orElse(null);
    return this;
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getContentType() contentType} attribute.
   * @param contentType The value for contentType 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder contentType(String contentType) {
    // Rejects null. Use the Optional overload to clear the attribute.
    this.contentType = Objects.requireNonNull(contentType, "contentType");
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getContentType() contentType} to contentType.
   * @param contentType The value for contentType
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("contentType")
  public final WeatherMessageQueryCriteriaBuilder contentType(Optional<String> contentType) {
    // An empty Optional clears any earlier value.
    this.contentType = contentType.orElse(null);
    return this;
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getObservedAfter() observedAfter} attribute.
   * @param observedAfter The value for observedAfter 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder observedAfter(Instant observedAfter) {
    // Rejects null. Use the Optional overload to clear the attribute.
    this.observedAfter = Objects.requireNonNull(observedAfter, "observedAfter");
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getObservedAfter() observedAfter} to observedAfter.
   * @param observedAfter The value for observedAfter
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("observedAfter")
  public final WeatherMessageQueryCriteriaBuilder observedAfter(Optional<? extends Instant> observedAfter) {
    // An empty Optional clears any earlier value. The wildcard type accepts an Optional of any
    // Instant subtype.
    this.observedAfter = observedAfter.orElse(null);
    return this;
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getObservedBefore() observedBefore} attribute.
   * @param observedBefore The value for observedBefore 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder observedBefore(Instant observedBefore) {
    // Rejects null. Use the Optional overload to clear the attribute.
    this.observedBefore = Objects.requireNonNull(observedBefore, "observedBefore");
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getObservedBefore() observedBefore} to observedBefore.
   * @param observedBefore The value for observedBefore
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("observedBefore")
  public final WeatherMessageQueryCriteriaBuilder observedBefore(Optional<? extends Instant> observedBefore) {
    // An empty Optional clears any earlier value.
    this.observedBefore = observedBefore.orElse(null);
    return this;
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getCreatedAfter() createdAfter} attribute.
   * @param createdAfter The value for createdAfter 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder createdAfter(Instant createdAfter) {
    // Rejects null. Use the Optional overload to clear the attribute.
    this.createdAfter = Objects.requireNonNull(createdAfter, "createdAfter");
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getCreatedAfter() createdAfter} to createdAfter.
   * @param createdAfter The value for createdAfter
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("createdAfter")
  public final WeatherMessageQueryCriteriaBuilder createdAfter(Optional<? extends Instant> createdAfter) {
    // An empty Optional clears any earlier value.
    this.createdAfter = createdAfter.orElse(null);
    return this;
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getCreatedBefore() createdBefore} attribute.
   * @param createdBefore The value for createdBefore 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder createdBefore(Instant createdBefore) {
    // Rejects null. Use the Optional overload to clear the attribute.
    this.createdBefore = Objects.requireNonNull(createdBefore, "createdBefore");
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getCreatedBefore() createdBefore} to createdBefore.
   * @param createdBefore The value for createdBefore
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("createdBefore")
  public final WeatherMessageQueryCriteriaBuilder createdBefore(Optional<? extends Instant> createdBefore) {
    // An empty Optional clears any earlier value.
    this.createdBefore = createdBefore.orElse(null);
    return this;
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getLargerThanOrEqualSequenceNumber() largerThanOrEqualSequenceNumber} attribute.
   * @param largerThanOrEqualSequenceNumber The value for largerThanOrEqualSequenceNumber 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder largerThanOrEqualSequenceNumber(long largerThanOrEqualSequenceNumber) {
    // A primitive cannot be null, so this overload can only set the bound. The Optional overload
    // is the only way to clear it.
    this.largerThanOrEqualSequenceNumber = largerThanOrEqualSequenceNumber;
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getLargerThanOrEqualSequenceNumber() largerThanOrEqualSequenceNumber} to largerThanOrEqualSequenceNumber.
   * @param largerThanOrEqualSequenceNumber The value for largerThanOrEqualSequenceNumber
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("largerThanOrEqualSequenceNumber")
  public final WeatherMessageQueryCriteriaBuilder largerThanOrEqualSequenceNumber(Optional<Long> largerThanOrEqualSequenceNumber) {
    // An empty Optional clears the bound.
    this.largerThanOrEqualSequenceNumber = largerThanOrEqualSequenceNumber.orElse(null);
    return this;
  }
  
  /** 
   * Initializes the value for the {@link WeatherMessageQueryCriteria#getSmallerThanOrEqualSequenceNumber() smallerThanOrEqualSequenceNumber} attribute.
   * @param smallerThanOrEqualSequenceNumber The value for smallerThanOrEqualSequenceNumber 
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  public final WeatherMessageQueryCriteriaBuilder smallerThanOrEqualSequenceNumber(long smallerThanOrEqualSequenceNumber) {
    // A primitive cannot be null, so this overload can only set the bound. The Optional overload
    // is the only way to clear it.
    this.smallerThanOrEqualSequenceNumber = smallerThanOrEqualSequenceNumber;
    return this;
  }
  
  /** 
   * Initializes the optional value {@link WeatherMessageQueryCriteria#getSmallerThanOrEqualSequenceNumber() smallerThanOrEqualSequenceNumber} to smallerThanOrEqualSequenceNumber.
   * @param smallerThanOrEqualSequenceNumber The value for smallerThanOrEqualSequenceNumber
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue
  @JsonProperty("smallerThanOrEqualSequenceNumber")
  public final WeatherMessageQueryCriteriaBuilder smallerThanOrEqualSequenceNumber(Optional<Long> smallerThanOrEqualSequenceNumber) {
    // An empty Optional clears the bound.
    this.smallerThanOrEqualSequenceNumber = smallerThanOrEqualSequenceNumber.orElse(null);
    return this;
  }
  
  /**
   * Clears the value of all attributes, allowing the builder to be reused. 
   * @return {@code this} builder for use in chained invocation
   */
  @CanIgnoreReturnValue 
  public WeatherMessageQueryCriteriaBuilder clear() {
    // After clearing, build produces an instance with every attribute absent, the same state as a
    // new builder.
    originator = null;
    contentType = null;
    observedAfter = null;
    observedBefore = null;
    createdAfter = null;
    createdBefore = null;
    largerThanOrEqualSequenceNumber = null;
    smallerThanOrEqualSequenceNumber = null;
    return this;
  }
  
  /**
   * Builds a new {@link WeatherMessageQueryCriteria WeatherMessageQueryCriteria}.
   * @return An immutable instance of WeatherMessageQueryCriteria
   */
  public WeatherMessageQueryCriteria build() {
    // Builder fields go straight into final fields of a new instance. Later setter or clear calls
    // on the builder do not alter instances already built. Attributes never set stay null and read
    // back as empty Optionals.
    return ImmutableWeatherMessageQueryCriteria.validate(new ImmutableWeatherMessageQueryCriteria(originator, contentType, observedAfter, observedBefore, createdAfter, createdBefore, largerThanOrEqualSequenceNumber, smallerThanOrEqualSequenceNumber));
  }
  
  /**
   * Immutable implementation of {@link WeatherMessageQueryCriteria}.
   */
  @CheckReturnValue
  @Immutable
  static final class ImmutableWeatherMessageQueryCriteria implements WeatherMessageQueryCriteria, Serializable {
    private final @Nullable String originator;
    private final @Nullable String contentType;
    private final @Nullable Instant observedAfter;
    private final @Nullable Instant observedBefore;
    private final @Nullable Instant createdAfter;
    private final @Nullable Instant createdBefore;
    private final @Nullable Long largerThanOrEqualSequenceNumber;
    private final @Nullable Long smallerThanOrEqualSequenceNumber;
    
    /**
     * Changing this value makes previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    /**
     * Creates an instance with every attribute unset, which reads back as empty Optionals for all
     * accessors.
     */
    private ImmutableWeatherMessageQueryCriteria() {
      this.originator = null;
      this.contentType = null;
      this.observedAfter = null;
      this.observedBefore = null;
      this.createdAfter = null;
      this.createdBefore = null;
      this.largerThanOrEqualSequenceNumber = null;
      this.smallerThanOrEqualSequenceNumber = null;
    }
    
    private ImmutableWeatherMessageQueryCriteria(
    	    @Nullable String originator,
    	    @Nullable String contentType,
    	    @Nullable Instant observedAfter,
    	    @Nullable Instant observedBefore,
    	    @Nullable Instant createdAfter,
    	    @Nullable Instant createdBefore,
    	    @Nullable Long largerThanOrEqualSequenceNumber,
    	    @Nullable Long smallerThanOrEqualSequenceNumber) {
      this.originator = originator;
      this.contentType = contentType;
      this.observedAfter = observedAfter;
      this.observedBefore = observedBefore;
      this.createdAfter = createdAfter;
      this.createdBefore = createdBefore;
      this.largerThanOrEqualSequenceNumber = largerThanOrEqualSequenceNumber;
      this.smallerThanOrEqualSequenceNumber = smallerThanOrEqualSequenceNumber;
    }
    
    /**
     * @return The value of the {@code originator} attribute
     */
    @JsonProperty("originator")
    @Override
    public Optional<String> getOriginator() {
      return Optional.ofNullable(originator);
    }
    
    /**
     * @return The value of the {@code contentType} attribute
     */
    @JsonProperty("contentType")
    @Override
    public Optional<String> getContentType() {
      return Optional.ofNullable(contentType);
    }
    
    /**
     * @return The value of the {@code observedAfter} attribute
     */
    @JsonProperty("observedAfter")
    @Override
    public Optional<Instant> getObservedAfter() {
      return Optional.ofNullable(observedAfter);
    }
    
    /**
     * @return The value of the {@code observedBefore} attribute
     */
    @JsonProperty("observedBefore")
    @Override
    public Optional<Instant> getObservedBefore() {
      return Optional.ofNullable(observedBefore);
    }
    
    /**
     * @return The value of the {@code createdAfter} attribute
     */
    @JsonProperty("createdAfter")
    @Override
    public Optional<Instant> getCreatedAfter() {
      return Optional.ofNullable(createdAfter);
    }
    
    /**
     * @return The value of the {@code createdBefore} attribute
     */
    @JsonProperty("createdBefore")
    @Override
    public Optional<Instant> getCreatedBefore() {
      return Optional.ofNullable(createdBefore);
    }
    
    /**
     * @return The value of the {@code largerThanOrEqualSequenceNumber} attribute
     */
    @JsonProperty("largerThanOrEqualSequenceNumber")
    @Override
    public Optional<Long> getLargerThanOrEqualSequenceNumber() {
      return Optional.ofNullable(largerThanOrEqualSequenceNumber);
    }
    
    /**
     * @return The value of the {@code smallerThanOrEqualSequenceNumber} attribute
     */
    @JsonProperty("smallerThanOrEqualSequenceNumber")
    @Override
    public Optional<Long> getSmallerThanOrEqualSequenceNumber() {
      return Optional.ofNullable(smallerThanOrEqualSequenceNumber);
    }
    
    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getOriginator() originator} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for originator
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withOriginator(String value) {
      String newValue = Objects.requireNonNull(value, "originator");
      // Strings are compared by value, unlike the Instant withers, so an equal string returns this
      // unchanged.
      if (Objects.equals(this.originator, newValue)) return this;
      // Every new instance goes through validate, so the copy is checked the same way as one made
      // by build.
      return validate(new ImmutableWeatherMessageQueryCriteria(newValue, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getOriginator() originator} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for originator
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withOriginator(Optional<String> optional) {
      @Nullable String value = optional.orElse(null);
      // An empty Optional clears the attribute, and clearing one that is already unset returns
      // this.
      if (Objects.equals(this.originator, value)) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(value, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getContentType() contentType} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for contentType
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withContentType(String value) {
      String newValue = Objects.requireNonNull(value, "contentType");
      // Compared by value, so an equal string returns this.
      if (Objects.equals(this.contentType, newValue)) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, newValue, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getContentType() contentType} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for contentType
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withContentType(Optional<String> optional) {
      @Nullable String value = optional.orElse(null);
      // An empty Optional clears the attribute. It returns this when the attribute is already
      // unset.
      if (Objects.equals(this.contentType, value)) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, value, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getObservedAfter() observedAfter} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for observedAfter
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withObservedAfter(Instant value) {
      Instant newValue = Objects.requireNonNull(value, "observedAfter");
      // This is reference comparison. An Instant equal in value but held in a different object
      // still produces a new, validated copy. Only passing the very same object returns this.
      if (this.observedAfter == newValue) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, newValue, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getObservedAfter() observedAfter} attribute.
     * A shallow reference equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for observedAfter
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withObservedAfter(Optional<? extends Instant> optional) {
      @Nullable Instant value = optional.orElse(null);
      // An empty Optional compared with a null field gives null == null, so this is returned
      // without copying. A different Instant object always produces a new copy.
      if (this.observedAfter == value) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, value, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getObservedBefore() observedBefore} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for observedBefore
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withObservedBefore(Instant value) {
      Instant newValue = Objects.requireNonNull(value, "observedBefore");
      // Reference comparison as in withObservedAfter: equal but distinct Instants still copy.
      if (this.observedBefore == newValue) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, newValue, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getObservedBefore() observedBefore} attribute.
     * A shallow reference equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for observedBefore
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withObservedBefore(Optional<? extends Instant> optional) {
      @Nullable Instant value = optional.orElse(null);
      // Empty input on an unset field returns this. Any other object identity copies.
      if (this.observedBefore == value) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, value, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getCreatedAfter() createdAfter} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for createdAfter
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withCreatedAfter(Instant value) {
      Instant newValue = Objects.requireNonNull(value, "createdAfter");
      // Reference comparison: only the identical Instant object avoids a copy.
      if (this.createdAfter == newValue) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, newValue, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getCreatedAfter() createdAfter} attribute.
     * A shallow reference equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for createdAfter
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withCreatedAfter(Optional<? extends Instant> optional) {
      @Nullable Instant value = optional.orElse(null);
      // Empty input on an unset field returns this. Otherwise a distinct object copies.
      if (this.createdAfter == value) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, value, this.createdBefore, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getCreatedBefore() createdBefore} attribute.
     * A shallow reference equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for createdBefore
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withCreatedBefore(Instant value) {
      Instant newValue = Objects.requireNonNull(value, "createdBefore");
      // Reference comparison: only the identical Instant object avoids a copy.
      if (this.createdBefore == newValue) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, newValue, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getCreatedBefore() createdBefore} attribute.
     * A shallow reference equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for createdBefore
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withCreatedBefore(Optional<? extends Instant> optional) {
      @Nullable Instant value = optional.orElse(null);
      // Empty input on an unset field returns this. Otherwise a distinct object copies.
      if (this.createdBefore == value) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, value, this.largerThanOrEqualSequenceNumber, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getLargerThanOrEqualSequenceNumber() largerThanOrEqualSequenceNumber} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for largerThanOrEqualSequenceNumber
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withLargerThanOrEqualSequenceNumber(long value) {
      // The primitive is boxed so Objects.equals can compare it with a field that may be null. An
      // unset field never equals the given number, so that case always copies.
      @Nullable Long newValue = value;
      if (Objects.equals(this.largerThanOrEqualSequenceNumber, newValue)) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, newValue, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getLargerThanOrEqualSequenceNumber() largerThanOrEqualSequenceNumber} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for largerThanOrEqualSequenceNumber
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withLargerThanOrEqualSequenceNumber(Optional<Long> optional) {
      // An empty Optional clears the bound. It returns this when the bound is already unset.
      @Nullable Long value = optional.orElse(null);
      if (Objects.equals(this.largerThanOrEqualSequenceNumber, value)) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, value, this.smallerThanOrEqualSequenceNumber));
    }

    /**
     * Copy the current immutable object by setting a value for the {@link WeatherMessageQueryCriteria#getSmallerThanOrEqualSequenceNumber() smallerThanOrEqualSequenceNumber} attribute.
     * A value equality check is used to prevent copying of the same value by returning {@code this}.
     * @param value A new value for smallerThanOrEqualSequenceNumber
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withSmallerThanOrEqualSequenceNumber(long value) {
      // The primitive is boxed for comparison with a field that may be null. An unset field always
      // leads to a copy.
      @Nullable Long newValue = value;
      if (Objects.equals(this.smallerThanOrEqualSequenceNumber, newValue)) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, newValue));
    }

    /**
     * Copy the current immutable object by setting an optional value for the {@link WeatherMessageQueryCriteria#getSmallerThanOrEqualSequenceNumber() smallerThanOrEqualSequenceNumber} attribute.
     * An equality check is used on inner value to prevent copying of the same value by returning {@code this}.
     * @param optional A value for smallerThanOrEqualSequenceNumber
     * @return A modified copy of {@code this} object
     */
    public final ImmutableWeatherMessageQueryCriteria withSmallerThanOrEqualSequenceNumber(Optional<Long> optional) {
      // An empty Optional clears the bound. It returns this when the bound is already unset.
      @Nullable Long value = optional.orElse(null);
      if (Objects.equals(this.smallerThanOrEqualSequenceNumber, value)) return this;
      return validate(new ImmutableWeatherMessageQueryCriteria(this.originator, this.contentType, this.observedAfter, this.observedBefore, this.createdAfter, this.createdBefore, this.largerThanOrEqualSequenceNumber, value));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableWeatherMessageQueryCriteria} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      // equals accepts only this concrete class. Another WeatherMessageQueryCriteria
      // implementation with the same values is not equal; copyOf it first.
      if (this == another) return true;
      return another instanceof ImmutableWeatherMessageQueryCriteria
          && equalTo((ImmutableWeatherMessageQueryCriteria) another);
    }

    /**
     * All eight attributes are compared by value, including the Instants, even though the Instant
     * withers use reference comparison to decide whether to copy.
     */
    private boolean equalTo(ImmutableWeatherMessageQueryCriteria another) {
      return Objects.equals(originator, another.originator)
          && Objects.equals(contentType, another.contentType)
          && Objects.equals(observedAfter, another.observedAfter)
          && Objects.equals(observedBefore, another.observedBefore)
          && Objects.equals(createdAfter, another.createdAfter)
          && Objects.equals(createdBefore, another.createdBefore)
          && Objects.equals(largerThanOrEqualSequenceNumber, another.largerThanOrEqualSequenceNumber)
          && Objects.equals(smallerThanOrEqualSequenceNumber, another.smallerThanOrEqualSequenceNumber);
    }

    /**
     * Computes a hash code from attributes: {@code originator}, {@code contentType}, {@code observedAfter}, {@code observedBefore}, {@code createdAfter}, {@code createdBefore}, {@code largerThanOrEqualSequenceNumber}, {@code smallerThanOrEqualSequenceNumber}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // Each step computes h = 33 * h + hash(x), so field order affects the result. For example,
      // with every attribute null the first step gives 5381 * 33 = 177573, and the next gives
      // 177573 * 33 = 5859909. Later steps overflow int and wrap silently, which is acceptable for
      // a hash. Equal instances hash equally because equalTo compares the same eight fields with
      // Objects.equals.
      int h = 5381;
      h += (h << 5) + Objects.hashCode(originator);
      h += (h << 5) + Objects.hashCode(contentType);
      h += (h << 5) + Objects.hashCode(observedAfter);
      h += (h << 5) + Objects.hashCode(observedBefore);
      h += (h << 5) + Objects.hashCode(createdAfter);
      h += (h << 5) + Objects.hashCode(createdBefore);
      h += (h << 5) + Objects.hashCode(largerThanOrEqualSequenceNumber);
      h += (h << 5) + Objects.hashCode(smallerThanOrEqualSequenceNumber);
      return h;
    }

    /**
     * Prints the immutable value {@code WeatherMessageQueryCriteria} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      // The prefix is exactly 28 characters, 27 for the type name plus the brace.
      StringBuilder builder = new StringBuilder("WeatherMessageQueryCriteria{");
      if (originator != null) {
        builder.append("originator=").append(originator);
      }
      if (contentType != null) {
        // A length above 28 means an earlier attribute was already appended, so the separator goes
        // only between attributes, never before the first. Changing the prefix text requires
        // changing 28 in every check. With every attribute null the result is
        // "WeatherMessageQueryCriteria{}".
        if (builder.length() > 28) builder.append(", ");
        builder.append("contentType=").append(contentType);
      }
      if (observedAfter != null) {
        if (builder.length() > 28) builder.append(", ");
        builder.append("observedAfter=").append(observedAfter);
      }
      if (observedBefore != null) {
        if (builder.length() > 28) builder.append(", ");
        builder.append("observedBefore=").append(observedBefore);
      }
      if (createdAfter != null) {
        if (builder.length() > 28) builder.append(", ");
        builder.append("createdAfter=").append(createdAfter);
      }
      if (createdBefore != null) {
        if (builder.length() > 28) builder.append(", ");
        builder.append("createdBefore=").append(createdBefore);
      }
      if (largerThanOrEqualSequenceNumber != null) {
        if (builder.length() > 28) builder.append(", ");
        builder.append("largerThanOrEqualSequenceNumber=").append(largerThanOrEqualSequenceNumber);
      }
      if (smallerThanOrEqualSequenceNumber != null) {
        if (builder.length() > 28) builder.append(", ");
        builder.append("smallerThanOrEqualSequenceNumber=").append(smallerThanOrEqualSequenceNumber);
      }
      return builder.append("}").toString();
    }

    /**
     * This is the single place where check is invoked. build, every wither and readResolve route
     * through here, so no instance leaves these paths unchecked.
     */
    private static ImmutableWeatherMessageQueryCriteria validate(ImmutableWeatherMessageQueryCriteria instance) {
      instance.check();
      return instance;
    }

    /**
     * Creates an immutable copy of a {@link WeatherMessageQueryCriteria} value.
     * Uses accessors to get values to initialize the new immutable instance.
     * If an instance is already immutable, it is returned as is.
     * @param instance The instance to copy
     * @return A copied immutable WeatherMessageQueryCriteria instance
     */
    public static WeatherMessageQueryCriteria copyOf(WeatherMessageQueryCriteria instance) {
      // An instance of this class is returned as-is, with no copy and no new validation, because
      // it was already checked when created.
      if (instance instanceof ImmutableWeatherMessageQueryCriteria) {
        return (ImmutableWeatherMessageQueryCriteria) instance;
      }
      // Any other implementation is copied through the builder's accessor-based from, so only
      // present values are taken and the result is validated by build.
      return new WeatherMessageQueryCriteriaBuilder()
          .from(instance)
          .build();
    }

    /**
     * Deserialization bypasses the constructors, so the read object is passed through validate to
     * get the same check as instances made in code.
     */
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }
}
