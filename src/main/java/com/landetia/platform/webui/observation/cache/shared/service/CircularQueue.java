package com.landetia.platform.webui.observation.cache.shared.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;
import com.landetia.platform.webui.observation.cache.shared.resource.CacheValue;
import com.landetia.platform.webui.observation.cache.shared.resource.QueueElement;

import java.util.ArrayList;
import java.util.List;

/**<p>Title: CircularQueue</p>
   <p>Description: This is a basic circular Queue implementation.</p>
   
   @param <M> Element class being used by current queue instance.
 */    
public class CircularQueue<M extends CacheValue> {
     
    
    /** The elements associated to current queue. */
    private List<QueueElement<M>> baseQueue;
    
    /** The index pointing to the front of the semantic queue. */
    private int frontIndex; 
    
    /** The index pointing to the rear of the semantic queue. */
    private int rearIndex;
    
    /** Determines the number of elements to be supported by current queue. */
    private int capacity;
    
    /** Represents starting timestamp, used on initialization semantics. */
    private JxDateTime startingTimestamp;
    
    /** Represents default time increment, used on initialization semantics. */
    private int timeIncrement;
    
    /**
     * Creates a queue holding a number of elements, count given by aCapacity
     *
     * @param aCapacity Defines the number of elements supported by current circular queue
     * @param aStartingTimestamp Defines the timestamp used by the first placeholder element put into the queue initially
     * @param aTimeIncrementSeconds Defines the number of seconds between the initial placeholder elements
     */
    public CircularQueue(final int aCapacity, final JxDateTime aStartingTimestamp, final int aTimeIncrementSeconds){
        
        // Capacity below 2 is rejected before any state is built.
        this.checkForValidQueueCapacity(aCapacity);
        setStartingTimestamp(aStartingTimestamp);
        setTimeIncrement(aTimeIncrementSeconds);

        this.initialize(aCapacity);
    }

    /** Facade method used internally to handle possible invalid argument values. */
    protected Object checkForNullArgument(final Object anArgument){
        if (anArgument == null){
            throw new NullPointerException(this.getClass().toString() + ":::Detected null agrument value");
        }
        return anArgument;
    }
    
    /** Facade method used internally to handle possible invalid copacity value. */
    protected int checkForValidQueueCapacity(final int aValue){
        if (aValue < 2){
            throw new IllegalArgumentException(this.getClass().toString() + ":::Invalid queue capacity" + aValue);
        }
        return aValue;
    }     
    
    /** Private method used internally to create a list of queue-elements. 
     *
     * @param anInitialLimit Defines the number of initial elements to be present in the current queue
     */
    private void initialize(final int anInitialLimit) {
        
        // Every slot is pre-filled with a placeholder whose timestamp steps by the increment, e.g.
        // start 10:00, 60 s and capacity 3 give 10:00, 10:01, 10:02.
        this.setBaseQueue(new ArrayList<QueueElement<M>>(anInitialLimit));
        // With front and rear both 0, the queue counts as full, not empty, at construction.
        this.setFrontIndex(0);
        this.setRearIndex(0);
        JxDateTime currentDate = getStartingTimestamp();
        for (int i=0; i < anInitialLimit; i++) {

            final QueueElement<M> tempElement = new QueueElement<>(null);
            tempElement.setTimestamp(currentDate);
            this.getBaseQueue().add(tempElement);
            currentDate = currentDate.plusSeconds(getTimeIncrement());
        }
        this.setCapacity(anInitialLimit);
    }

    /** Public facade method to determine if there are any elements in the circular queue. */
    public synchronized boolean isEmpty(){
        return isEmpty(this.getFrontIndex());
    }
    
    /** Public facade method to determine if there are any elements in the circular queue. */
    public synchronized boolean isEmpty(final int aFrontIndex){
        // Empty means rear sits just after the given front; the slot at front itself holds no
        // readable element, so at most capacity-1 elements are visible.
        return this.getRearIndex() == (((aFrontIndex + 1) % this.getCapacity()));
    }

    /** Public facade method to determine if there are no more elements in the circular queue. */
    public synchronized boolean isFull(){
        // Front equal to rear means the ring has wrapped onto its oldest element.
        return (this.getRearIndex() == this.getFrontIndex());
    }
    
