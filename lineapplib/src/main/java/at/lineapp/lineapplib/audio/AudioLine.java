/*
 * Holds the state of one audio connection: the local receiving port and its receiver, the remote
 * address and port, whether sending is on, and two volumes. A change to sending notifies the state
 * listeners, which AudioManager uses to connect or disconnect the sender. Volume changes notify
 * the volume listeners, such as the receiver's player. Closing goes back through the manager to
 * shut the receiver down.
 */
package at.lineapp.lineapplib.audio;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AudioLine {

	private static Logger logger = LoggerFactory.getLogger(AudioLine.class);
	
	public static final float MAX_VOLUME = 2.0f;

	private AudioManager manager;
	private int receivingPort;
	private ILineappAudioReceiver receiver;
	private String remoteAddr;
	private int outgoingPort;

	private ArrayList<AudioStateChangedListener> stateListeners;
	private ArrayList<AudioVolumeChangedListener> volumeListeners;

	private boolean sendingEnabled;
	private boolean closed;
	private float volume;
	private float groupVolume;

	public AudioLine(AudioManager manager, int receivingPort, ILineappAudioReceiver receiver) {
		sendingEnabled = false;
		stateListeners = new ArrayList<>();
		volumeListeners = new ArrayList<>();
		volume = 1.0f;
		groupVolume = 1.0f;

		this.receiver = receiver;
		this.manager = manager;
		this.receivingPort = receivingPort;
	}

	public void flushIncomingBuffer() {
		if (receiver != null) {
			receiver.flushBuffer();
		}
	}

	/**
	 * Sets closed before disableSending so that state listeners see a closed line and take the
	 * disconnect path, and the guard makes a second close do nothing.
	 */
	public void close() {
		if (!closed) {
			closed = true;
			disableSending();
			manager.closeLine(receivingPort);
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public float getVolume() {
		return volume;
	}

	/**
	 * Values outside 0 to MAX_VOLUME are ignored, but listeners are still notified:
	 * setVolume(3.0f) at volume 1.0 keeps 1.0 and reports 1.0.
	 */
	public void setVolume(float volume) {
		if (volume <= MAX_VOLUME && volume >= 0.0f) {
			this.volume = volume;
		}

		for (AudioVolumeChangedListener listener : volumeListeners) {
			listener.onVolumeChanged(this.volume);
		}
	}

	public int getReceivingPort() {
		return receivingPort;
	}

	public ILineappAudioReceiver getReceiver() {
		return receiver;
	}

	public void setReceiver(ILineappAudioReceiver receiver) {
		this.receiver = receiver;
	}

	public int getOutgoingPort() {
		return outgoingPort;
	}

	public void setOutgoingPort(int outgoingPort) {
		this.outgoingPort = outgoingPort;
	}

	public boolean isSendingEnabled() {
		return sendingEnabled;
	}

	/**
	 * Listeners fire only on an actual change, so calling this twice notifies them once.
	 */
	public void enableSending() {
		if (!sendingEnabled) {
			logger.info("SENDING");
			sendingEnabled = true;
			for (AudioStateChangedListener listener : stateListeners) {
				listener.onAudioStateChanged(this);
			}
		}
	}

	public void disableSending() {
		if (sendingEnabled) {
			logger.info("STOP SENDING");
			sendingEnabled = false;
			for (AudioStateChangedListener listener : stateListeners) {
				listener.onAudioStateChanged(this);
			}
		}
	}

	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	public void addAudioStateChangedListener(AudioStateChangedListener listener) {
		// Duplicates are found with equals, so a listener registered twice is still called once
		// per change.
		if (!stateListeners.contains(listener)) {
			stateListeners.add(listener);
		}
	}

	public void addAudioVolumeChangedListener(AudioVolumeChangedListener listener) {
		if (!volumeListeners.contains(listener)) {
			volumeListeners.add(listener);
		}
	}

	public void removeAudioStateChangedListener(AudioStateChangedListener listener) {
		stateListeners.remove(listener);
	}

	public float getGroupVolume() {
		return groupVolume;
	}

	/**
	 * Unlike volume, the accepted range here is 0 to 1, and no listener is notified.
	 */
	public void setGroupVolume(float groupVolume) {
		if (groupVolume >= 0.0f && groupVolume <= 1.0f) {
			this.groupVolume = groupVolume;
		}
	}
}
