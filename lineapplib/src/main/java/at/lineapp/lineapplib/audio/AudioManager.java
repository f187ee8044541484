/*
 * Owns one shared sender and a map of receivers keyed by local UDP port, and drives the sound
 * card. Lines opened here report sending changes back to this class. It then adds or removes the
 * line's remote address as a sender peer and resumes or pauses the sound card to match.
 */
package at.lineapp.lineapplib.audio;

import at.lineapp.lineapplib.audio.behaviours.AudioControlBehaviour;
import at.lineapp.lineapplib.audio.soundcard.AudioPlayer;
import at.lineapp.lineapplib.client.Client;

import java.net.InetSocketAddress;
import java.util.LinkedHashMap;

public class AudioManager implements AudioStateChangedListener {

	private boolean started;
	private AudioSender sender;
	private LinkedHashMap<Integer, AudioReceiver> receivers;
	private MediaPlayer mediaPlayer;

	public AudioManager(MediaPlayer mediaPlayer) {
		started = false;
		this.mediaPlayer = mediaPlayer;
		sender = new AudioSender(mediaPlayer.config());
		this.mediaPlayer.soundcard().setAudioSender(sender);
		receivers = new LinkedHashMap<>();
	}
	
	public AudioControlBehaviour getAudioControlBehaviour() {
		return mediaPlayer.audioControl();
	}

	public void connectAudioLine(Client client) {
		client.getAudioLine().addAudioStateChangedListener(this);
	}
	
	/**
	 * Returns null until start() has run. The receiver's socket is created in init, so the port
	 * used as map key and line port is known only after that call.
	 */
	public AudioLine openNewLine() {
		if(started == false) return null;
		AudioPlayer player = mediaPlayer.newPlayer();
		AudioReceiver receiver = new AudioReceiver(player, mediaPlayer.config());
		
		receiver.init();
		receiver.start();
		receivers.put(receiver.getLocalPort(), receiver);
		AudioLine line = new AudioLine(this, receiver.getLocalPort(), receiver);
		receiver.setLine(line);
		return line;
	}
	
	public void closeLine(int receivingPort) {
		ILineappAudioReceiver receiver;
		if((receiver = receivers.get(receivingPort)) != null) {
			receiver.close();
			receivers.remove(receivingPort);
		}
	}

	@Override
	public void onAudioStateChanged(AudioLine line) {
		// Pausing happens only when disconnect reports that no peers are left, so one line that
		// stops does not silence others still sending.
		if (!line.isClosed() && line.isSendingEnabled()) {
			mediaPlayer.soundcard().resume();
			sender.connect(new InetSocketAddress(line.getRemoteAddr(), line.getOutgoingPort()));
		} else {
			if (sender.disconnect(new InetSocketAddress(line.getRemoteAddr(), line.getOutgoingPort()))) {
				mediaPlayer.soundcard().pause();
			}
		}
	}

	public void stop() {
		mediaPlayer.soundcard().stop();
		started = false;
	}

	public void start() {
		if (started) return;
		mediaPlayer.soundcard().start();
		started = true;
	}

	/**
	 * enabled is unboxed, so it must not be null.
	 */
	public void toggleMicrophone(Boolean enabled) {
		this.sender.sendingEnabled(enabled);
	}
	
	public boolean isMicrophoneOn() {
		return this.sender.sendingEnabled();
	}

	/**
	 * Unlike start and stop, these leave the started flag alone, so openNewLine is not affected.
	 */
	public void startSoundCard() {
		mediaPlayer.soundcard().start();

	}

	public void stopSoundCard() {
		mediaPlayer.soundcard().stop();
		
	}

	public void addVoiceActivationListener(IVoiceActivationListener listener) {
		
	}

	public void removeVoiceActivationListener(IVoiceActivationListener listener) {
		
	}
}
