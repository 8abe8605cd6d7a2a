/*
 * Tests WeatherMessageServiceImpl with mocked repositories, event manager and transaction manager,
 * so only the service's own checks run. The lookup of stored versions for the same originator,
 * content type and observation time is stubbed to decide which version the service expects. save
 * is stubbed to return its argument, and an InOrder check shows the commit comes before the event
 * post.
 */
package com.landetia.platform.weathermessage.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.landetia.platform.event.EventManager;
import com.landetia.platform.exception.DataAccessException;
import com.landetia.platform.weathermessage.api.MessageTypes;
import com.landetia.platform.weathermessage.api.WeatherMessage;
import com.landetia.platform.weathermessage.api.WeatherMessageBuilder;
import com.landetia.platform.weathermessage.data.WeatherMessageFilterRepository;
import com.landetia.platform.weathermessage.data.WeatherMessageRepository;
import com.landetia.platform.weathermessage.data.model.WeatherMessageEntity;

import java.time.Instant;
import java.util.Collections;

import org.junit.jupiter.api.Test;
import org.mockito.InOrder;
import org.springframework.transaction.PlatformTransactionManager;

/**
 * The version rule: the first version of a message is 1 and every new version is higher than the stored ones.
 */
class WeatherMessageServiceImplTest
{
    private final WeatherMessageRepository repository = mock(WeatherMessageRepository.class);
    private final EventManager eventManager = mock(EventManager.class);
    private final PlatformTransactionManager transactionManager = mock(PlatformTransactionManager.class);
    /**
     * The filter repository mock is not stubbed.
     */
    private final WeatherMessageServiceImpl service = new WeatherMessageServiceImpl(repository,
            mock(WeatherMessageFilterRepository.class), eventManager, transactionManager);

    /**
     * Every message has the same originator, type, observation time and content, so only the
     * version differs between calls.
     */
    private static WeatherMessage message(int version)
    {
        return new WeatherMessageBuilder().originator("originator").messageType(MessageTypes.textual("text/plain"))
                .observed(Instant.parse("2020-01-01T00:00:00Z")).content("content").version(version).build();
    }

    @Test
    void firstVersionMustBeOne()
    {
        // No versions are stored.
        when(repository.findByOriginatorAndContentTypeAndObservedOrderByVersionDesc(any(), any(), any()))
                .thenReturn(Collections.emptyList());

        // Version 2 with nothing stored fails with DataAccessException, and nothing is saved.
        assertThrows(DataAccessException.class, () -> service.createWeatherMessage(message(2)).toBlocking().value());
        verify(repository, never()).save(any());
    }

    @Test
    void newVersionMustBeHigherThanTheStoredOne()
    {
        // A stored version 3, converted by the same utility the service uses.
        WeatherMessageEntity stored = WeatherMessageServiceUtils.fromMessage(message(3));
        when(repository.findByOriginatorAndContentTypeAndObservedOrderByVersionDesc(any(), any(), any()))
                .thenReturn(Collections.singletonList(stored));
        // save returns its argument, so the result carries the version that was given.
        when(repository.save(any())).thenAnswer(invocation -> invocation.getArgument(0));

        // An equal version fails with IllegalStateException before any save.
        assertThrows(IllegalStateException.class, () -> service.createWeatherMessage(message(3)).toBlocking().value());
        verify(repository, never()).save(any());

        // 4 is higher than the stored 3, so the message is saved and one event is posted.
        assertEquals(4, service.createWeatherMessage(message(4)).toBlocking().value().getVersion());
        verify(eventManager).post(any());
    }

    @Test
    void receivedEventIsPostedAfterTheCommit()
    {
        when(repository.findByOriginatorAndContentTypeAndObservedOrderByVersionDesc(any(), any(), any()))
                .thenReturn(Collections.emptyList());
        when(repository.save(any())).thenAnswer(invocation -> invocation.getArgument(0));

        service.createWeatherMessage(message(1)).toBlocking().value();

        // InOrder spans both mocks, so it checks that the commit precedes the post.
        InOrder order = inOrder(transactionManager, eventManager);
        order.verify(transactionManager).commit(any());
        order.verify(eventManager).post(any());
    }
}