    /**
      Facade method for adding elements into the Queue.
    
      @param anElement
      Synchronized, in case this facade is called by multiple worker threads.
     */
    public synchronized void put(final M anElement) {
        this.checkForNullArgument(anElement);
        
        final int tempRearIndex = this.getRearIndex();
        // Slots are preallocated, so set normally applies; add only covers a list shorter than the
        // rear index.
        if (tempRearIndex < this.getBaseQueue().size()){
            this.getBaseQueue().set(this.getRearIndex(), new QueueElement<M>(anElement));
        }
        else {
            this.getBaseQueue().add(new QueueElement<M>(anElement));
        }

        // Checked after writing: when rear has caught up with front, front advances so the
        // overwritten oldest slot drops out.
        if (this.isFull()) {
        
             /* We determined that the circular queue has been filled fully, so
               beginning to assign values to the first available 
               index, and move the frontindex to the next index.
             */
            this.incrementFrontIndex();
        }

        this.incrementRearIndex();
    }
    
    /** Provides the non-null values of the queued elements within [aStartDate, anEndDate]. */
    public synchronized List<M> getAllElementsFor(final JxDateTime aStartDate, final JxDateTime anEndDate) {
        
        final List<M> tempResults = new ArrayList<M>();
        int tempIdx = this.getFrontIndex();
        
        // Walks from the slot after front up to the slot before rear, oldest to newest.
        while (!this.isEmpty(tempIdx)){
            tempIdx = this.getNextFrontIndex(tempIdx);
            final QueueElement<M> tempElement = this.getBaseQueue().get(tempIdx);
            
            if (tempElement.appliesFor(aStartDate, anEndDate)){
                // Placeholders from initialization carry no value and are skipped.
                if (tempElement.getWrapperObject() != null){
                    tempResults.add(tempElement.getWrapperObject());
                }
            }
        }
        
        return tempResults;
    }
    
    /** Provides the queue elements within [aStartDate, anEndDate]. */
    public synchronized List<QueueElement<M>> getAllQueueElementsFor(final JxDateTime aStartDate, final JxDateTime anEndDate) {
        
        final List<QueueElement<M>> tempResults = new ArrayList<QueueElement<M>>();
        // Both bounds use the nearest element on or after each date; if either has none, the
        // result is empty.
        final QueueElement<M> tempStartElement = this.getClosestQueueElementThatApplies(this.getBaseQueue(), aStartDate);
        final QueueElement<M> tempEndElement = this.getClosestQueueElementThatApplies(this.getBaseQueue(), anEndDate);
        
        if ((tempStartElement != null) && (tempEndElement != null)){
            
            // Identity-based search; -1 when the start element lies outside the readable
            // front-to-rear window.
            int tempIdx = this.indexOf(tempStartElement);
            if (tempIdx != -1){

                QueueElement<M> tempElement = tempStartElement;
                // Stops on reaching the end element, which is then checked after the loop; if the end
                // element lies before the start in ring order, the loop runs on indefinitely.
                while (tempElement != tempEndElement){
                    
                    if (tempElement.appliesFor(aStartDate, anEndDate)){
                        tempResults.add(tempElement);
                    }
                    
                    tempIdx = this.getNextFrontIndex(tempIdx);
                    tempElement = this.getBaseQueue().get(tempIdx);
                }
                if (tempElement.appliesFor(aStartDate, anEndDate)){
                    tempResults.add(tempElement);
                }
            }
        }
        
        return tempResults;
    }

    /**
     * @param aDate
     * @return  The element on or after the date whose timestamp is closest to it.
     */
    public synchronized QueueElement<M> getClosestQueueElementThatApplies(JxDateTime aDate){

        final List<QueueElement<M>> tempBaseQueue = this.getBaseQueue();
        return this.getClosestQueueElementThatApplies(tempBaseQueue, aDate);
    }

    /** Renders the element within the passed list that is on or after the aDate parameter and closest to it.
     *  @param aQueueElements
     *  @param aDate
     *  @return The closest element, or null if none is on or after aDate
     */
    protected QueueElement<M> getClosestQueueElementThatApplies(final List<QueueElement<M>> aQueueElements, final JxDateTime aDate){

        QueueElement<M> tempResult = null;
        long tempResultProximity = Long.MAX_VALUE;

        for (QueueElement<M> anElement : aQueueElements) {

            long tempCurrentTimeProximity = anElement.calculateTimeProximityTo(aDate);
            // Only elements at or after aDate count; the strict less-than keeps the first of
            // equally close elements in list order.
            if ((Math.abs(tempCurrentTimeProximity) < Math.abs(tempResultProximity)) && (tempCurrentTimeProximity >= 0)){
                tempResultProximity = tempCurrentTimeProximity;
                tempResult = anElement;
            }
        }
        return tempResult;
    }

