/*
 * Splits one observation request over a time range and the station list, walking every station
 * batch within one time window before moving the window on. The current window and the inherited
 * station position are shared state: initialize sets the first window, updateRequestParameters
 * either takes the next station batch or resets the stations and shifts the window, and
 * createRequest reads both. Callers alternate hasNextObservationRequest and
 * getNextObservationRequest. Windows step by the batch size from the start forward or from the end
 * backward, clamped to the range.
 */
package com.landetia.platform.webui.observation.client.service;

import com.landetia.jx.core.time.JxDateTime;
import com.landetia.jx.core.time.JxDateTimeBuilder;

import java.util.List;

/**
 * Time range batcher for observation request.
 *
 * Divides the observation request into multiple requests in time range; within each time range the stations are batched.<br><br>
 *     Order is defined by {@link #olderToRecentOrder}:<ul><li>If set to true, the older times will be requested first, more recent later</li><li>Otherwise later
 * time  will be requested first</li></ul>
 */
public class ClientTimeRangeObservationRequestBatcherImpl extends ClientObservationRequestBatcherImpl implements ClientObservationRequestBatcher {
    /*
     * Time parameters
     */
    private JxDateTime startTime;
    private JxDateTime endTime;
    private long timeBatchSize;
    private JxDateTime currentLowerTime;
    private JxDateTime currentUpperTime;

    /**
     * Fixed at construction: true walks windows forward from startTime, false walks them backward
     * from endTime.
     */
    private final boolean olderToRecentOrder;

    /**
     * Constructor
     *
     * @param aVariables List of variable names
     * @param aStations List of station names
     * @param aTimeBatchSize Time batch size in millis
     * @param aStationBatchSize Amount of stations used in batching method
     * @param aStartTime Start time of period
     * @param anEndTime end time of period
     * @param anOlderToRecentOrder Is the order older to recent or otherwise
     */
    public ClientTimeRangeObservationRequestBatcherImpl(List<String> aVariables, List<String> aStations, int aTimeBatchSize, int aStationBatchSize,
            JxDateTime aStartTime, JxDateTime anEndTime, boolean anOlderToRecentOrder) {
        // Passes false so the base constructor does not call initialize. That call would dispatch
        // to the override below, which reads startTime, endTime and olderToRecentOrder before they
        // are assigned here.
        super(aVariables, aStations, aStationBatchSize, false);
        setTimeBatchSize(aTimeBatchSize);
        setStartTime(aStartTime);
        setEndTime(anEndTime);

        this.olderToRecentOrder = anOlderToRecentOrder;

        initialize();
    }

    @Override
    public int getTotalNumberOfRequests() {
        // Each time window is paired with every station batch. For example, 3 windows and 12
        // stations in batches of 5 (3 batches) give 9 requests.
        return calculateNumberOfRequestsForTime() * calculateNumberOfRequestsForStations();
    }

    protected int calculateNumberOfRequestsForTime() {
        // Takes the ceiling of the range length over the batch size: start 0, end 2500, batch 1000
        // gives 2 plus 1 for the remainder, so 3. A zero batch size throws ArithmeticException.
        long requestNb = (getEndTime().getMillis() - getStartTime().getMillis()) / getTimeBatchSize();

        if ((getEndTime().getMillis() - getStartTime().getMillis()) % getTimeBatchSize() != 0) {
            requestNb++;
        }

        return (int) requestNb;
    }

    @Override
    protected void updateRequestParameters() {
        if (!hasCompletedStations()) {
            super.updateRequestParameters();
        } else if (!hasCompletedTimeRange()) {
            // Calls super.initialize rather than initialize so only the station position resets to
            // 0, since the override would also reset the window to the first one. The first
            // station batch is taken, then the window advances.
            super.initialize();
            super.updateRequestParameters();
            updateTimeParameters();
        }
    }

    @Override
    public boolean hasNextObservationRequest() {
        return !hasCompletedStations() || !hasCompletedTimeRange();
    }

    protected void updateTimeParameters() {
        // Each call moves one bound by a batch, clamped to the range. In older order with start 0,
        // end 2500 and batch 1000, the windows go [0,1000], [1000,2000], [2000,2500], so adjacent
        // windows share their boundary instant.
        JxDateTime lowerBoundTime = getNextLowerBoundTime();
        JxDateTime upperBoundTime = getNextUpperBoundTime();

        while (lowerBoundTime.isAfter(upperBoundTime)) {
            lowerBoundTime = getNextLowerBoundTime();
            upperBoundTime = getNextUpperBoundTime();
        }
    }

