/*
 * Keeps the in-memory registry of peer clients and persists them through the DAO. A client without
 * a hello message waits in pendingClients. Once its hello arrives, through addClient or the bus
 * handler, it moves into activeClients and a LinesAddedEvent announces it. persistClient stores a
 * record with a timestamp, and getRessurectionClient accepts that record only while it is recent.
 * start opens the DAO, and stop closes and drops every client held in either map.
 */
package at.lineapp.lineapplib.service;

import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.bus.ServiceBus;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.RessurectionClient;
import at.lineapp.lineapplib.client.statemachine.ClientState;
import at.lineapp.lineapplib.client.statemachine.NetworkState;
import at.lineapp.lineapplib.client.storage.IClientDAO;
import at.lineapp.lineapplib.events.HelloMessageReceivedEvent;
import at.lineapp.lineapplib.events.LinesAddedEvent;
import at.lineapp.lineapplib.service.behaviours.ConnectionBehaviour;
import at.lineapp.lineapplib.service.behaviours.ResurrectionBehaviour;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ClientManager implements IService {
    
    private IClientDAO dao;
    private ResurrectionBehaviour resurrectionBehaviour;
    private ConnectionBehaviour connectionBehaviour;
    /**
     * Holds clients whose hello message is known; every list and count method reads only this map.
     */
    private ConcurrentHashMap<UUID, Client> activeClients = new ConcurrentHashMap<>();
    private LinkedHashMap<UUID, Client> pendingClients = new LinkedHashMap<>();

    public ClientManager(IClientDAO dao, ConnectionBehaviour behaviour, ResurrectionBehaviour resBehaviour){
        this.dao = dao;
        this.connectionBehaviour = behaviour;
        this.resurrectionBehaviour = resBehaviour;
        ServiceBus.instance().register(this);
        ClientBus.instance().register(this);
    }

    public ConnectionBehaviour getBehaviour(){
        return connectionBehaviour;
    }


    /**
     * Null clients and clients without a UUID are ignored; this check also keeps a null key out of
     * the ConcurrentHashMap, which would throw on one.
     */
    public void addClient(Client client){
        if(client==null)return;
        if(client.getUUID() == null) return;

        if(client.getHelloMessage()==null){
            pendingClients.put(client.getUUID(), client);
        } else{
            // The client has already greeted, so it skips the pending stage and is announced at
            // once in a one-element list.
            activeClients.put(client.getUUID(), client);
            ArrayList<Client> clients = new ArrayList<>();
            clients.add(client);
            ClientBus.instance().post(new LinesAddedEvent(clients));
        }
    }

    /**
     * Returns 0 for null. Returns 1 when the network state ranks above AVAILABLE, after the client
     * is saved with the current time. Otherwise returns 2, after its stored record is deleted.
     */
    public int persistClient(Client client){
        if(client==null) return 0;
        if(client.getNetworkState().getState().getValue() > NetworkState.State.AVAILABLE.getValue()){
            dao.saveClient(client, Calendar.getInstance());
            return 1;
        } else {
            dao.deleteClient(client.getUUID());
            return 2;
        }
    }

    /**
     * An active entry wins over a pending one with the same UUID; returns null if neither map
     * holds it.
     */
    public Client getClient(UUID uuid){
        Client client = activeClients.get(uuid);
        if(client == null) {
            return pendingClients.get(uuid);
        }
        return client;
    }

    public Client getClient(String uuidStr){
        if(uuidStr==null) return null;
        // A malformed string makes UUID.fromString throw IllegalArgumentException, which becomes a
        // null result.
        try{
            return getClient(UUID.fromString(uuidStr));
        } catch(IllegalArgumentException e){
            return null;
        }
    }

    public List<Client> getAllClients() {
        // Returns a snapshot copy, so callers may change the list without touching the registry.
        return new ArrayList<>(activeClients.values());
    }

    public ConcurrentHashMap<UUID, Client> getAllClientsConcurrent() {
        // Returns the live map itself, so puts or removals by callers change this manager's state.
        return activeClients;
    }

    public int getAllClientsCount() {
        return activeClients.size();
    }

    public int getAllActiveClientsCount(){
        int i=0;
        for(Client client : activeClients.values()){
            if(client.isPairedAndActive()) i++;
        }
        return i;
    }

    public int getAllPermanentClientsCount(){
        int i=0;
        for(Client client : activeClients.values()){
            if(client.isPairedAndActive() && client.getLocaleState()==ClientState.PERMANENT_ESTABLISHED) i++;
        }
        return i;
    }

    public RessurectionClient getRessurectionClient(UUID uuid) {
        RessurectionClient client = dao.getClient(uuid);
        if(client==null) return null;
        Calendar now = Calendar.getInstance();
        // Age of the stored record in milliseconds; for example, a record saved 13 hours ago gives
        // 46800000, fails the check and is deleted.
        long diff = now.getTimeInMillis() - client.getTimeStamp().getTimeInMillis();
        // stored clients may be resurrected within 12 hours
        if(diff < 43200000 && resurrectionBehaviour.isAllowedToResurrect()){
            return client;
        } else {
            // Expired or disallowed records are removed, so a later lookup cannot revive them.
            dao.deleteClient(uuid);
            return null;
        }
    }

    public IClientDAO getClientDao() {
        return dao;
    }


    @Subscribe
    public void onClientHelloMessageReceived(HelloMessageReceivedEvent evt){
        Client client = evt.get();
        if(client==null) return;
        // Promotes a client only once: a repeated hello for a UUID that is already active posts no
        // second LinesAddedEvent.
        if(!activeClients.containsKey(client.getUUID()) && client.getHelloMessage()!=null){
            pendingClients.remove(client.getUUID());
            activeClients.put(client.getUUID(), client);
            ArrayList<Client> clients = new ArrayList<>();
            clients.add(client);
            ClientBus.instance().post(new LinesAddedEvent(clients));
        } 

        if(client.isDisabled()){
            client.isTryingToReconnect();
        }  

    }

    @Override
    public void start() {
        dao.open();
    }

    @Override
    public void stop() {
        for(Client c : activeClients.values()){
            c.close();
        }
        for(Client c : pendingClients.values()){
            c.close();
        }
        // closed clients don't start again: a new start makes new ones
        activeClients.clear();
        pendingClients.clear();
    }
}
