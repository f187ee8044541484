package at.lineapp.lineapplib.service.udp;

import at.lineapp.lineapplib.client.messages.ActionMessage;
import at.lineapp.lineapplib.client.messages.ActionMessageFactory;
import at.lineapp.lineapplib.client.messages.HelloMessage;
import at.lineapp.lineapplib.service.PacketHandler;
import at.lineapp.lineapplib.utils.network.NetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpPacketHandler extends PacketHandler<DatagramPacket, DatagramSocket> {
	public static final Logger log = LoggerFactory.getLogger(UdpPacketHandler.class);
	
	public static final int protocolVersion = 1;
	public static final int socketGroupNumber = 0;
	public static final int udpHeaderByteSize = 22;
	public static final int payloadHeaderByteSize = 5;
	
	private final Random random = new Random();
	private final long senderId = random.nextLong();
	private ActionMessage lastMessage = null;
	protected int sendingPacketNumber = new Random().nextInt(16383) - 1;
	private int ackNumber = 0;
	
	public UdpPacketHandler() {
	}
	
	@Override
	public DatagramPacket send(final DatagramSocket socket, final InetSocketAddress addr, final ActionMessage message, final HelloMessage metadata) throws IOException {
		if (message == null) return null;
		try{
			DatagramPacket packet;
			if (lastMessage == null)
				lastMessage = message;
			packet = createPacket(message, metadata);
			if(packet == null) return packet;
			packet.setSocketAddress(addr);
			socket.send(packet);
			lastMessage = message;
			sendingPacketNumber++;
			// reset sending package number
			if (sendingPacketNumber >= 65534) sendingPacketNumber = 0;
			return packet;
		}catch(Exception e){
			throw e;
		}
	}
	
	/**
	 * Build payload with header.
	 * 
	 * PAYLOADHEADER:
	 * 4 byte	checksum
	 * 1 byte	type
	 * x byte	metadata, not for hello messages
	 */
	@Override
	public byte[] buildPayload(final ActionMessage message, final HelloMessage metadata) {
		if (message == null) return null;
		// 4b checksum, 1b type
		Long adler = null;
		int payloadLength = 0;
		byte[] payload = null;
	 	if (message.getAction() == ActionMessage.hello) {
			String json = message.toJson();
			
			try {
				payloadLength = payloadHeaderByteSize + json.getBytes("UTF8").length + 4;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			payload = json.getBytes(StandardCharsets.UTF_8);
			// get adler checksum
			adler = NetworkUtils.getAdler32Checksum(payload);
			
		}else{
			// 4b checksum, 1b type, x metadata
			payloadLength = payloadHeaderByteSize + 1;
		} 
		
		ByteBuffer buff = ByteBuffer.wrap(new byte[payloadLength]);
		buff.position(0);
		// checksum taken from the given hello message, 1 without one
		buff.put(NetworkUtils.getUnsignedInt(metadata == null ? 1 : metadata.thisPackageChecksum));
		
		buff.put((byte) message.getAction());
		if(message.getAction() != ActionMessage.hello)
			buff.put((byte) message.getMetaData());
		// 4 byte payload checksum (adler 32)
		if (adler != null) buff.put(NetworkUtils.getUnsignedInt(adler));
		// payload (if given)
		if(payload != null){
			try {
				buff.put(payload);
			} catch (BufferOverflowException e) {
				log.error("buffer overflow: {}; payload length = {}; current pos = {}", e, payload.length, buff.position());
			}
		}
		
		return buff.array();
	}
	
	/**
	 * create new packet
	 * 
	 * PACKETHEADER, FOLLOWED BY PAYLOAD:
	 * 4 byte	adler 32 checksum (for whole packet body)
	 * 1 byte	protocol version
	 * 4 byte	sender id (hash, random)
	 * 1 byte	socket group number
	 * 2 byte	sending packet sequence number
	 * 2 byte	ack number
	 * 8 byte	ack bitmask
	 */
	@Override
	public DatagramPacket createPacket(final ActionMessage message, final HelloMessage metadata) {
		if (message == null) return null;
		// 4b checksum, 1b type
		byte[] payload = buildPayload(message, metadata);
		// 4 byte adler, rest is payload
		byte[] bytes = new byte[udpHeaderByteSize + (payload == null ? 0 : payload.length)];
		ByteBuffer buff = ByteBuffer.wrap(bytes);
		buff.position(4);
	
		//PACKETHEADER:
		// protocol version
		buff.put((byte) protocolVersion);
		// sender id
		buff.put(NetworkUtils.getUnsignedInt(senderId));
		// socket group
		buff.put((byte) socketGroupNumber);
		// sending packet number
		buff.put(NetworkUtils.getUnsignedShort(sendingPacketNumber));
		// ack
		buff.put(NetworkUtils.getUnsignedShort(ackNumber));
		// ack bitmask
		buff.putLong(1L);
		
		// payload
		buff.put(payload);
		
		buff.position(0);
		// put checksum
		buff.put(NetworkUtils.getUnsignedInt(NetworkUtils.getAdler32Checksum(bytes, 4, bytes.length-4)));
		return new DatagramPacket(bytes, bytes.length);
	}
	
	@Override
	public ActionMessage parsePacket(final byte[] data, final int length) {
		ActionMessage message = null;
		if(data == null || length < udpHeaderByteSize + 4 + 1) return message;
		byte[] bytes;
		try {
			// overall
			ByteBuffer buff = ByteBuffer.wrap(data);
			// get whole packet checksum
			@SuppressWarnings("unused")
			long adler32 = NetworkUtils.getUInt32(buff.getInt());
			
			// protocol
			@SuppressWarnings("unused")
			int protocol = NetworkUtils.getUInt8(buff.get());
			long sender = NetworkUtils.getUInt32(buff.getInt());
			// socket group
			@SuppressWarnings("unused")
			int socketGroup = NetworkUtils.getUInt8(buff.get()); 
			int seqNum = NetworkUtils.getUInt16(buff.getChar());
			
			// ack sequence handling
			if (ackNumber == 0){
				ackNumber = seqNum;
			}else if (ackNumber != seqNum){
				boolean isNewer = (seqNum > ackNumber &&  seqNum - ackNumber <= Short.MAX_VALUE) || (ackNumber > seqNum && ackNumber - seqNum > Short.MAX_VALUE);
				if (isNewer){
					ackNumber = seqNum;
				}else{
					return null;
				}
			}
			
			@SuppressWarnings("unused")
			int ack = NetworkUtils.getUInt16(buff.getChar());
			@SuppressWarnings("unused")
			long ackMask = buff.getLong();
			
			// the rest is payload
			bytes = new byte[length - udpHeaderByteSize];
			buff.get(bytes);
			buff = ByteBuffer.wrap(bytes);
			buff.position(0);
			long adler = NetworkUtils.getUInt32(buff.getInt());
			
			// type
			int type = NetworkUtils.getUInt8(buff.get());
			// get payload here
			ActionMessage msg;
			if (type == ActionMessage.hello){
				long helloChecksum = NetworkUtils.getUInt32(buff.getInt());
				// json message
				bytes = new byte[bytes.length - buff.position()];
				buff.get(bytes);
				msg = ActionMessageFactory.getHelloMessage(bytes);
				
				((HelloMessage) msg).thisPackageChecksum = helloChecksum;
				
				message = msg;
			}else{
				// action message
				// build message
				msg = ActionMessageFactory.getStateMessage(type, buff.get());
				message = msg;
			}
			if (message != null){
				message.setChecksum(adler);
			}
		}catch(Exception e){
			// corrupt
			log.debug("failed to parse packet", e);
		}
		return message;
	}

	/**
	 * reset current ack (set 0)
	 */
	public void resetAck() {
		ackNumber = 0;
	}
}
