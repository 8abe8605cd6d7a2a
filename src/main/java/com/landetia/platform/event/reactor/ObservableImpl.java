/*
 * Wraps a DelayedEventObserver as the Observable returned by send. onComplete attaches the
 * caller's observer to it, so an event the trigger has already stored is then scheduled for that
 * observer.
 */
package com.landetia.platform.event.reactor;

import com.landetia.platform.event.EventObserver;
import com.landetia.platform.event.Observable;

@Deprecated
class ObservableImpl<T> implements Observable<T> {

    private final DelayedEventObserver<T> outerOnCompleteObserver;

    public ObservableImpl(DelayedEventObserver<T> outerOnCompleteObserver) {
        this.outerOnCompleteObserver = outerOnCompleteObserver;
    }

    @Override
    public void onComplete(EventObserver<T> observer) {
        outerOnCompleteObserver.setObserver(observer);
    }

    public EventObserver<T> getOuterOnCompleteObserver() {
        return outerOnCompleteObserver;
    }
}
