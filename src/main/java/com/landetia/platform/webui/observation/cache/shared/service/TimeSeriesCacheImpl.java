package com.landetia.platform.webui.observation.cache.shared.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimePair;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheResult;
import com.landetia.platform.webui.observation.cache.shared.resource.RangeMissingException;
import com.landetia.platform.webui.observation.shared.resource.TimeProvider;
import com.landetia.wx.common.shared.JxClock;
import com.landetia.wx.common.shared.JxDateTimeExtra;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.PriorityQueue;
import java.util.TreeMap;
import java.util.logging.Logger;

/**
 * This class implements a cache for a sequence of data items that have an associated time. It caches data items for a specific time
 * range and maintains a record of the time ranges it holds data for and the time ranges it does not have data for. The cache has two
 * components: a data map and a span map. The data map contains all the data items in the cache. A data item can be of any type. This
 * type is the generic type. The implementation does not need to know the exact type of the data item, but it must be able to get the
 * associated time from the data item. To allow the getTime() method to be implemented, the implementor must provide the imple
 * mentation of TimeProvider. The span map represents all the times for which data items are cache. These span items contain a
 * starting time, end time and expiration time. Every time an item in the cache is used, the cache checks against the time when an
 * item will no longer be relevant and will be safe for this cache to discard it. Users of the cache must be able to recover from
 * situations where the cache returns null values for requested time ranges. Thread safety is ensured through synchronization of
 * public methods. The expiration queue est ordered by the time at which a span will expire.
 *
 * @param <T> type of value stored in cache.
 *
 */
public class TimeSeriesCacheImpl<T> implements TimeSeriesCache<T> {

    /**
     * The logger for this class.
     */
    private static final Logger log = Logger.getLogger(TimeSeriesCacheImpl.class.getName());

    ////////////////////////////////////////
    // Instance data
    ////////////////////////////////////////

    private final TimeProvider<T> timeProvider;

    /**
     * Keyed by the time from timeProvider, so two values with the same time keep only the last one
     * put.
     */
    private final NavigableMap<JxDateTime, T> dataMap = new TreeMap<JxDateTime, T>();

    /**
     * Keyed by span start; spans never overlap and every key in dataMap lies inside some span, as
     * doCheckConsistency enforces.
     */
    private final NavigableMap<JxDateTime, CacheSpan> spanMap = new TreeMap<JxDateTime, CacheSpan>();

    /**
     * Holds every span ever added, including ones already removed from spanMap; removed spans have
     * null start/end and are skipped or purged later.
     */
    private final PriorityQueue<CacheSpan> expirationQueue = new PriorityQueue<CacheSpan>(100, new CacheValueComparator());

    private final JxClock clock;

    private long defaultExpiresMillis;

    private boolean checkConsistency;

    /**
     * Zero or negative means unlimited; evictGarbage only applies the limit when this is above
     * zero.
     */
    private int capacity;

    private MemoryChecker memoryChecker;

    ////////////////////////////////////////
    // Inner classes
    ////////////////////////////////////////

    /**
     * A span represents an item that has a time range and an expiration date. This is the element we keep in the priority queue.
     */
    protected static final class CacheSpan {

        /**
         * Time interval start date.
         */
        JxDateTime start;

        /**
         * Time interval end date.
         */
        JxDateTime end;

        /**
         * Expiration date.
         */
        JxDateTime expires;

        /**
         * {@inheritDoc}
         */
        @Override
        public String toString() {
            return "CacheSpan [start=" + start + ", end=" + end + ", expires=" + expires + "]";
        }
    }

    /**
     * CacheSpan comparator class, ordering by expiration date.
     */
    private static final class CacheValueComparator implements Comparator<CacheSpan> {

        /**
         * Compares two CacheSpans for order by their expiration date.
         * @param o1 the first object to be compared.
         * @param o2 the second object to be compared.
         * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the
         *         specified object.
         */
        @Override
        public int compare(final CacheSpan o1, final CacheSpan o2) {
            // Expiry must be set before a span is queued, or the comparison throws on null.
            return o1.expires.compareTo(o2.expires);
        }
    }

