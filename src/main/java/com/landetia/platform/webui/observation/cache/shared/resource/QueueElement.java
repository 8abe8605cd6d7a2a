package com.landetia.platform.webui.observation.cache.shared.resource;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;

/**<p>Title: QueueElement</p>
   <p>Description: This class represents an element inside a circular queue.</p>
 */
public class QueueElement<M extends CacheValue> {

    private  M wrapperObject;
    private JxDateTime timestamp;

    /**
     * Leaves both fields null; getTimestamp returns null until a timestamp is set.
     */
    public QueueElement() {

    }

    public QueueElement(final M aWrappedObject) {

        setWrapperObject(aWrappedObject);
        this.initializeTimestamp(aWrappedObject);
    }


    /**
     * A null wrapped object gets the current time, so placeholder elements still order in time.
     */
    public void initializeTimestamp(final M aWrappedObject){
        if (aWrappedObject == null) {
            setTimestamp (JxDateTimeBuilder.fromNow());
        }
        else {
            setTimestamp (aWrappedObject.getTimestampOfUnderlyingData());
        }
    }

    /** Determines whether the current queue element applies for aStartDate:anEndDate range including both ends.
     *  @return True if current element's underlying timestamp it's inside or on range's start and end value
     */
    public boolean appliesFor(final JxDateTime aStartDate, final JxDateTime anEndDate) {
        return this.isOnOrBefore(anEndDate) && this.isOnOrAfter(aStartDate);
    }

    /** Determines whether the current queue element applies for
        aStartDate:anEndDate range including both ends within an uncertainty value.
     *
     *  @param aStartDate
     *  @param anEndDate
     *  @param anUncertaintyValueInMilliseconds: This is the modifier value represented in milliseconds that is
     *  subtracted from aStartDate or added to anEndDate for computing whether a current element applies or not for
     *  the range.
     *
     *  @return True if current element's underlying timestamp it's inside or on range's start and end value
     *  within an uncertainty value.
     */
    public boolean appliesFor(final JxDateTime aStartDate, final JxDateTime anEndDate, final long anUncertaintyValueInMilliseconds) {
        // Widens the range by the uncertainty on both ends, e.g. [10:00, 10:05] with 60000 ms
        // accepts 09:59 to 10:06.
        return this.isOnOrBefore(anEndDate, anUncertaintyValueInMilliseconds) && this.isOnOrAfter(aStartDate, anUncertaintyValueInMilliseconds);
    }

    /** Determines whether the current queue element is on or before a date.

     * @param aDate
     * @return True if the queue element is on or before aDate parameter
     */
    public boolean isOnOrBefore(final JxDateTime aDate) {

        return (this.getTimestamp().isBefore(aDate)) || (this.getTimestamp().isEqual(aDate));
    }

    /** Determines whether or not a queue element is on or before a date for an uncertainty value.
     *
     *  @param aDate
     *  @param anUncertaintyValueInMilliseconds: This is the modifier value represented in milliseconds that is
     *  added to aDate for computing whether a current element is on or before aDate.
     *
     *  @return True if the queue element is on or before aDate parameter within an uncertainty value
     */
    public boolean isOnOrBefore(final JxDateTime aDate, final long anUncertaintyValueInMilliseconds) {
        // The uncertainty moves the bound later; a negative value would narrow it instead.
        final JxDateTime tempAdjustedDate = JxDateTimeBuilder.fromMillis(aDate.getMillis()+anUncertaintyValueInMilliseconds);
        return (this.getTimestamp().isBefore(tempAdjustedDate)) || (this.getTimestamp().isEqual(tempAdjustedDate));
    }

    /** Computes the time difference between this element and the passed date.
       @param aDate
       @return The millisecond difference between this element's timestamp and the supplied date (positive when this element is later)
     */
    public long calculateTimeProximityTo(final JxDateTime aDate) {

        // Positive when this element is later, e.g. element at 10:05 and date 10:00 gives 300000.
        return this.getTimestamp().getMillis() - aDate.getMillis();
    }

    /** Determines whether the current queue element is on or after a date.
       @param aDate
       @return True if the queue element is on or after aDate parameter
     */
    public boolean isOnOrAfter(final JxDateTime aDate) {

        return (this.getTimestamp().isAfter(aDate)) || (this.getTimestamp().isEqual(aDate));
    }

    /**
     * Determines whether the current queue element is on or after a reference date within an uncertainty value.
     * @param aDate: This is the date that will be decreased by the milliseconds in the
     *              parameter {@code anUncertaintyValueInMilliseconds} for computing whether the current element it's on or after
     * @param anUncertaintyValueInMilliseconds: This is the modifier value represented in milliseconds that is
     *                                         subtracted from aDate for computing whether an element is on or after
     *                                         aDate.
     * @return True if the queue element is on or after aDate minus {@code anUncertaintyValueInMilliseconds}.
     *
     */
    public boolean isOnOrAfter(final JxDateTime aDate, final long anUncertaintyValueInMilliseconds) {
        // The uncertainty moves the bound earlier, e.g. 10:00 with 30000 ms compares against
        // 09:59:30.
        final JxDateTime tempAdjustedDate = JxDateTimeBuilder.fromMillis(aDate.getMillis()- anUncertaintyValueInMilliseconds);
        return this.getTimestamp().isAfter(tempAdjustedDate) || this.getTimestamp().isEqual(tempAdjustedDate);
    }

    public void setWrapperObject(final M wrapperObject) {
        this.wrapperObject = wrapperObject;
    }

    /**
     * A null timestamp is ignored and keeps the previous value; stored as a copy built from
     * millis.
     */
    public void setTimestamp(final JxDateTime timestamp) {
        if (timestamp != null) {
            this.timestamp = JxDateTimeBuilder.fromMillis(timestamp.getMillis());
        }

    }

    /** Provides actual cached data object(s) meant to be cached in a circular queue. */
    public M getWrapperObject() {
        return wrapperObject;
    }

    /** Provides time stamp of actual cached data. */
    public JxDateTime getTimestamp() {
        // Returns a fresh copy each call, so callers cannot change the stored time; null if never
        // set.
        JxDateTime tempResult = null;

        if (timestamp != null) {
            tempResult = JxDateTimeBuilder.fromMillis(timestamp.getMillis());
        }
        return tempResult;
    }
}
