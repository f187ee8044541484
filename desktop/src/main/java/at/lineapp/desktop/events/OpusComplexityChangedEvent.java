/*
 * Event type that wraps an Integer value in the shared BaseEvent.
 */
package at.lineapp.desktop.events;

import at.lineapp.lineapplib.events.BaseEvent;

public class OpusComplexityChangedEvent extends BaseEvent<Integer> {
    public OpusComplexityChangedEvent(Integer event) {
        super(event);
    }
}
