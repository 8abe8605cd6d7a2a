/*
 * Tests a time series cache whose values are JxDateTime instants that act as their own timestamps,
 * read against a clock the test moves by hand. Each test fills spans with setValues and then reads
 * values and missing ranges over a wider window, covering gap reporting, partial overwrite, expiry
 * and eviction over capacity.
 */
package com.landetia.platform.webui.observation.cache.shared.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.jx.core.time.JxDateTimePair;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Range and eviction rules of the observation time series cache; the cached values are their own times.
 */
class TimeSeriesCacheImplTest {

    /**
     * The clock lambda reads this field on every call, so adding to it ages everything already
     * cached.
     */
    private long now = 1_000_000L;

    private final TimeSeriesCacheImpl<JxDateTime> cache =
            new TimeSeriesCacheImpl<>(value -> value, () -> JxDateTimeBuilder.fromMillis(now), 60_000L);

    @Test
    void reportsTheGapsBetweenCachedSpansAndGivesTheCachedValues() {
        cache.setValues(t(10), t(20), Arrays.asList(t(12), t(18)));
        cache.setValues(t(30), t(40), Arrays.asList(t(35)));

        // Spans 10–20 and 30–40 inside the window 5–45 leave three gaps: before, between and after
        // them.
        assertEquals(Arrays.asList(pair(5, 10), pair(20, 30), pair(40, 45)), cache.getMissingRanges(t(5), t(45)));
        assertEquals(Arrays.asList(t(12), t(18), t(35)), cache.getValuesForRangeNoEx(t(5), t(45)).getCacheValues());
        // A window lying wholly inside one cached span has no gaps.
        assertEquals(0, cache.getMissingRanges(t(12), t(18)).size());
    }

    @Test
    void newValuesReplaceTheCoveredPartOfASpanAndKeepItsEnds() {
        cache.setValues(t(0), t(30), Arrays.asList(t(5), t(15), t(25)));
        // Writing 10–20 into the span 0–30 drops 15, adds 12 and keeps 5 and 25 from the uncovered
        // ends.
        cache.setValues(t(10), t(20), Arrays.asList(t(12)));

        assertEquals(Arrays.asList(t(5), t(12), t(25)), cache.getValuesForRangeNoEx(t(0), t(30)).getCacheValues());
        assertEquals(0, cache.getMissingRanges(t(0), t(30)).size());
        // A span whose start equals its end is rejected.
        assertThrows(RuntimeException.class, () -> cache.setValues(t(20), t(20), Arrays.asList()));
    }

    @Test
    void expiredSpansAreEvictedWithTheirValues() {
        // Per the expectations below, the last argument is the span's lifetime in milliseconds.
        cache.setValues(t(0), t(10), Arrays.asList(t(5)), 1_000L);
        cache.setValues(t(10), t(20), Arrays.asList(t(15)), 5_000L);

        // Two seconds pass: past the first span's 1 s lifetime, within the second's 5 s.
        now += 2_000L;

        assertEquals(Arrays.asList(t(15)), cache.getValuesForRangeNoEx(t(0), t(20)).getCacheValues());
        assertEquals(Arrays.asList(pair(0, 10)), cache.getMissingRanges(t(0), t(20)));
    }

    @Test
    void anExpiredSpanLeavesTheBoundaryValueOfTheTouchingSpan() {
        cache.setValues(t(0), t(10), Arrays.asList(t(5)), 1_000L);
        cache.setValues(t(10), t(20), Arrays.asList(t(10), t(15)), 5_000L);

        now += 2_000L;

        // t(10) lies on the shared boundary but was stored with the surviving span, so it stays.
        assertEquals(Arrays.asList(t(10), t(15)), cache.getValuesForRangeNoEx(t(10), t(20)).getCacheValues());
    }

    @Test
    void overCapacityTheSpansExpiringFirstAreEvicted() {
        // Capacity 2 against five values: the 1 s span goes first and leaves three, then the 5 s
        // span goes, leaving the 9 s span's two values.
        cache.setCapacity(2);
        cache.setValues(t(0), t(10), Arrays.asList(t(1), t(2)), 1_000L);
        cache.setValues(t(10), t(20), Arrays.asList(t(11), t(12)), 9_000L);
        cache.setValues(t(20), t(30), Arrays.asList(t(21)), 5_000L);

        final List<JxDateTime> values = cache.getValuesForRangeNoEx(t(0), t(30)).getCacheValues();
        assertEquals(Arrays.asList(t(11), t(12)), values);
        assertEquals(Arrays.asList(pair(0, 10), pair(20, 30)), cache.getMissingRanges(t(0), t(30)));
    }

    private static JxDateTime t(final int second) {
        // Multiplying by 1000L keeps the product in long arithmetic.
        return JxDateTimeBuilder.fromMillis(second * 1000L);
    }

    private static JxDateTimePair pair(final int first, final int last) {
        return new JxDateTimePair(t(first), t(last));
    }
}