    /** Provides the index of the first element in the current queue that equals another passed as argument, or -1. */
    protected int indexOf(final QueueElement<M> anElement){
        int tempResult = -1;
        // Searches only readable slots, from just after front up to but excluding rear.
        int tempIdx = this.getNextFrontIndex(this.getFrontIndex());
        final int tempRearIdx = this.getRearIndex();

        while ((tempResult == -1) && (tempIdx != tempRearIdx)) {
            final QueueElement<M> tempElement = this.getBaseQueue().get(tempIdx);
            if (tempElement.equals(anElement)) {
                tempResult = tempIdx;
            } else {
                tempIdx = this.getNextFrontIndex(tempIdx);
            }
        }
        return tempResult;
    }

    /** Determines whether the current queue is holding all values ranging within [aStartDate, anEndDate]
        exact JxDateTime values. */
    public synchronized boolean myContentSpans(final JxDateTime aStartDate, final JxDateTime anEndDate) {
       
        Boolean tempResult = false;
        
        /* We want to exclude the future, so we can't have
           the range greater than current time i.e. our quest is for range in the past only. */
        final JxDateTime tempCurrentTime = JxDateTimeBuilder.fromNow();
        
        // Only strictly ordered ranges fully in the past are checked; anything else reports false.
        if (( !this.isEmpty() ) && 
            ( (aStartDate.isBefore(anEndDate )) && (anEndDate.isBefore (tempCurrentTime))) ) {
            
            // Both ends must land on real values, not placeholders, for the range to count as
            // covered.
            final QueueElement<M> tempFront = this.getClosestQueueElementThatApplies(aStartDate);
            final QueueElement<M> tempRear = this.getClosestQueueElementThatApplies(anEndDate);
    
            // Note: getWrapperObject is used for not allowing the null entry to be returned as matched.
            tempResult = (tempFront != null) && (tempRear != null) && 
                          (tempFront.getWrapperObject() != null) &&
                          (tempRear.getWrapperObject() != null) &&
                          tempFront.isOnOrBefore(aStartDate) &&
                          tempRear.isOnOrAfter(anEndDate);   
        }
        
        return tempResult;
    }

    /**
        Determines whether the current queue is holding all values ranging within [aStartDate, anEndDate] date values,
        when considering if an anUncertaintyValue margin is applied on both limits of the range.
        @param aStartDate Timestamp to match in relation with current queue
        @param anEndDate Timestamp to match in relation with current queue
        @param anUncertaintyValueInMilliseconds: This is the modifier value represented in milliseconds that can be
        subtracted or added to the aStartDate or anEndDate for computing whether an element is on or after or on or before
        aStartDate or anEndDate.
        @return True if current queue content it's on or before &amp; on or after center date, represented by startDate and endDate,  taking the anUncertaintyValueInMilliseconds into account
    */
    public synchronized boolean myContentSpans(final JxDateTime aStartDate, final JxDateTime anEndDate,
                                               final long anUncertaintyValueInMilliseconds) {

        Boolean tempResult = false;

        /* We want to exclude the future, so we can't have
           the range greater than current time i.e. our quest is for range in the past only. */
        final JxDateTime tempCurrentTime = JxDateTimeBuilder.fromNow();
        // A negative uncertainty is used as its absolute value.
        final long tempAbsUncertaintyValueInMilliseconds = Math.abs(anUncertaintyValueInMilliseconds);

        if (( !this.isEmpty() ) &&
                ( (aStartDate.isBefore(anEndDate )) && (anEndDate.isBefore (tempCurrentTime))) ) {

            final QueueElement<M> tempFront = this.getClosestQueueElementThatApplies(aStartDate);
            final QueueElement<M> tempRear = this.getClosestQueueElementThatApplies(anEndDate);
            // Note: getWrapperObject is used for not allowing the null entry to be returned as matched.
            tempResult = (tempFront != null) && (tempRear != null) &&
                    (tempFront.getWrapperObject() != null) &&
                    (tempRear.getWrapperObject() != null) &&
                    // the front must be on or before the start date and the rear on or after the end date
                    tempFront.isOnOrBefore(aStartDate, tempAbsUncertaintyValueInMilliseconds) &&
                    tempRear.isOnOrAfter(anEndDate, tempAbsUncertaintyValueInMilliseconds);
        }

        return tempResult;
    }

