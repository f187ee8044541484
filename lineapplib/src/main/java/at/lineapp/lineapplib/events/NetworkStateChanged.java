/*
 * Event reporting both a local and a remote NetworkState; the base payload is null, so callers
 * must read local() and remote() rather than get().
 */
package at.lineapp.lineapplib.events;

import at.lineapp.lineapplib.client.statemachine.NetworkState;

public class NetworkStateChanged extends BaseEvent<NetworkState>
{
    private NetworkState local;
    private NetworkState remote;

    public NetworkStateChanged(NetworkState local, NetworkState remote)
    {
        super(null);
        this.local = local;
        this.remote = remote;
    }

    public NetworkState local()
    {
        return local;
    }

    public NetworkState remote()
    {
        return remote;
    }
}
