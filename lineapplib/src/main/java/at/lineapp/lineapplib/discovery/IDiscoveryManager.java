package at.lineapp.lineapplib.discovery;

import at.lineapp.lineapplib.service.IService;

/**
 * start and stop come from IService. Implementations choose which of sender and receiver to run
 * from the configured mode.
 */
public interface IDiscoveryManager extends IService {

    /**
     * @return the configuration used by the services
     */
    DiscoveryConfig getConfig();

    /**
     * Service that will send out discovery pinging.
     */
    interface IDiscoverySender extends IService {}

    /**
     * Service that will receive remote discovery pings and emit
     * {@link at.lineapp.lineapplib.events.ServiceDiscoveredEvent}s for them
     */
    interface IDiscoveryReceiver extends IService {}
}
