/*
 * Listens on one UDP socket for hello packets and turns each into a client connection, after first
 * redialing stored clients. The run loop parses datagrams through a UdpPacketHandler and hands
 * each hello to a HelloHandler on a cached thread pool, and connectTo queues a ConnectTask on the
 * same pool. Both tasks look the client up by UUID. When none exists they create, register and
 * start a new UdpClient on its own ephemeral socket; otherwise they reconnect the existing client.
 */
package at.lineapp.lineapplib.service.udp;

import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.RessurectionClient;
import at.lineapp.lineapplib.client.messages.HelloMessage;
import at.lineapp.lineapplib.client.udp.UdpClient;
import at.lineapp.lineapplib.discovery.DiscoveredClient;
import at.lineapp.lineapplib.service.ConnectionManager;
import at.lineapp.lineapplib.service.NetworkHandler;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpNetworkHandler extends NetworkHandler {
	private static final Logger logger = LoggerFactory.getLogger(UdpNetworkHandler.class);
	
	private final DatagramSocket socket;
	private final ExecutorService executor;
	
	private UdpPacketHandler packetHandler;
	/**
	 * UUIDs whose hello is being processed, guarded by helloLock, so another hello from that
	 * device arriving meanwhile is dropped.
	 */
	private LinkedHashSet<UUID> handlingClients = new LinkedHashSet<>();
	private LinkedHashSet<UUID> connecting = new LinkedHashSet<>();
	
	private final Object helloLock = new Object();
	private final Object connectLock = new Object();
	
	public UdpNetworkHandler(ConnectionManager manager) throws IOException {
		this(manager, null);
	}
	
	public UdpNetworkHandler(ConnectionManager manager, InetAddress address) throws IOException{
		super(manager);		
		packetHandler = new UdpPacketHandler();
		if (address!=null){
			socket = new DatagramSocket(0, address);
		}else{
			socket = new DatagramSocket(0);
		}
		
		executor = Executors.newCachedThreadPool();
	}
	
	@Override
	public int getServerPort() {
		return socket.getLocalPort();
	}
	
	@Override
	public void close(){
		// Interrupting first means that once the closed socket makes the pending receive fail, the
		// loop's interrupt check ends it.
		interrupt();
		try {
			socket.close();
		} catch (Exception e) {
		}
		logger.debug("Networkhandler stopped");
	}
	
	@Override
	public void run(){
		try{
			logger.debug("Networkhandler started");
			// The timeout makes receive throw at least every five seconds, so the loop re-checks
			// the interrupt flag even when no traffic arrives.
			socket.setSoTimeout(5000);
			try{
				// Stored clients are redialed before listening; a failure for one is swallowed so
				// the rest are still tried.
				ArrayList<RessurectionClient> clients = manager.getClientManager().getClientDao().getAllClients();
				if (clients != null){
					for (RessurectionClient ressurectionClient : clients) {
						try{
							connectTo(ressurectionClient.toDiscoveredClient());
						}catch(Exception ignore){}
					}
				}
			}catch(Exception ignore){}
			
			byte[] buffer = new byte[socket.getReceiveBufferSize()];
			DatagramPacket packet = null;
			HelloMessage helloMessage;
			while(!isInterrupted()){
				packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
					
					// An unparsable packet yields null and is skipped; a parsed message that is
					// not a HelloMessage makes the cast throw, and the catch below drops it.
					helloMessage = (HelloMessage) packetHandler.parsePacket(packet.getData(), packet.getLength());
					if (helloMessage != null){
						executor.execute(new HelloHandler(helloMessage, packet.getAddress()));
						// With the ack number at zero the packet handler accepts the next sequence
						// number unconditionally, so a later packet with a lower number is not
						// dropped as stale.
						packetHandler.resetAck(); // reset ack
					}
				} catch (Exception e) {
				}
			}
		}catch (SocketException e) {
		} finally{
			try{
				socket.close();
			}catch(Exception ignore){}
			
			try{
				executor.shutdown();
			}catch(Exception ignore){}
		}
	}
	
	@Override
	public void connectTo(DiscoveredClient client) {
		executor.execute(new ConnectTask(client));
	}
	
	final class ConnectTask implements Runnable{
		private DiscoveredClient discovered;
		
		public ConnectTask(final DiscoveredClient discoveredClient) {
			discovered = discoveredClient;
		}
		
		public final void run(){
			// Missing discovery data (no UUID or host, or a port of zero or below) ends the task
			// without connecting.
			if (discovered == null || discovered.getPort() <= 0 || discovered.getUuid() == null || discovered.getHost() == null) return;
			
			try {
				synchronized (connectLock) {
						Client client = manager.getClientManager().getClient(discovered.getUuid());
						if (client == null){
							InetSocketAddress socketAddress = new InetSocketAddress(
									InetAddress.getByName(discovered.getHost()),
									discovered.getPort());
							DatagramSocket socket = new DatagramSocket(0);
							client = new UdpClient(socket, manager, discovered.getUuid(), socketAddress);
							manager.getClientManager().addClient(client);
							client.start();
						}else{
							// An existing client is pointed at the discovered address with false,
							// whereas incoming hellos pass true.
							client.connect(
									new InetSocketAddress(InetAddress.getByName(discovered.getHost()), discovered.getPort()),
									false);
						}
				}
			} catch (UnknownHostException e) {
			} catch (SocketException e) {
			} finally{
				connecting.remove(discovered.getUuid());
			}
		}
	}
	
	final class HelloHandler implements Runnable{
		
		private HelloMessage message;
		private InetAddress address;
		private int port;
		
		HelloHandler(final HelloMessage helloMessage, final InetAddress remoteAddress) {
			message = helloMessage;
			address = remoteAddress;
		}
		
		@Override
		public final void run(){
			UUID uuid = null;
			try{
				if (message == null) return;
				
				// A deviceId that is not a valid UUID throws out of run here; the finally then
				// removes null, which is a no-op.
				uuid = UUID.fromString(message.deviceId);
				port = message.controlPort;
				
				// Check and add happen together under helloLock, so a hello for a UUID already in
				// the set returns without connecting.
				synchronized (helloLock) {
					if (handlingClients.contains(uuid)) return;
					handlingClients.add(uuid);
				}
				
					try{ 
						Client client = manager.getClientManager().getClient(uuid);
						if (client == null){
							DatagramSocket socket = new DatagramSocket(0);
							InetSocketAddress socketAddress = new InetSocketAddress(address, port);
							client = new UdpClient(socket, manager, uuid, socketAddress);
							manager.getClientManager().addClient(client);
							client.start();
						}else{
							client.connect(new InetSocketAddress(address, port), true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				return;
			}finally{
				synchronized (helloLock) {
					handlingClients.remove(uuid);
				}
			}
		}
	}
}
