/*
 * Event carrying a DiscoveredClient payload, set at construction and returned by get().
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.discovery.DiscoveredClient;

public class ServiceDiscoveredEvent extends BaseEvent<DiscoveredClient>
{
    public ServiceDiscoveredEvent(DiscoveredClient receiver)
    {
        super(receiver);
    }
}