        /** Provides actual number of elements contained in the current queue. */
    public synchronized int getNumberOfElementsInQueue(){
        int currentFront = this.getFrontIndex();
        int tempCount = 0;
       
        // Counts readable slots; at most capacity-1.
        while ( !isEmpty(currentFront)) {
            currentFront = this.getNextFrontIndex (currentFront);
            tempCount ++;
        }

        return tempCount;
    }

    /** Fetches the most recently added value of current queue. */
    public synchronized M get(){

        M tempObject = null;
        if (!this.isEmpty()){
            // The slot just before rear, i.e. the newest element.
            final int tempIdx = this.getLastFrontIndex(this.getFrontIndex());
            tempObject = this.getBaseQueue().get(tempIdx).getWrapperObject();
        }

        return tempObject;
    }
    
    /** Provides a list of N front elements of current queue. */
    public synchronized List<M> get(final int aNumberOfElements){
        
        final List<M> tempObjects = new ArrayList<M>();
        M tempObject;        
        
        int tempIdx = this.getFrontIndex();
        int tempCount = aNumberOfElements;
        
        // Oldest first; placeholder slots add null entries, and a non-positive count yields an
        // empty list.
        while (!this.isEmpty(tempIdx) && (tempCount > 0)){
            tempIdx = this.getNextFrontIndex(tempIdx);
            tempObject = this.getBaseQueue().get(tempIdx).getWrapperObject();
            tempObjects.add(tempObject);
        
            tempCount--;
        }
        
        return tempObjects;
    }

    /** Provides the base queue associated to current instance. */
    private List<QueueElement<M>> getBaseQueue() {
        return baseQueue;
    }

    /** Provides actual front index, meant to be used internally. */
    private int getFrontIndex() {
        return frontIndex;
    }

    /** Provides actual rear index, meant to be used internally. */
    private int getRearIndex() {
        return rearIndex;
    }

    /**
     *  Provides the index following the given one, wrapping around the capacity.
     *
     * @param aCurrentPosition The current index in the queue.
     */
    private int getNextFrontIndex(final int aCurrentPosition) {
        return (aCurrentPosition + 1) % this.getCapacity();
    }

    /** Provides the index of the element just before the rear index. */
    private int getLastFrontIndex(final int aCurrentPosition) {
        int tempResult;
        
        int tempIdx = aCurrentPosition;
        do {
            tempResult = tempIdx;
            tempIdx = (tempIdx + 1) % this.getCapacity();
        } while (tempIdx != this.getRearIndex());
        
        return tempResult;
    }

    /** Increments the rear semantic index within the current two pointer semantic queue(used when adding elements into the queue). */
    private void incrementRearIndex() {
        this.setRearIndex((this.getRearIndex() + 1) % this.getCapacity());
    }
     
    /** Increments the front semantic index within the current two pointer semantic queue(used when adding elements into the queue). */
    private void incrementFrontIndex() {
        this.setFrontIndex((this.getFrontIndex() + 1) % this.getCapacity());
    }        

    /** Internal method used to initialize actual time series queue. */
    private void setBaseQueue(final List<QueueElement<M>> aParameter) {
       this.baseQueue = aParameter; 
    }
    
    /** Internal method used to initialize actual front semantic index pointer associated to current queue. */
    private void setFrontIndex(final int aValue) {
       this.frontIndex = aValue; 
    }
    
    /** Internal method used to initialize actual rear semantic index pointer associated to current queue. */
    private void setRearIndex(final int aValue) {
       this.rearIndex = aValue; 
    }

    protected int getCapacity() {
        return capacity;
    }

    protected void setCapacity(final int capacity) {
        this.capacity = capacity;
    }

    protected JxDateTime getStartingTimestamp() {
        return startingTimestamp;
    }

    protected void setStartingTimestamp(final JxDateTime startingTimestamp) {
        this.startingTimestamp = startingTimestamp;
    }

    protected int getTimeIncrement() {
        return timeIncrement;
    }

    protected void setTimeIncrement(final int timeIncrement) {
        this.timeIncrement = timeIncrement;
    }
}
