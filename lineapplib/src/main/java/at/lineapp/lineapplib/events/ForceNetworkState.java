/*
 * Event carrying a NetworkState payload, set at construction and returned by get().
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.client.statemachine.NetworkState;

public class ForceNetworkState extends BaseEvent<NetworkState>
{
    public ForceNetworkState(NetworkState state)
    {
        super(state);
    }
}
