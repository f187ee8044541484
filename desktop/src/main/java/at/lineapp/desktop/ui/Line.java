/*
 * Wraps a lineapplib Client as one entry in the desktop UI, turning its data into display values
 * and its state machine into simple queries and actions. The name, role and avatar getters fall
 * back to defaults when data is missing. The state actions move the local ClientState between
 * IDLE, PTT and the permanent-connection states, and only when the local and remote states allow
 * it. register and unregister attach or detach an Otto bus for the client's state-change events.
 */
package at.lineapp.desktop.ui;

import at.int32.sweaty.ui.utils.ImageUtils;
import at.lineapp.desktop.config.Settings;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.statemachine.ClientState;
import at.lineapp.lineapplib.client.statemachine.ConnectionState;
import at.lineapp.lineapplib.utils.text.Base64;

import com.squareup.otto.Bus;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;

public class Line {

	private Client client;

	public Line(Client client) {
		this.client = client;
	}

	public UUID getId() {
		return client.getUUID();
	}

	public Client getClient() {
		return client;
	}

	/**
	 * Swaps in a new Client, for example after reconnecting; bus registrations made through
	 * register stay on the old client unless unregister is called first.
	 */
	public void update(Client client) {
		this.client = client;
	}

	public void register(Bus eventBus) {
		if (client == null)
			return;
		client.registerClientStateChanged(eventBus);
		client.registerConnectionStateChanged(eventBus);
	}

	public void unregister(Bus eventBus) {
		if (client == null)
			return;
		client.unregisterClientStateChanged(eventBus);
		client.unregisterConnectionStateChangedBus(eventBus);
	}

	public String getName() {
		String name = client == null ? "" : client.getName();
		// An empty or null name, or no client at all, yields "No Name"; getRole below uses the
		// same rule with "No Role".
		return name != null && name.length() > 0 ? name : "No Name";
	}

	public String getRole() {
		String role = client == null ? "" : client.getRole();
		return role != null && role.length() > 0 ? role : "No Role";
	}

	public String getHost() {
		if (client == null)
			return "";
		String address = client.getRemoteAddress().toString();
		// The string form of the remote address can begin with a slash, which is dropped so only
		// the host part is shown.
		if (address.startsWith("/"))
			address = address.substring(1);
		return address;
	}

	public Image getAvatar() {
		return getAvatar(75);
	}

	public Image getAvatarSmall() {
		return getAvatar(35);
	}

	/**
	 * Falls back to the Base64 avatar stored in Settings under "avatar" when the client has no
	 * avatar bytes, scales it to size by size and fades it to 70 percent opacity. The caller owns
	 * the returned Image and must dispose it, and null is returned if decoding throws
	 * UnsupportedEncodingException.
	 */
	private Image getAvatar(int size) {
		try {
			byte[] data = null;
			if (client != null)
				data = client.getAvatarBytes();

			if(data == null || data.length == 0)
				data = Base64.decode(Settings.instance().get("avatar"));

			Image img = ImageUtils.getImage(data, size, size);
			ImageData dat = img.getImageData();

			// Math.round(255 * 0.7f) gives an alpha of 179 for the whole image.
			dat.alpha = Math.round(255 * .7f);
			// The scaled image is only needed for its ImageData, so it is released before the
			// faded copy is built from that data.
			img.dispose();

			img = new Image(Display.getCurrent(), dat);

			return img;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * From here on every method uses client without a null check, so the Line must hold a client.
	 */
	public boolean isPairedAndActive() {
		return client.isPairedAndActive();
	}

	public boolean isPermanentConnected() {
		return isPairedAndActive() && client.getLocaleState() == ClientState.PERMANENT_ESTABLISHED
				&& client.getRemoteState() == ClientState.PERMANENT_ESTABLISHED;
	}

	public boolean isRemoteRequesting() {
		return client.getState() == ConnectionState.REMOTE_REQUESTING;
	}

	public boolean isNotPaired() {
		return client.getState() == ConnectionState.NONE;
	}

	public void accept() {
		client.accept();
	}

	public void deny() {
		client.deny();
	}

	/**
	 * vol is a percentage: 50 becomes 0.5f on the audio line; with no audio line the call does
	 * nothing.
	 */
	public void setVolume(int vol) {
		if(client.getAudioLine() != null)
			client.getAudioLine().setVolume(vol / 100f);
	}

	public void enablePermanent() {
		// A permanent connection can only be requested from IDLE, so a request made during PTT or
		// while already permanent is ignored.
		if(client.getLocaleState() == ClientState.IDLE)
			client.setLocaleState(ClientState.REQUESTING_PERMANET);
	}

	public void cancelPermanent() {
		// Moves to DENYING_PERMANENTREQUEST from an established or pending permanent state;
		// fixState later returns it to IDLE once the remote side is IDLE.
		if(client.getLocaleState() == ClientState.PERMANENT_ESTABLISHED || client.getLocaleState() == ClientState.REQUESTING_PERMANET)
			client.setLocaleState(ClientState.DENYING_PERMANENTREQUEST);
	}

	/**
	 * Hack to fix permanet deny state. After both clients are in idle the local one has to be switched
	 */
	public void fixState() {
		if(client.getLocaleState() == ClientState.DENYING_PERMANENTREQUEST && client.getRemoteState() == ClientState.IDLE )
			client.setLocaleState(ClientState.IDLE);
	}

	public void togglePushToTalk() {
		// switch ptt off unless a permanent connection is requested or established on either side
		if(isPairedAndActive() && client.getLocaleState() == ClientState.PTT) {
			ClientState locale = client.getLocaleState();
			ClientState remote = client.getRemoteState();
			if(locale != ClientState.REQUESTING_PERMANET && locale != ClientState.PERMANENT_ESTABLISHED &&
					remote != ClientState.REQUESTING_PERMANET && remote != ClientState.PERMANENT_ESTABLISHED) {
				client.setLocaleState(ClientState.IDLE);
			}
		} else {
			// PTT starts only when the local side is IDLE and the remote side is IDLE or already
			// in PTT.
			if(client.getLocaleState() == ClientState.IDLE) {
				if (client.getRemoteState() == ClientState.IDLE || client.getRemoteState() == ClientState.PTT)
					client.setLocaleState(ClientState.PTT);
			}
		}
	}
}
