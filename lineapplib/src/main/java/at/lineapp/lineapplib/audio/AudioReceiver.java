/*
 * Receives audio datagrams on its own UDP socket, parses a 7-byte header and queues the packets in
 * a jitter buffer keyed by timestamp. run() also starts a second thread. That thread takes packets
 * from the jitter buffer, decodes them through the native wrapper and hands the PCM to the player.
 * Both loops stop once close() sets the volatile closed flag. init() must run before start() and
 * before the port is read.
 */
package at.lineapp.lineapplib.audio;

import at.lineapp.lineapplib.audio.jitter.IJitterBuffer;
import at.lineapp.lineapplib.audio.jitter.JitterBuffer;
import at.lineapp.lineapplib.audio.soundcard.AudioPlayer;
import at.lineapp.lineapplib.utils.network.NetworkUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

/**
 * @see {@link AudioManager}
 *
 */
public class AudioReceiver extends Thread implements ILineappAudioReceiver {

	public AudioReceiver(AudioPlayer player, AudioConfig config) {
		this.config = config;
		this.player = player;

		this.wrapper = new AudioReceiverWrapper(config.path());
		this.jitterBuffer = new JitterBuffer<>(1, 3, config.framesize());
	}

	public void setLine(AudioLine line) {
		this.line = line;
		line.addAudioVolumeChangedListener(player);
	}

	@Override
	public void init() {
		// create throws IllegalStateException on any second call, so init works only once per
		// receiver.
		wrapper.create(config.frequency(), config.channels());
		if (socket == null) {
			try {
				socket = new DatagramSocket();
			} catch (SocketException e) {
			}
		}

		jitterBuffer.reset();
	}

	@Override
	public boolean popAudio(int bytesWanted, byte[] buffer) {
		return false;
	}

	@Override
	public void run() {
		Thread t = new Thread() {
			private byte[] decoded;
			@Override
			public final void run() {
				try {
					while (!closed && !isInterrupted()) {
						try {
							AudioPacket packet = jitterBuffer.take();
							int numSamples = wrapper.getNumberOfSamples(packet.payload);
							
							// drop marked packets while the buffer holds more than the jitter size
							if (numSamples <= 0 || jitterBuffer.getSize() > config.jitterSize() && packet.marker) {
								continue;
							}
							// Two bytes per sample per channel: 960 samples in stereo give 960 * 2
							// * 2 = 3840 bytes.
							decoded = new byte[numSamples * config.channels() << 1];
							wrapper.decode(packet.payload, decoded, numSamples, 0);
						} catch (TimeoutException e) {
							continue;
						}

						player.play(decoded);
					}
				} catch (InterruptedException e) {
				}
			}
		};
		t.start();
		try {
			// One receive buffer is reused for every datagram, which is why the payload below is
			// copied into its own array before it is queued.
			byte[] buf = new byte[this.socket.getReceiveBufferSize()];
			while(!closed && !this.isInterrupted()) {
				DatagramPacket dp = new DatagramPacket(buf, buf.length);
				try {
					// close() sets closed before it closes the socket, so the exception this call
					// then throws is swallowed and the loop exits at its next check.
					this.socket.receive(dp);
					ByteBuffer buffer = ByteBuffer.wrap(dp.getData(), dp.getOffset(), dp.getLength()).slice();
					buffer.position(0);
					// Seven header bytes: 2 for the stream id, 2 for the timestamp, 1 marker byte
					// and 2 for the payload length. This matches AudioSender, which puts the
					// marker at offset 4 and the length at offset 5.
					if (buffer.remaining() < 7) {
						continue;
					}
					AudioPacket packet = new AudioPacket();
					
					packet.streamId = NetworkUtils.getUInt16(buffer.getChar());
					packet.timestamp = NetworkUtils.getUInt16(buffer.getChar());
					packet.marker = NetworkUtils.getBit(buffer.get(), 0);
					packet.length = NetworkUtils.getUInt16(buffer.getChar());
					
					// Rejects lengths longer than the bytes left after the header, so the get
					// below cannot underflow.
					if (packet.length < 0 || packet.length > buffer.remaining()) {
						continue;
					}
					byte[] payload = new byte[packet.length];
					buffer.get(payload);
					
					packet.payload = payload;
					
					// reset the buffer when the stream changed or the timestamp jumped back
					if (lastTimestamp == null || lastTimestamp - 1000 > packet.timestamp
							|| streamId == null || streamId != packet.streamId) {
						streamId = packet.streamId;
						jitterBuffer.reset();
					}
					// With a last timestamp of 5000, a packet stamped 3999 resets the buffer,
					// while one stamped 4000 does not.
					lastTimestamp = packet.timestamp;
					jitterBuffer.put(packet.timestamp, packet);
				} catch (IOException e) {	}
			}
		} catch (SocketException e) {
		}
	}

	@Override
	public void flushBuffer() {
		player.flush();
	}

	@Override
	public void close() {
		closed = true;
		socket.close();
		wrapper.destroy();
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	@Override
	public int getLocalPort() {
		if(this.socket == null || !this.socket.isBound()) return -1;
		return socket.getLocalPort();
	}

	private class AudioPacket {
		public byte[] payload;
		public Integer timestamp;
		public boolean marker;
		public int length;
		public int streamId;
		public AudioPacket() {
		}
	}
	
	private DatagramSocket socket;
	private volatile boolean closed = false;
	private Integer streamId;
	private Integer lastTimestamp;

	private AudioPlayer player;
	private AudioReceiverWrapper wrapper;
	private AudioConfig config;
	private IJitterBuffer<AudioPacket> jitterBuffer;
	private AudioLine line;
}