    ////////////////////////////////////////
    // Methods
    ////////////////////////////////////////

    /**
     * Constructor for TimeSeriesCacheImpl class.
     * @param timeProvider :TimeProvider
     * @param clock : JxClock
     * @param defaultExpiresMillis long
     */
    public TimeSeriesCacheImpl(final TimeProvider<T> timeProvider,  JxClock clock, final long defaultExpiresMillis) {
        this.timeProvider = timeProvider;
        this.clock = clock;
        this.defaultExpiresMillis = defaultExpiresMillis;

    }

    /**
     * Setting default Expires Millis.
     * @param defaultExpiresMillis long, default expires millis.
     */
    public synchronized void setDefaultExpiresMillis(final long defaultExpiresMillis) {
        this.defaultExpiresMillis = defaultExpiresMillis;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setMemoryChecker(MemoryChecker memoryChecker) {
        this.memoryChecker = memoryChecker;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setCapacity(final int capacity) {
        this.capacity = capacity;
        log.fine("New capacity: " + capacity);
    }

    /**
     * Returns the capacity
     * @return default or set capacity. If no capacity is defined, returns max integer value.
     */
    public synchronized int getCapacity() {
        if (capacity <= 0) {
            return Integer.MAX_VALUE;
        } else {
            return capacity;
        }
    }

    /**
     * TestHook: Sets check consistency.
     * @param checkConsistency boolean.
     */
    protected synchronized void setCheckConsistency(final boolean checkConsistency) {
        this.checkConsistency = checkConsistency;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setValues(final JxDateTime start, final JxDateTime end, final List<T> values) {
        log.fine("IN setValues default start " + start + " end " + end);
        setValues(start, end, values, defaultExpiresMillis);
        log.fine("OUT setValues default");
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setValues(final JxDateTime start, final JxDateTime end, final List<T> values, final long expireMillis) {
        log.fine("IN setValues start " + start + " end " + end);
        // Empty or reversed ranges are rejected, so every span stored has end after start.
        if (start.isAfterOrEqual(end)) {
            throw new RuntimeException("Start equals or after end time for values at " + start);
        }

        // When the memory checker refuses, the values are dropped silently and the range simply
        // stays missing.
        if (!computeAvailableCapacity()) {
            return;
        }

        // Evict garbage values before inserting new span. Remove spans are also removed.
        evictGarbage();

        doCheckConsistency();
        assert end.isAfter(start);
        JxDateTime scanStart = start;
        // lowerEntry finds a span starting strictly before start; a span starting exactly at start
        // is handled by the covered-span scan below.
        final Map.Entry<JxDateTime, CacheSpan> potentialStart = spanMap.lowerEntry(start);
        if ((potentialStart != null) && potentialStart.getValue().end.isAfterOrEqual(start)) {
            // A span that starts before this span starts but extends into
            // this span. We need to replace this span by spans
            // - start of potentialPrevious to start
            // - new span of start to end
            // - end to end of potentialPrevious

            scanStart = potentialStart.getKey();
        }

        // delete existing spans that are completely covered by start/stop range,
        List<CacheSpan> garbageSpans = new ArrayList<TimeSeriesCacheImpl.CacheSpan>();
        // Both bounds are inclusive, so a span starting exactly at end is looked at but kept,
        // since its end lies after end.
        for (CacheSpan s : spanMap.subMap(scanStart, true, end, true).values()) {
            if (s.start.isAfterOrEqual(start) && s.end.isBeforeOrEqual(end)) {
                garbageSpans.add(s);
            }
        }
        for (CacheSpan s : garbageSpans) {
            removeSpan(s);
        }

        // add new span
        final CacheSpan newSpan = new CacheSpan();
        // Each span gets its own absolute expiry, e.g. now 12:00:00 plus 60000 ms gives 12:01:00.
        newSpan.expires = clock.instant().plus(expireMillis);
        newSpan.start = start;
        newSpan.end = end;
        logSpan(newSpan, "New span");

        // if previous span, fix end date
        if ((potentialStart != null) && potentialStart.getValue().end.isAfterOrEqual(start)) {
            // The earlier span is trimmed to end at start; when it also ran past end, its tail
            // keeps the old expiry as a separate span.
            CacheSpan startSpan = potentialStart.getValue();
            if (startSpan.end.isAfter(end)) {
                // Add new span in the end for the remaining amount
                final CacheSpan endSpan = new CacheSpan();
                endSpan.expires = startSpan.expires;
                endSpan.start = end;
                endSpan.end = startSpan.end;
                logSpan(endSpan, "End span");
                addSpan(endSpan);
            }
            // Trimming in place changes only the end, so its spanMap key and queue position stay
            // valid.
            startSpan.end = start;
        }

        // if next span, fix start date. (Don't touch expires date) Avoids getting an element from the queue.
        final Map.Entry<JxDateTime, CacheSpan> potentialEnd = spanMap.lowerEntry(end);
        if ((potentialEnd != null) && potentialEnd.getValue().end.isAfter(end)) {
            // We need to shorten the first span
            final CacheSpan endSpan = potentialEnd.getValue();

            final CacheSpan newEndSpan = new CacheSpan();
            newEndSpan.expires = endSpan.expires;
            newEndSpan.start = end;
            newEndSpan.end = endSpan.end;
            logSpan(newEndSpan, "New end span");
            addSpan(newEndSpan);
            // Removal nulls endSpan's fields, so newEndSpan must be built from them first.
            removeSpan(endSpan);
        }

        // Add the newly calculated span
        addSpan(newSpan);

        // Finally remove the data and insert the new values
        removeDataBetween(start, end);
        for (T value : values) {
            final JxDateTime time = timeProvider.getTime(value);
            // Values outside start..end are only caught with assertions enabled; otherwise they
            // are stored outside any span.
            assert time.isAfterOrEqual(start);
            assert time.isBeforeOrEqual(end);
            dataMap.put(time, value);
        }

        doCheckConsistency();
        log.fine("OUT setValues");
    }

    /**
     * Asks the memory checker, if any, whether new values may be stored.
     * @return true if values may be stored, or if no memory checker is set.
     */
    protected boolean computeAvailableCapacity() {
        if (memoryChecker != null) {
            return memoryChecker.computeAvailableCapacity(this);
        } else {
            return true;
        }
    }

    /**
     * SpanLog.
     * @param span : Cacheed span.
     * @param title : String
     */
    private void logSpan(final CacheSpan span, final String title) {
        log.fine(title + " start " + span.start + " end " + span.end + " expire " + span.expires);
        if (span.start.isEqual(span.end)) {
            log.warning("Span has same start and end time");
        }
    }

    /**
     * Check Consistency.
     */
    private void doCheckConsistency() {
        if (checkConsistency) {
            // Spans may touch (one ends where the next starts) but must not overlap, and each must
            // have positive length.
            JxDateTime lastEnd = JxDateTimeExtra.EPOCH; // start with low date
            for (CacheSpan s : spanMap.values()) {
                if (!s.start.isAfterOrEqual(lastEnd)) {
                    throw new IllegalStateException();
                }
                if (!s.end.isAfter(s.start)) {
                    throw new IllegalStateException();
                }
                lastEnd = s.end;
            }

            for (JxDateTime t : dataMap.keySet()) {
                // Throws NullPointerException instead of IllegalStateException if a data time lies
                // before every span.
                final CacheSpan span = spanMap.floorEntry(t).getValue();
                if (!(span.start.isBeforeOrEqual(t) && span.end.isAfterOrEqual(t))) {
                    throw new IllegalStateException();
                }
            }
        }
    }

    /**
     * Removes a span and nullifies contents as a sign that it's been used.
     * @param s : Span to be removed.
     */
    private void removeSpan(final CacheSpan s) {
        spanMap.remove(s.start);
        // Nullify contents, so we do nor double remove when we clean the queue
        s.end = null;
        s.start = null;
    }

    /**
     * Adds a span to the maps.
     * @param newSpan : Span to be added.
     */
    private void addSpan(final CacheSpan newSpan) {
        expirationQueue.add(newSpan);
        spanMap.put(newSpan.start, newSpan);
    }

    /**
     * Remove expired and garbage values from cache.
     */
    synchronized void evictGarbage() {
        doCheckConsistency();
        // Remove expired spans and the corresponding data
        JxDateTime now = clock.instant();
        CacheSpan peek;
        while ((peek = expirationQueue.peek()) != null // End of the queue
                && (peek.expires.isBefore(now) || (capacity > 0 && size() > capacity))) {
            expirationQueue.remove();
            // Dead spans were already taken out of spanMap, so only their queue entry is dropped.
            if (peek.start != null) {
                final JxDateTime spanStart = peek.start;
                final JxDateTime spanEnd = peek.end;
                removeSpan(peek); // Remove array map entry
                final T startValue = dataMap.get(spanStart);
                final T endValue = dataMap.get(spanEnd);
                // Remove values from map, keeping boundary values still covered by a touching span
                removeDataBetween(spanStart, spanEnd);
                final Map.Entry<JxDateTime, CacheSpan> before = spanMap.lowerEntry(spanStart);
                if (startValue != null && before != null && before.getValue().end.isEqual(spanStart)) {
                    dataMap.put(spanStart, startValue);
                }
                if (endValue != null && spanMap.containsKey(spanEnd)) {
                    dataMap.put(spanEnd, endValue);
                }
            }
        }

        // Clean up queue after some time
        if (expirationQueue.size() > spanMap.size() * 4) {
            Iterator<CacheSpan> iterator = expirationQueue.iterator();
            while (iterator.hasNext()) {
                CacheSpan s = iterator.next();
                if (s.start == null) {
                    iterator.remove();
                }
            }
        }
        doCheckConsistency();
    }

    /**
     * Remove data from data Map.
     * @param start : JxDateTime
     * @param end : JxDateTime
     */
    private void removeDataBetween(final JxDateTime start, final JxDateTime end) {
        assert start != null && end != null;
        while (true) {
            // ceilingKey is inclusive, so data exactly at start and at end (see isAfter) are both
            // removed.
            JxDateTime nextData = dataMap.ceilingKey(start);
            if (nextData == null) {
                return;
            }
            if (!nextData.isAfter(end)) {
                dataMap.remove(nextData);
            } else {
                return;
            }
        }
    }

    /**
     * Gets the list of spans data.
     * @return The list of spans available in the cache.
     */
    synchronized List<CacheSpan> getSpans() {
        return new ArrayList<CacheSpan>(spanMap.values());
    }

    /**
     * Gets all the cache values.
     * @return All the values present in the cache.
     */
    synchronized List<T> getAllValues() {
        return new ArrayList<T>(dataMap.values());
    }

    /**
     * Gets the size of the span expiration queue.
     * @return The size of the span expiration Queue.
     */
    synchronized int getSpanExpirationQueueSize() {
        return expirationQueue.size();
    }

    /**
     * Checks the range in the cache.
     * @param start : JxDateTime
     * @param end : JxDateTime
     * @throws RangeMissingException : Range missing.
     */
    synchronized void checkRangeInCache(final JxDateTime start, final JxDateTime end) throws RangeMissingException {
        evictGarbage();
        List<JxDateTimePair> missingRanges = getMissingRanges(start, end);
        if (!missingRanges.isEmpty()) {
            throw new RangeMissingException(missingRanges);
        }
    }

    /**
     * {@inheritDoc}
     */
    public synchronized List<JxDateTimePair> getMissingRanges(final JxDateTime start, final JxDateTime end) {
        log.fine("IN getMissingRanges start " + start + " end " + end);
        JxDateTime scanStart = start;
        // A span starting before the request that reaches into it counts as covering the request
        // head.
        final Map.Entry<JxDateTime, CacheSpan> potentialStart = spanMap.lowerEntry(start);
        if ((potentialStart != null) && potentialStart.getValue().end.isAfterOrEqual(start)) {
            // A span that starts before this span starts but extends into this span. We need
            // to scan spans starting at this span's start
            scanStart = potentialStart.getKey();
        }

        // Bring up the first span start to request start
        JxDateTime gapStart = start;
        // Remove defs in coming spans
        final List<JxDateTimePair> missingRanges = new ArrayList<JxDateTimePair>();
        while (scanStart.isBefore(end)) {
            final Map.Entry<JxDateTime, CacheSpan> e = spanMap.ceilingEntry(scanStart);
            if (e == null) {
                break;
            }
            final CacheSpan s = e.getValue();

            // A zero-length span would never move scanStart forward, so scanning stops here to
            // avoid an endless loop.
            if (s.start.isEqual(s.end)) {
                // this happens when cache is corrupted
                log.warning("getMissingRanges: Span start equals end");
                break;
            }

            // Gaps come from the spaces between touching-or-later spans, e.g. spans 0-10 and 20-30
            // asked for 5-25 give one gap 10-20.
            scanStart = s.end;
            // end of the last gap might be start of the next gap
            if (s.start.isAfter(gapStart)) {
                if (s.start.isBefore(end)) {
                    missingRanges.add(new JxDateTimePair(gapStart, s.start));
                } else {
                    // This is the case when end is not spanned
                    missingRanges.add(new JxDateTimePair(gapStart, end));
                }
            }
            gapStart = s.end;
        }
        // tail of requested span
        if (gapStart.isBefore(end)) {
            missingRanges.add(new JxDateTimePair(gapStart, end));
        }
        log.fine("OUT getMissingRanges");
        return missingRanges;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized List<T> getValuesForRange(final JxDateTime start, final JxDateTime end) throws RangeMissingException {
        log.fine("IN getValuesForRange default start " + start + " end " + end);

        checkRangeInCache(start, end);
        // Only reached when there are no gaps; the subMap bounds are inclusive at both ends.
        List<T> results = new ArrayList<T>(dataMap.subMap(start, true, end, true).values());

        log.fine("OUT getValuesForRange");
        return results;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized CacheResult<T> getValuesForRangeNoEx(JxDateTime start, JxDateTime end) {
        log.fine("IN getValuesForRangeNoEx default start " + start + " end " + end);

        // First evict garbage.
        evictGarbage();
        List<JxDateTimePair> missingRanges = getMissingRanges(start, end);
        // Values come back even when parts of the range are missing; the caller must fetch the
        // listed gaps.
        List<T> cacheValues = new ArrayList<T>(dataMap.subMap(start, true, end, true).values());

        CacheResult<T> cacheResult = new CacheResult<T>(cacheValues, missingRanges);

        log.fine("OUT getValuesForRangeNoEx");

        return cacheResult;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized T getLatestValue(final JxDateTime time, final long lookbackMillis) throws RangeMissingException {
        // The whole lookback window must be cached, or RangeMissingException is thrown before any
        // value is looked up.
        JxDateTime earliest = time.minus(lookbackMillis);
        checkRangeInCache(earliest, time);
        Map.Entry<JxDateTime, T> entry = dataMap.floorEntry(time);
        if (entry == null) {
            return null;
        }
        // A null return means the window is cached but holds no value, unlike the exception for
        // missing ranges.
        if (entry.getKey().isBefore(earliest)) {
            return null;
        }
        return entry.getValue();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int size() {
        return dataMap.size();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void clear() {
        dataMap.clear();
        spanMap.clear();
        expirationQueue.clear();
        doCheckConsistency();
    }
}
