/*
 * Displays live and peak counts of connected and listening clients. Each
 * ConnectionStateChangedEvent from ClientBus updates two UUID sets on the posting thread and
 * raises the peak values if a set has grown. The four labels are then refreshed asynchronously on
 * the SWT thread from those sets and peaks.
 */
package at.lineapp.desktop.ui.views.content;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.controls.Label;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.statemachine.ClientState;
import at.lineapp.lineapplib.events.ConnectionStateChangedEvent;

import com.squareup.otto.Subscribe;

import java.util.HashSet;
import java.util.UUID;

import org.eclipse.swt.widgets.Display;

public class ServerView extends View {
	
	/**
	 * High-water marks since this view was created; they rise with the sets but never fall.
	 */
	private int maxConnected;
	private int maxListening;
	/**
	 * Sets keyed by UUID, so repeated events for one client count it once.
	 */
	private HashSet<UUID> connected = new HashSet<UUID>();
	private HashSet<UUID> listening = new HashSet<UUID>();

	private Label maxConnectedLabel;
	private Label curConnectedLabel;
	private Label maxListeningLabel;
	private Label curListeningLabel;
	private Grid grid;
	
	public ServerView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		Grid outer = new Grid(this).margin(100).background(Colors.LighterGray);

		// Five columns, with each caption spanning 3 and each value spanning 2, give one
		// caption/value pair per row across four rows.
		this.grid = new Grid(outer,false).columns(5).spacing(20);
		new Label(new Grid(this.grid).span(3)).text("Current Connected Users:").size(16).foreground(Colors.DarkGray).right();
		this.curConnectedLabel = (Label)  new Label(new Grid(this.grid).span(2)).text(0).size(16).foreground(Colors.DarkGray);
		
		new Label(new Grid(this.grid).span(3)).text("Current Listening Users:").size(16).foreground(Colors.DarkGray).right();
		this.curListeningLabel = (Label) new Label(new Grid(this.grid).span(2)).text(0).size(16).foreground(Colors.DarkGray);
		
		new Label(new Grid(this.grid).span(3)).text("Max Connected Users:").size(16).foreground(Colors.DarkGray).right();
		this.maxConnectedLabel = (Label) new Label(new Grid(this.grid).span(2)).text(0).size(16).foreground(Colors.DarkGray);
		
		new Label(new Grid(this.grid).span(3)).text("Max Listening Users:").size(16).foreground(Colors.DarkGray).right();
		this.maxListeningLabel = (Label) new Label(new Grid(this.grid).span(2)).text(0).size(16).foreground(Colors.DarkGray);
		
		ClientBus.instance().register(this);
	}
	
	@Subscribe
	public void onConnectionStateChanged(ConnectionStateChangedEvent state) {
		try {
			Client client = state.get();
			if (client == null) return;
			
			// A paired, active client counts as connected, and it counts as listening only while
			// its local state is PERMANENT_ESTABLISHED. Any other state removes it from listening,
			// so leaving permanent mode lowers that count.
			if (client.isPairedAndActive()) {
				this.connected.add(client.getUUID());
				if (client.getLocaleState() == ClientState.PERMANENT_ESTABLISHED) {
					this.listening.add(client.getUUID());
				} else {
					this.listening.remove(client.getUUID());
				}
			} else {
				// Dropping out of pairing or activity removes the client from both sets.
				this.listening.remove(client.getUUID());
				this.connected.remove(client.getUUID());
			}
			
			// Example: connected grows from 2 to 3 with maxConnected at 2, so the peak becomes 3;
			// if it later falls to 1, the peak stays 3.
			if (connected.size() > this.maxConnected) this.maxConnected = this.connected.size();
			if (listening.size() > this.maxListening) this.maxListening = this.listening.size();
			
	
			// The runnable reads the sets when it executes, so it shows the sizes at that moment,
			// which may include later events.
			Display.getDefault().asyncExec(new Runnable() {
	
				@Override
				public void run() {
					try {
						curConnectedLabel.text(connected.size());
						curListeningLabel.text(listening.size());
						maxConnectedLabel.text(maxConnected);
						maxListeningLabel.text(maxListening);
						grid.update();
					} catch (Exception e){}
				}
			});
		} catch (Exception e) {}
	}
}
