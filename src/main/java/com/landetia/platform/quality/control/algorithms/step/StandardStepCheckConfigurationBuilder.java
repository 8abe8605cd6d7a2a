package com.landetia.platform.quality.control.algorithms.step;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeName;
import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.landetia.platform.qualitycontrol.service.api.AlgorithmConfiguration;

import java.io.ObjectStreamException;
import java.io.Serializable;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.CheckReturnValue;
import javax.annotation.Nullable;
import javax.annotation.ParametersAreNonnullByDefault;
import javax.annotation.concurrent.Immutable;
import javax.annotation.concurrent.NotThreadSafe;

/**
 * Builds instances of type {@link StandardStepCheckConfiguration StandardStepCheckConfiguration}.
 * Initialize attributes and then invoke the {@link #build()} method to create an
 * immutable instance.
 * <p>
 * <em>{@code StandardStepCheckConfigurationBuilder} is not thread-safe and generally should not be stored in a field or collection,
 * but instead used immediately to create instances.</em>
 */
@ParametersAreNonnullByDefault
@JsonTypeName("standardStepCheck")
@JsonIgnoreProperties(value = {
    "level",
    "maximumRateOfChange"
})
@NotThreadSafe
public final class StandardStepCheckConfigurationBuilder {
  private static final long INIT_BIT_MAXIMUM_VARIATION = 0x1L;
  private static final long INIT_BIT_VARIATION_PERIOD = 0x2L;
  private static final long INIT_BIT_IS_ENABLED = 0x4L;
  private static final long OPT_BIT_LEVEL = 0x1L;
  // Starts with one bit set for each required attribute (maximumVariation, variationPeriod,
  // isEnabled); each setter clears its bit, and build() refuses to run until the mask is zero.
  private long initBits = 0x7L;
  // Records optional attributes that were set explicitly; only level is tracked here, so an
  // explicit 0 can be told apart from "never set".
  private long optBits;

  private int level;
  private double maximumVariation;
  private @Nullable Duration variationPeriod;
  private @Nullable Duration preTimeSeriesLength;
  private @Nullable Duration postTimeSeriesLength;
  private boolean isEnabled;

