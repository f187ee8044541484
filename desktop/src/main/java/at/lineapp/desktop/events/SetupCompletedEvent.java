/*
 * Event type that wraps a Boolean value in the shared BaseEvent.
 */
package at.lineapp.desktop.events;

import at.lineapp.lineapplib.events.BaseEvent;

public class SetupCompletedEvent extends BaseEvent<Boolean> {
    public SetupCompletedEvent(Boolean event) {
        super(event);
    }
}
