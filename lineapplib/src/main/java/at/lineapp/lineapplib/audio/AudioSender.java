/*
 * Encodes each captured frame once and sends one UDP datagram to each connected peer. Each peer
 * has a session with a stream id and a running sequence number. On disconnect a peer moves to an
 * idle map, and on connect it comes back from there with a bumped stream id, which makes
 * AudioReceiver reset its jitter buffer.
 */
package at.lineapp.lineapplib.audio;

import at.lineapp.lineapplib.utils.network.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

public class AudioSender {

	public AudioSender(AudioConfig config) {
		peers = new ConcurrentHashMap<>();
		idlePeers = new ConcurrentHashMap<>();
		
		// Sized by the format: 48000 Hz, 16 bits, mono and a frame size of 20 give 1 * 2 * 48 * 20
		// = 1920 bytes.
		encodedBuffer = new byte[config.bufferSize()];
		packetBuffer = new byte[encodedBuffer.length];
		
		this.wrapper = new AudioSenderWrapper(config.path());
		this.wrapper.create(config.frequency(), config.channels(), config.mode());

		try {
			this.socket = new DatagramSocket();
			this.socket.setTrafficClass(16);
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}
	
	public void connect(InetSocketAddress address) {
		Session sess;
		if(peers.containsKey(address)) return;
		if(idlePeers.containsKey(address)) {
			sess = idlePeers.remove(address);
			sess.streamId++;
			sess.sequence = 64534;
			peers.put(address, sess);
		} else {
			sess = new Session();
			// A new peer gets a random stream id from 0 up to Integer.MAX_VALUE and a sequence of
			// 0.
			sess.streamId = (int)(Math.random() * Integer.MAX_VALUE);
			peers.put(address, sess);
		}
	}
	
	public boolean disconnect(InetSocketAddress address) {
		Session sess = peers.remove(address);
		if(sess != null) {
			idlePeers.put(address, sess);
		}
		// True whenever no peers remain, even if address was never connected.
		return (peers.size() <= 0);
	}

	/**
	 * Synchronized because the encode buffer, the packet buffer and the ByteBuffer are shared
	 * fields. Returns false only when encoding fails while sending is enabled.
	 */
	public synchronized boolean send(int size, byte[] data) {
		if(peers.isEmpty()) return true;
		
		if(sendingEnabled) {
			encodedLength = wrapper.encode(data, encodedBuffer);
		} else {
			encodedLength = 0;
			Arrays.fill(encodedBuffer, (byte)0);
		}
		if (encodedLength <= 0 && sendingEnabled) {
			return false;
		}

		// Checked again because peers is a concurrent map and may have emptied during encoding.
		if(peers.isEmpty()) return true;
		
		buffer = ByteBuffer.wrap(packetBuffer);
		buffer.position(4);
		// Marker byte
		buffer.put((byte) 1);
		// Length of encoded byte array
		buffer.putChar((char)encodedLength);
		// Actual encoded byte array
		buffer.put(encodedBuffer, 0, encodedLength);
		
		for(InetSocketAddress key : peers.keySet()) {
			try {
				// Only the first four bytes change per peer, since the marker, length and payload
				// were written once above.
				buffer.position(0);
				
				Session sess = peers.get(key);
				// Add streamId to packet
				buffer.put(NetworkUtils.getUnsignedShort(sess.streamId));
				// Add sequence number
				buffer.put(NetworkUtils.getUnsignedShort(sess.sequence));
				sess.sequence++;
				
				DatagramPacket dp = new DatagramPacket(packetBuffer, packetBuffer.length, key.getAddress(), key.getPort());
				try {
					
					socket.send(dp);
				} catch (IOException e) {	}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	public void sendingEnabled(boolean enabled) {
		sendingEnabled = enabled;
	}
	
	public boolean sendingEnabled() {
		return sendingEnabled;
	}

	private boolean sendingEnabled = true;
	
	private DatagramSocket socket;
	private ConcurrentHashMap<InetSocketAddress, Session> peers;
	private ConcurrentHashMap<InetSocketAddress, Session> idlePeers;
	private AudioSenderWrapper wrapper;
	
	final class Session {
		public int streamId;
		public int sequence;
	}
	/**
	 *  Bytearray that holds the encoded audio data to be packetized
	 */
	private byte[] encodedBuffer;
	/**
	 *  Byte array holding the whole packet
	 */
	private byte[] packetBuffer;
	
	private int encodedLength;
	private ByteBuffer buffer;
}
