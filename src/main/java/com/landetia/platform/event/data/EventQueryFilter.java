/*
 * Holds query criteria for events: a time interval inherited from TimeIntervalQueryFilter, plus an
 * optional event type name, a list of sources and a severity. Callers set values on
 * EventQueryFilterBuilder in any order and then call build, which checks the interval before the
 * private constructor takes over the builder's fields. Unset fields stay null, except sources,
 * which stays empty, and toString prints only the fields that are set.
 */
package com.landetia.platform.event.data;

import com.landetia.platform.data.TimeIntervalQueryFilter;
import com.landetia.platform.event.Event;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EventQueryFilter extends TimeIntervalQueryFilter {

  private final String eventType;
  private final List<String> sources;
  private final Integer severity;

  private EventQueryFilter(EventQueryFilterBuilder builder) {
    super(builder.start, builder.end);
    this.eventType = builder.eventType;
    this.sources = Collections.unmodifiableList(builder.sources);
    this.severity = builder.severity;
  }

  public String getEventType() {
    return eventType;
  }

  public List<String> getSources() {
    return Collections.unmodifiableList(sources);
  }

  public Integer getSeverity() {
    return severity;
  }

  public static class EventQueryFilterBuilder {

    private Instant start;
    private Instant end;
    private List<String> sources = new ArrayList<>();
    private String eventType;
    private Integer severity;

    public EventQueryFilterBuilder() {}

    public EventQueryFilterBuilder eventType(final String eventType) {
      this.eventType = eventType;
      return this;
    }

    /**
     * Stores only the class's simple name, so a nested type contributes just its own name without
     * its enclosing class; null clears the type.
     */
    public EventQueryFilterBuilder eventType(final Class<? extends Event> eventType) {
      if (eventType != null) {
        this.eventType = eventType.getSimpleName();
      } else {
        this.eventType = null;
      }
      return this;
    }

    public EventQueryFilterBuilder timeInterval(final Instant start, final Instant end) {
      this.start = start;
      this.end = end;
      return this;
    }

    public EventQueryFilterBuilder start(Instant start) {
      this.start = start;
      return this;
    }

    public EventQueryFilterBuilder end(Instant end) {
      this.end = end;
      return this;
    }

    /**
     * Null sources are skipped and duplicates are kept; addSources relies on this to drop nulls
     * from its arguments.
     */
    public EventQueryFilterBuilder addSource(String source) {
      if (source != null) {
        sources.add(source);
      }
      return this;
    }

    public EventQueryFilterBuilder addSources(String... sources) {
      for (var source : sources) {
        this.addSource(source);
      }
      return this;
    }

    /**
     * Replaces, rather than extends, any sources added so far; the list is copied, so later
     * changes to the caller's list do not reach the builder, and any nulls in it are kept.
     */
    public EventQueryFilterBuilder sources(final List<String> sources) {
      this.sources = new ArrayList<>(sources);
      return this;
    }

    public final EventQueryFilterBuilder sources(final Iterable<String> sources) {
      this.sources = new ArrayList<>();
      sources.forEach(this.sources::add);
      return this;
    }

    /**
     * Replaces the list with the single source, but a null argument leaves the current sources
     * untouched.
     */
    @Deprecated
    public EventQueryFilterBuilder source(final String source) {
      if (source != null) {
        this.sources = new ArrayList<>();
        this.sources.add(source);
      }
      return this;
    }

    public EventQueryFilterBuilder severity(final Integer severity) {
      // Both bounds are inclusive: 0 and 99 pass, while -1 or 100 throw; null passes and clears
      // the severity.
      if (severity != null && (severity < 0 || severity > 99)) {
        throw new IllegalArgumentException("Severity not in the valid range {0, 99]");
      }
      this.severity = severity;

      return this;
    }

    public EventQueryFilter build() {
      // isAfter is strict, so an interval with equal start and end is accepted; if either bound is
      // null, no check is made.
      if (start != null && end != null && start.isAfter(end)) {
        throw new IllegalArgumentException("Event filter start date must not be after end date");
      }
      return new EventQueryFilter(this);
    }
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();

    // When start is unset the result begins with a space; for example, a filter with only severity
    // 5 gives " severity: 5".
    if (getStart() != null) {
      sb.append("Start: ").append(getStart());
    }
    if (getEnd() != null) {
      sb.append(" end: ").append(getEnd());
    }
    if (eventType != null) {
      sb.append(" eventType: ").append(eventType);
    }
    if (severity != null) {
      sb.append(" severity: ").append(severity);
    }
    if (!sources.isEmpty()) {
      sb.append(" sources: ").append(sources);
    }

    return sb.toString();
  }
}
