/*
 * Event type that wraps a Boolean value in the shared BaseEvent.
 */
package at.lineapp.desktop.events;

import at.lineapp.lineapplib.events.BaseEvent;

public class SettingsViewOpenedEvent extends BaseEvent<Boolean> {
    public SettingsViewOpenedEvent(Boolean event) {
        super(event);
    }
}
