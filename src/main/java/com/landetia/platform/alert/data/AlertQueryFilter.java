/*
 * Holds the optional criteria for querying or deleting alerts (state, codes, severity range, time
 * window, sources) as an immutable value that Immutables generates. The builder produces an
 * instance only after validate passes, so an existing filter always has end not before start,
 * severities within 0 to 99 with min not above max, and no blank source.
 */
package com.landetia.platform.alert.data;

import com.landetia.platform.annotation.DefaultImmutableStyle;
import com.landetia.platform.data.QueryFilter;
import com.landetia.platform.util.StringUtils;

import java.time.Instant;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * The generated implementation stays private, so instances come only from its builder.
 */
@Value.Immutable
@Value.Style(visibility = Value.Style.ImplementationVisibility.PRIVATE)
@DefaultImmutableStyle
@Serial.Version(1)
public abstract class AlertQueryFilter implements QueryFilter
{
    @Nullable
    public abstract AlertStateFilter getState();

    @Nullable
    public abstract Set<String> getCodes();

    @Nullable
    @Min(0)
    @Max(99)
    public abstract Integer getMaxSeverity();

    @Nullable
    @Min(0)
    @Max(99)
    public abstract Integer getMinSeverity();

    @Nullable
    public abstract Instant getStart();

    @Nullable
    public abstract Instant getEnd();

    /**
     * Unlike the other criteria this list is not nullable, so an unset list is empty rather than
     * null.
     */
    public abstract List<String> getSources();

    @Value.Check
    public final void validate()
    {
        // The check is skipped when either bound is missing, so an open-ended window is allowed.
        if (getEnd() != null && getStart() != null && getEnd().isBefore(getStart()))
        {
            throw new IllegalStateException("Filter end time must not be before filter start time.");
        }

        final Integer maxSeverity = getMaxSeverity();
        validateSeverity(maxSeverity, "maxSeverity");

        final Integer minSeverity = getMinSeverity();
        validateSeverity(minSeverity, "minSeverity");

        // For example, minSeverity 50 with maxSeverity 10 is rejected here, while 10 and 50 pass.
        if (minSeverity != null && maxSeverity != null && minSeverity > maxSeverity)
        {
            throw new IllegalStateException("Filter min severity cannot be larger than max severity");
        }

        for (String source : getSources())
        {
            if (StringUtils.isBlank(source))
            {
                throw new IllegalStateException("Sources must not contain null or empty values");
            }
        }
    }

    private static void validateSeverity(Integer severity, String severityString)
    {
        if (severity != null)
        {
            if (severity > 99)
            {
                throw new IllegalStateException("Filter " + severityString + " must not be greater than: " + 99);
            }
            else if (severity < 0)
            {
                throw new IllegalStateException("Filter " + severityString + " must not be smaller than: " + 0);
            }
        }
    }

}