  /**
   * Fill a builder with attribute values from the provided {@code StandardStepCheckConfiguration} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return A reference to this Builder
   */
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder from(StandardStepCheckConfiguration instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  /**
   * Fill a builder with attribute values from the provided {@code AlgorithmConfiguration} instance.
   * Regular attribute values will be replaced with those from the given instance.
   * Absent optional values will not replace present values.
   * @param instance The instance from which to copy values
   * @return A reference to this Builder
   */
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder from(AlgorithmConfiguration instance) {
    Objects.requireNonNull(instance, "instance");
    from((Object) instance);
    return this;
  }

  // Shared by both public from() overloads. A StandardStepCheckConfiguration is also an
  // AlgorithmConfiguration, so both branches can run for one object; the local bits mask makes
  // sure level is copied only once, from whichever branch sees it first.
  private void from(Object object) {
    long bits = 0;
    if (object instanceof StandardStepCheckConfiguration) {
      StandardStepCheckConfiguration instance = (StandardStepCheckConfiguration) object;
      // Always true on this path because bits starts at zero; the check mirrors the one in the
      // second branch so the first branch to run claims level.
      if ((bits & 0x1L) == 0) {
        level(instance.getLevel());
        bits |= 0x1L;
      }
      variationPeriod(instance.getVariationPeriod());
      maximumVariation(instance.getMaximumVariation());
    }
    if (object instanceof AlgorithmConfiguration) {
      AlgorithmConfiguration instance = (AlgorithmConfiguration) object;
      // These setters reject null, so an AlgorithmConfiguration returning a null pre- or
      // post-series length makes from() throw.
      postTimeSeriesLength(instance.getPostTimeSeriesLength());
      preTimeSeriesLength(instance.getPreTimeSeriesLength());
      // Skipped when the first branch already copied level, so level is taken from the
      // StandardStepCheckConfiguration view rather than overwritten by the AlgorithmConfiguration
      // view.
      if ((bits & 0x1L) == 0) {
        level(instance.getLevel());
        bits |= 0x1L;
      }
      isEnabled(instance.isEnabled());
    }
  }

  /**
   * Initializes the value for the {@link StandardStepCheckConfiguration#getLevel() level} attribute.
   * <p><em>If not set, this attribute will have a default value as returned by the initializer of {@link StandardStepCheckConfiguration#getLevel() level}.</em>
   * @param level The value for level 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("level")
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder level(int level) {
    this.level = level;
    // Marks level as explicitly set so the built instance takes this value instead of the
    // interface default, even when the value is 0.
    optBits |= OPT_BIT_LEVEL;
    return this;
  }

  /**
   * Initializes the value for the {@link StandardStepCheckConfiguration#getMaximumVariation() maximumVariation} attribute.
   * @param maximumVariation The value for maximumVariation 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("maximumVariation")
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder maximumVariation(double maximumVariation) {
    this.maximumVariation = maximumVariation;
    initBits &= ~INIT_BIT_MAXIMUM_VARIATION;
    return this;
  }

  /**
   * Initializes the value for the {@link StandardStepCheckConfiguration#getVariationPeriod() variationPeriod} attribute.
   * @param variationPeriod The value for variationPeriod 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("variationPeriod")
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder variationPeriod(Duration variationPeriod) {
    this.variationPeriod = Objects.requireNonNull(variationPeriod, "variationPeriod");
    initBits &= ~INIT_BIT_VARIATION_PERIOD;
    return this;
  }

  /**
   * Initializes the value for the {@link StandardStepCheckConfiguration#getPreTimeSeriesLength() preTimeSeriesLength} attribute.
   * @param preTimeSeriesLength The value for preTimeSeriesLength 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("preTimeSeriesLength")
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder preTimeSeriesLength(Duration preTimeSeriesLength) {
    // Not tracked in initBits: when left null, the built instance falls back to the interface
    // default for this attribute.
    this.preTimeSeriesLength = Objects.requireNonNull(preTimeSeriesLength, "preTimeSeriesLength");
    return this;
  }

  /**
   * Initializes the value for the {@link StandardStepCheckConfiguration#getPostTimeSeriesLength() postTimeSeriesLength} attribute.
   * @param postTimeSeriesLength The value for postTimeSeriesLength 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("postTimeSeriesLength")
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder postTimeSeriesLength(Duration postTimeSeriesLength) {
    this.postTimeSeriesLength = Objects.requireNonNull(postTimeSeriesLength, "postTimeSeriesLength");
    return this;
  }

  /**
   * Initializes the value for the {@link StandardStepCheckConfiguration#isEnabled() isEnabled} attribute.
   * @param isEnabled The value for isEnabled 
   * @return {@code this} builder for use in a chained invocation
   */
  @JsonProperty("isEnabled")
  @CanIgnoreReturnValue 
  public final StandardStepCheckConfigurationBuilder isEnabled(boolean isEnabled) {
    this.isEnabled = isEnabled;
    initBits &= ~INIT_BIT_IS_ENABLED;
    return this;
  }

  /**
   * Clears the values of all attributes of this builder.
   * @return {@code this} builder for use in a chained invocation
   */
  @CanIgnoreReturnValue 
  public StandardStepCheckConfigurationBuilder clear() {
    // Resets the mask to 0x7 so all three required attributes are again reported missing; optional
    // attributes fall back to their defaults.
    initBits = 0x7L;
    optBits = 0;
    level = 0;
    maximumVariation = 0.0D;
    variationPeriod = null;
    preTimeSeriesLength = null;
    postTimeSeriesLength = null;
    isEnabled = false;
    return this;
  }

  /**
   * Builds a new {@link StandardStepCheckConfiguration StandardStepCheckConfiguration}.
   * @return An immutable instance of StandardStepCheckConfiguration
   * @throws java.lang.IllegalStateException if any required attributes are missing
   */
  public StandardStepCheckConfiguration build() {
    // Any bit still set names a required attribute whose setter was never called; the message
    // lists each one, for example "[variationPeriod, isEnabled]" when only maximumVariation was
    // set.
    if (initBits != 0) {
      throw new IllegalStateException(formatRequiredAttributesMessage());
    }
    // The built instance is passed through the interface's validate() before it is returned, so an
    // invalid combination fails here and not later.
    return ImmutableStandardStepCheckConfiguration.validate(new ImmutableStandardStepCheckConfiguration(this));
  }

  private boolean levelIsSet() {
    return (optBits & OPT_BIT_LEVEL) != 0;
  }

  private String formatRequiredAttributesMessage() {
    List<String> attributes = new ArrayList<>();
    if ((initBits & INIT_BIT_MAXIMUM_VARIATION) != 0) attributes.add("maximumVariation");
    if ((initBits & INIT_BIT_VARIATION_PERIOD) != 0) attributes.add("variationPeriod");
    if ((initBits & INIT_BIT_IS_ENABLED) != 0) attributes.add("isEnabled");
    return "Cannot build StandardStepCheckConfiguration, some of required attributes are not set " + attributes;
  }

  /**
   * An immutable implementation of {@link StandardStepCheckConfiguration}.
   * <p>
   * Use {@link StandardStepCheckConfigurationBuilder} to create immutable instances.
   */
  @CheckReturnValue
  @JsonIgnoreProperties(value = {
      "level",
      "maximumRateOfChange"
  })
  @Immutable
  @SuppressWarnings("Immutable")
  static final class ImmutableStandardStepCheckConfiguration
      implements StandardStepCheckConfiguration, Serializable {

    private final int level;
    private final double maximumVariation;
    private final Duration variationPeriod;
    private final double maximumRateOfChange;
    private final Duration preTimeSeriesLength;
    private final Duration postTimeSeriesLength;
    private final boolean isEnabled;

    private static final int STAGE_INITIALIZING = -1;
    private static final int STAGE_UNINITIALIZED = 0;
    private static final int STAGE_INITIALIZED = 1;
    @SuppressWarnings("Immutable")
    private final class InitShim {
      private int level;
      private int levelBuildStage;

      int getLevel() {
        // Reached when getLevel() is called again while the default for level is still being
        // computed, for example by a default method that reads another attribute which reads level
        // back.
        if (levelBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (levelBuildStage == STAGE_UNINITIALIZED) {
          levelBuildStage = STAGE_INITIALIZING;
          this.level = ImmutableStandardStepCheckConfiguration.this.getLevelInitialize();
          levelBuildStage = STAGE_INITIALIZED;
        }
        return this.level;
      }

      /**
       * Stores a value supplied by the builder or a copy; marking it initialized means the
       * interface default is never consulted for it.
       */
      void level(int level) {
        this.level = level;
        levelBuildStage = STAGE_INITIALIZED;
      }

      private double maximumRateOfChange;
      private int maximumRateOfChangeBuildStage;

      double getMaximumRateOfChange() {
        if (maximumRateOfChangeBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (maximumRateOfChangeBuildStage == STAGE_UNINITIALIZED) {
          maximumRateOfChangeBuildStage = STAGE_INITIALIZING;
          this.maximumRateOfChange = ImmutableStandardStepCheckConfiguration.this.getMaximumRateOfChangeInitialize();
          maximumRateOfChangeBuildStage = STAGE_INITIALIZED;
        }
        return this.maximumRateOfChange;
      }

      private Duration preTimeSeriesLength;
      private int preTimeSeriesLengthBuildStage;

      Duration getPreTimeSeriesLength() {
        if (preTimeSeriesLengthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (preTimeSeriesLengthBuildStage == STAGE_UNINITIALIZED) {
          preTimeSeriesLengthBuildStage = STAGE_INITIALIZING;
          // The interface default must not be null; a null default fails here, naming the
          // attribute.
          this.preTimeSeriesLength = Objects.requireNonNull(ImmutableStandardStepCheckConfiguration.this.getPreTimeSeriesLengthInitialize(), "preTimeSeriesLength");
          preTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
        }
        return this.preTimeSeriesLength;
      }

      void preTimeSeriesLength(Duration preTimeSeriesLength) {
        this.preTimeSeriesLength = preTimeSeriesLength;
        preTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
      }

      private Duration postTimeSeriesLength;
      private int postTimeSeriesLengthBuildStage;

      Duration getPostTimeSeriesLength() {
        if (postTimeSeriesLengthBuildStage == STAGE_INITIALIZING) throw new IllegalStateException(formatInitCycleMessage());
        if (postTimeSeriesLengthBuildStage == STAGE_UNINITIALIZED) {
          postTimeSeriesLengthBuildStage = STAGE_INITIALIZING;
          this.postTimeSeriesLength = Objects.requireNonNull(ImmutableStandardStepCheckConfiguration.this.getPostTimeSeriesLengthInitialize(), "postTimeSeriesLength");
          postTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
        }
        return this.postTimeSeriesLength;
      }

      void postTimeSeriesLength(Duration postTimeSeriesLength) {
        this.postTimeSeriesLength = postTimeSeriesLength;
        postTimeSeriesLengthBuildStage = STAGE_INITIALIZED;
      }

      private String formatInitCycleMessage() {
        ArrayList<String> attributes = new ArrayList<>();
        if (levelBuildStage == STAGE_INITIALIZING) attributes.add("level");
        if (maximumRateOfChangeBuildStage == STAGE_INITIALIZING) attributes.add("maximumRateOfChange");
        if (preTimeSeriesLengthBuildStage == STAGE_INITIALIZING) attributes.add("preTimeSeriesLength");
        if (postTimeSeriesLengthBuildStage == STAGE_INITIALIZING) attributes.add("postTimeSeriesLength");
        return "Cannot build StandardStepCheckConfiguration, attribute initializers form cycle" + attributes;
      }
    }

    /**
     * Initializes the value for the {@link StandardStepCheckConfiguration#getLevel() level} attribute.
     * <p>This is a helper used by the constructor.
     */
    private int getLevelInitialize() {
      return StandardStepCheckConfiguration.super.getLevel();
    }

    /**
     * Initializes the value for the {@link StandardStepCheckConfiguration#getMaximumRateOfChange() maximumRateOfChange} attribute.
     * <p>This is a helper used by the constructor.
     */
    private double getMaximumRateOfChangeInitialize() {
      return StandardStepCheckConfiguration.super.getMaximumRateOfChange();
    }

    /**
     * Initializes the value for the {@link StandardStepCheckConfiguration#getPreTimeSeriesLength() preTimeSeriesLength} attribute.
     * <p>This is a helper used by the constructor.
     */
    private Duration getPreTimeSeriesLengthInitialize() {
      return StandardStepCheckConfiguration.super.getPreTimeSeriesLength();
    }

    /**
     * Initializes the value for the {@link StandardStepCheckConfiguration#getPostTimeSeriesLength() postTimeSeriesLength} attribute.
     * <p>This is a helper used by the constructor.
     */
    private Duration getPostTimeSeriesLengthInitialize() {
      return StandardStepCheckConfiguration.super.getPostTimeSeriesLength();
    }

    // Yields all-zero and null fields with no shim; nothing shown calls it.
    private ImmutableStandardStepCheckConfiguration() {
      this.level = 0;
      this.maximumVariation = 0.0D;
      this.variationPeriod = null;
      this.maximumRateOfChange = 0.0D;
      this.preTimeSeriesLength = null;
      this.postTimeSeriesLength = null;
      this.isEnabled = false;
      this.initShim = null;
    }

    // The order of steps matters. Explicit values are pushed into the shim before any getter runs,
    // so defaults that read other attributes see those values. Then each derived field is read
    // out, and finally the shim is cleared so the public getters return the stored fields.
    private ImmutableStandardStepCheckConfiguration(StandardStepCheckConfigurationBuilder builder) {
      this.maximumVariation = builder.maximumVariation;
      this.variationPeriod = builder.variationPeriod;
      this.isEnabled = builder.isEnabled;
      // Copied only when set explicitly, because the builder's int field is 0 both when level was
      // never set and when it was set to 0.
      if (builder.levelIsSet()) {
        initShim.level(builder.level);
      }
      if (builder.preTimeSeriesLength != null) {
        initShim.preTimeSeriesLength(builder.preTimeSeriesLength);
      }
      if (builder.postTimeSeriesLength != null) {
        initShim.postTimeSeriesLength(builder.postTimeSeriesLength);
      }
      this.level = initShim.getLevel();
      this.preTimeSeriesLength = initShim.getPreTimeSeriesLength();
      this.postTimeSeriesLength = initShim.getPostTimeSeriesLength();
      // Computed after the other attributes are fixed, because its default may depend on them.
      this.maximumRateOfChange = initShim.getMaximumRateOfChange();
      // Dropping the shim ends the construction phase: the public getters check it for null and
      // from here on read the final fields.
      this.initShim = null;
    }

    // Used by the with* copy methods. All values are already known, so only maximumRateOfChange is
    // derived again from the new combination.
    private ImmutableStandardStepCheckConfiguration(
        int level,
        double maximumVariation,
        Duration variationPeriod,
        Duration preTimeSeriesLength,
        Duration postTimeSeriesLength,
        boolean isEnabled) {
      this.level = level;
      this.maximumVariation = maximumVariation;
      this.variationPeriod = variationPeriod;
      this.preTimeSeriesLength = preTimeSeriesLength;
      this.postTimeSeriesLength = postTimeSeriesLength;
      this.isEnabled = isEnabled;
      initShim.level(this.level);
      initShim.preTimeSeriesLength(this.preTimeSeriesLength);
      initShim.postTimeSeriesLength(this.postTimeSeriesLength);
      this.maximumRateOfChange = initShim.getMaximumRateOfChange();
      this.initShim = null;
    }

    // Transient, so a deserialized instance has no shim and its getters read the stored fields
    // directly; it is non-null only during construction, when a default method calling back into a
    // getter is answered through the shim.
    private transient volatile InitShim initShim = new InitShim();

    /**
     * @return The value of the {@code level} attribute
     */
    @Override
    @JsonProperty("level")
    public int getLevel() {
      // Read once into a local so the null check and the call use the same reference while
      // construction may be clearing the field.
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getLevel()
          : this.level;
    }

    /**
     * @return The value of the {@code maximumVariation} attribute
     */
    @Override
    @JsonProperty("maximumVariation")
    public double getMaximumVariation() {
      return maximumVariation;
    }

    /**
     * @return The value of the {@code variationPeriod} attribute
     */
    @Override
    @JsonProperty("variationPeriod")
    public Duration getVariationPeriod() {
      return variationPeriod;
    }

    /**
     * @return The value of the {@code maximumRateOfChange} attribute
     */
    @Override
    @JsonProperty("maximumRateOfChange")
    public double getMaximumRateOfChange() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getMaximumRateOfChange()
          : this.maximumRateOfChange;
    }

    /**
     * @return The value of the {@code preTimeSeriesLength} attribute
     */
    @Override
    @JsonProperty("preTimeSeriesLength")
    public Duration getPreTimeSeriesLength() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getPreTimeSeriesLength()
          : this.preTimeSeriesLength;
    }

    /**
     * @return The value of the {@code postTimeSeriesLength} attribute
     */
    @Override
    @JsonProperty("postTimeSeriesLength")
    public Duration getPostTimeSeriesLength() {
      InitShim shim = this.initShim;
      return shim != null
          ? shim.getPostTimeSeriesLength()
          : this.postTimeSeriesLength;
    }

    /**
     * Whether the Step Check algorithm has been enabled.
     * @return The value of the {@code isEnabled} attribute
     */
    @Override
    @JsonProperty("isEnabled")
    public boolean isEnabled() {
      return isEnabled;
    }

    /**
     * Copy the current immutable object by setting a <i>level</i> attribute value.
     * @param value A new value for <i>level</i>
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableStandardStepCheckConfiguration withLevel(int value) {
      // Returns this unchanged when the value is equal, so no new instance is built and validation
      // is not repeated.
      if (this.level == value) return this;
      return validate(new ImmutableStandardStepCheckConfiguration(
          value,
          this.maximumVariation,
          this.variationPeriod,
          this.preTimeSeriesLength,
          this.postTimeSeriesLength,
          this.isEnabled));
    }

    /**
     * Copy the current immutable object by setting a <i>maximumVariation</i> attribute value.
     * @param value A new value for <i>maximumVariation</i>
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableStandardStepCheckConfiguration withMaximumVariation(double value) {
      // Compares bit patterns, so NaN counts as equal to NaN and 0.0 differs from -0.0, matching
      // equals().
      if (Double.doubleToLongBits(this.maximumVariation) == Double.doubleToLongBits(value)) return this;
      return validate(new ImmutableStandardStepCheckConfiguration(
          this.level,
          value,
          this.variationPeriod,
          this.preTimeSeriesLength,
          this.postTimeSeriesLength,
          this.isEnabled));
    }

    /**
     * Copy the current immutable object by setting a <i>variationPeriod</i> attribute value.
     * @param value A new value for <i>variationPeriod</i>
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableStandardStepCheckConfiguration withVariationPeriod(Duration value) {
      // Identity check only: an equal Duration held in a different object still builds a new copy.
      if (this.variationPeriod == value) return this;
      // Null is rejected only after the identity check, and the identity check can never match
      // null because the stored value is never null.
      Duration newValue = Objects.requireNonNull(value, "variationPeriod");
      return validate(new ImmutableStandardStepCheckConfiguration(
          this.level,
          this.maximumVariation,
          newValue,
          this.preTimeSeriesLength,
          this.postTimeSeriesLength,
          this.isEnabled));
    }

    /**
     * Copy the current immutable object by setting a <i>preTimeSeriesLength</i> attribute value.
     * @param value A new value for <i>preTimeSeriesLength</i>
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableStandardStepCheckConfiguration withPreTimeSeriesLength(Duration value) {
      if (this.preTimeSeriesLength == value) return this;
      Duration newValue = Objects.requireNonNull(value, "preTimeSeriesLength");
      return validate(new ImmutableStandardStepCheckConfiguration(
          this.level,
          this.maximumVariation,
          this.variationPeriod,
          newValue,
          this.postTimeSeriesLength,
          this.isEnabled));
    }

    /**
     * Copy the current immutable object by setting a <i>postTimeSeriesLength</i> attribute value.
     * @param value A new value for <i>postTimeSeriesLength</i>
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableStandardStepCheckConfiguration withPostTimeSeriesLength(Duration value) {
      if (this.postTimeSeriesLength == value) return this;
      Duration newValue = Objects.requireNonNull(value, "postTimeSeriesLength");
      return validate(new ImmutableStandardStepCheckConfiguration(
          this.level,
          this.maximumVariation,
          this.variationPeriod,
          this.preTimeSeriesLength,
          newValue,
          this.isEnabled));
    }

    /**
     * Copy the current immutable object by setting a <i>isEnabled</i> attribute value.
     * @param value A new value for <i>isEnabled</i>
     * @return A modified copy of the {@code this} object
     */
    public final ImmutableStandardStepCheckConfiguration withIsEnabled(boolean value) {
      if (this.isEnabled == value) return this;
      return validate(new ImmutableStandardStepCheckConfiguration(
          this.level,
          this.maximumVariation,
          this.variationPeriod,
          this.preTimeSeriesLength,
          this.postTimeSeriesLength,
          value));
    }

    /**
     * This instance is equal to all instances of {@code ImmutableStandardStepCheckConfiguration} that have equal attribute values.
     * @return {@code true} if {@code this} is equal to {@code another} instance
     */
    @Override
    public boolean equals(@Nullable Object another) {
      if (this == another) return true;
      return another instanceof ImmutableStandardStepCheckConfiguration
          && equalTo((ImmutableStandardStepCheckConfiguration) another);
    }

    private boolean equalTo(ImmutableStandardStepCheckConfiguration another) {
      // Assumes variationPeriod and both series lengths are non-null; the builder and constructors
      // enforce that for the series lengths and for variationPeriod through the required init bit.
      return level == another.level
          && Double.doubleToLongBits(maximumVariation) == Double.doubleToLongBits(another.maximumVariation)
          && variationPeriod.equals(another.variationPeriod)
          && Double.doubleToLongBits(maximumRateOfChange) == Double.doubleToLongBits(another.maximumRateOfChange)
          && preTimeSeriesLength.equals(another.preTimeSeriesLength)
          && postTimeSeriesLength.equals(another.postTimeSeriesLength)
          && isEnabled == another.isEnabled;
    }

    /**
     * Computes a hash code from attributes: {@code level}, {@code maximumVariation}, {@code variationPeriod}, {@code maximumRateOfChange}, {@code preTimeSeriesLength}, {@code postTimeSeriesLength}, {@code isEnabled}.
     * @return hashCode value
     */
    @Override
    public int hashCode() {
      // A djb2-style hash. Each step computes h = h * 33 + field; for example, starting from 5381
      // with level 2 gives 5381 * 33 + 2 = 177575.
      int h = 5381;
      h += (h << 5) + level;
      h += (h << 5) + Double.hashCode(maximumVariation);
      h += (h << 5) + variationPeriod.hashCode();
      h += (h << 5) + Double.hashCode(maximumRateOfChange);
      h += (h << 5) + preTimeSeriesLength.hashCode();
      h += (h << 5) + postTimeSeriesLength.hashCode();
      h += (h << 5) + Boolean.hashCode(isEnabled);
      return h;
    }

    /**
     * Prints the immutable value {@code StandardStepCheckConfiguration} with attribute values.
     * @return A string representation of the value
     */
    @Override
    public String toString() {
      return "StandardStepCheckConfiguration{"
          + "level=" + level
          + ", maximumVariation=" + maximumVariation
          + ", variationPeriod=" + variationPeriod
          + ", maximumRateOfChange=" + maximumRateOfChange
          + ", preTimeSeriesLength=" + preTimeSeriesLength
          + ", postTimeSeriesLength=" + postTimeSeriesLength
          + ", isEnabled=" + isEnabled
          + "}";
    }

    private static ImmutableStandardStepCheckConfiguration validate(ImmutableStandardStepCheckConfiguration instance) {
      instance.validate();
      return instance;
    }

    /**
     * Clones an object by using the provided {@code StandardStepCheckConfiguration} as a basis for the value of all attributes
     * @param instance A StandardStepCheckConfiguration instance. Cannot be {@code null}.
     * @return A copied immutable StandardStepCheckConfiguration instance
     */
    public static StandardStepCheckConfiguration copyOf(StandardStepCheckConfiguration instance) {
      // An existing immutable instance is returned as is, since it cannot change; any other
      // implementation is rebuilt through the builder and validated.
      if (instance instanceof ImmutableStandardStepCheckConfiguration) {
        return (ImmutableStandardStepCheckConfiguration) instance;
      }
      return new StandardStepCheckConfigurationBuilder()
          .from(instance)
          .build();
    }

    private static final long serialVersionUID = 1L;

    // Deserialization skips the constructors, so the restored instance is run through validate()
    // again to enforce the same rules as build().
    private Object readResolve() throws ObjectStreamException {
      return validate(this);
    }
  }
}
