/*
 * Tests WeatherMessageServiceUtils.findGaps on entity lists built from a sequence of numbers, each
 * entity one minute later than the one before it. Each gap pairs the last entity before a break
 * with the first entity after it.
 */
package com.landetia.platform.weathermessage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.landetia.platform.weathermessage.api.MessageTypes;
import com.landetia.platform.weathermessage.api.WeatherMessageGap;
import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The gap rule: sequence numbers must follow each other; missing ones are skipped, zero restarts.
 */
class WeatherMessageServiceUtilsTest
{
    /**
     * Builds one entity per number, with ids id0, id1 and so on and observation times one minute
     * apart in list order. A null number leaves that entity without a sequence number.
     */
    private static List<WeatherMessageEntity> entities(Long... sequenceNumbers)
    {
        List<WeatherMessageEntity> list = new ArrayList<>();
        LocalDateTime observed = LocalDateTime.of(2020, 1, 1, 0, 0);
        for (Long sequenceNumber : sequenceNumbers) {
            WeatherMessageEntity entity = new WeatherMessageEntity("id" + list.size(), "originator",
                    MessageTypes.textual("text/plain"), observed.plusMinutes(list.size()), observed, "content", 1);
            entity.setSequenceNumber(sequenceNumber);
            list.add(entity);
        }
        return list;
    }

    @Test
    void reportsEachBreakOnceIgnoringMissingNumbersAndRestartsAtZero()
    {
        // Trace: 1 and 2 follow each other; the null is skipped, so 2 to 4 is a gap; 4 and 5
        // follow; 0 restarts without a gap; 0 and 1 follow; 1 to 7 is a gap; 7 and 8 follow. That
        // makes two gaps.
        List<WeatherMessageGap> gaps = WeatherMessageServiceUtils.findGaps(entities(1L, 2L, null, 4L, 5L, 0L, 1L, 7L, 8L));

        assertEquals(2, gaps.size());
        assertEquals(2L, gaps.get(0).lastBeforeGap().getSequenceNumber().get());
        assertEquals(4L, gaps.get(0).firstAfterGap().getSequenceNumber().get());
        assertEquals(1L, gaps.get(1).lastBeforeGap().getSequenceNumber().get());
        assertEquals(7L, gaps.get(1).firstAfterGap().getSequenceNumber().get());
    }

    @Test
    void reportsBackwardStepAndNothingForASingleNumber()
    {
        // 10 followed by 9 steps backwards and counts as one gap. A 5 followed only by a null has
        // nothing to pair with, so there is no gap.
        assertEquals(1, WeatherMessageServiceUtils.findGaps(entities(10L, 9L)).size());
        assertEquals(0, WeatherMessageServiceUtils.findGaps(entities(5L, null)).size());
    }
}