    @Override
    protected CalculatedObservationRequest createRequest() {
        JxDateTime currentLowerTime = getCurrentLowerTime();
        JxDateTime currentUpperTime = getCurrentUpperTime();
        List<String> variables = getVariableNames();
        List<String> stations = getCurrentStationNamesBatch();
        return new CalculatedObservationRequest(variables, currentLowerTime, currentUpperTime, stations);
    }

    @Override
    public void initialize() {
        super.initialize();

        if (olderToRecentOrder) {
            // For that example range, the first window is [0,1000] in older order and [1500,2500]
            // in recent order.
            setCurrentLowerTime(JxDateTimeBuilder.fromMillis(getStartTime().getMillis()));
            setCurrentUpperTime(getNextTime(getStartTime()));
        } else {
            setCurrentLowerTime(getNextTime(getEndTime()));
            setCurrentUpperTime(JxDateTimeBuilder.fromMillis(getEndTime().getMillis()));
        }
    }

    protected boolean hasCompletedTimeRange() {
        boolean completed;

        // The current window is the last when one more step would reach the far end: in older
        // order [2000,2500] gives 3000 >= 2500, and in recent order [0,500] gives -500 <= 0.
        if (olderToRecentOrder) {
            long timeMillis = getCurrentLowerTime().getMillis() + getTimeBatchSize();
            long diff = getEndTime().getMillis() - getCurrentUpperTime().getMillis();
            long diff2 = getEndTime().getMillis() - timeMillis;

            System.out.println("Current upper " + getCurrentUpperTime().getMillis() + " batch " + getTimeBatchSize() + " end " + getEndTime().getMillis()
                    + " timeMillis " + timeMillis + " diff " + diff + " diff2 " + diff2);
            completed = timeMillis >= getEndTime().getMillis();
        } else {
            long timeMillis = getCurrentUpperTime().getMillis() - getTimeBatchSize();
            completed = timeMillis <= getStartTime().getMillis();
        }

        return completed;
    }

    protected JxDateTime getNextLowerBoundTime() {
        // Stores the advanced bound, so calling this changes the current window rather than only
        // reading it.
        JxDateTime nextTime = getNextTime(getCurrentLowerTime());
        setCurrentLowerTime(nextTime);
        return nextTime;
    }

    protected JxDateTime getNextUpperBoundTime() {
        JxDateTime nextTime = getNextTime(getCurrentUpperTime());
        setCurrentUpperTime(nextTime);
        return nextTime;
    }

    protected JxDateTime getNextTime(JxDateTime aCurrentTime) {
        JxDateTime nextTime;

        if (olderToRecentOrder) {
            // Clamps to endTime so the last window ends exactly at the range end. Recent order
            // clamps to startTime in the same way, turning 500 - 1000 into 0.
            nextTime = JxDateTimeBuilder.fromMillis(aCurrentTime.getMillis() + getTimeBatchSize());

            if (nextTime.isAfter(getEndTime())) {
                nextTime = getEndTime();
            }
        } else {
            nextTime = JxDateTimeBuilder.fromMillis(aCurrentTime.getMillis() - getTimeBatchSize());

            if (nextTime.isBefore(getStartTime())) {
                nextTime = getStartTime();
            }
        }

        return nextTime;
    }

    public JxDateTime getStartTime() {
        return startTime;
    }

    public JxDateTime getEndTime() {
        return endTime;
    }

    protected long getTimeBatchSize() {
        return timeBatchSize;
    }

    protected JxDateTime getCurrentLowerTime() {
        return currentLowerTime;
    }

    protected JxDateTime getCurrentUpperTime() {
        return currentUpperTime;
    }

    protected void setStartTime(JxDateTime startTime) {
        this.startTime = startTime;
    }

    protected void setEndTime(JxDateTime endTime) {
        this.endTime = endTime;
    }

    protected void setTimeBatchSize(int timeBatchSize) {
        this.timeBatchSize = timeBatchSize;
    }

    protected void setCurrentLowerTime(JxDateTime currentLowerTime) {
        this.currentLowerTime = currentLowerTime;
    }

    protected void setCurrentUpperTime(JxDateTime currentUpperTime) {
        this.currentUpperTime = currentUpperTime;
    }
}
