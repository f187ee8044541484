/*
 * Builds the settings page as a stack of grouped sections inside a padded panel. The network
 * section lists the machine's current IP address and hostname from NetworkUtils. Toggle events are
 * matched to the SettingsItem that owns the toggled control, and that item is saved.
 */
package at.lineapp.desktop.ui.views.content;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.annotations.OnToggle;
import at.int32.sweaty.ui.annotations.OnToggleEvent;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.controls.SettingsGroup;
import at.lineapp.desktop.ui.controls.SettingsItem;
import at.lineapp.desktop.ui.controls.SettingsItemLabel;
import at.lineapp.desktop.ui.images.Images;
import at.lineapp.desktop.utils.NetworkUtils;

import java.util.ArrayList;

public class SettingsView extends View {
	
	/**
	 * The only items getSettingsItem searches, so a SettingsItem must be added here to be saved
	 * when toggled.
	 */
	private ArrayList<SettingsItem> features;

	public SettingsView(Control c) {
		super(c);
	}
	
	@Override
	public void onInit() {
		this.features = new ArrayList<>();

		Grid root = new Grid(this)
				.marginVertical(50)
				.marginHorizontal(20)
				.background(Colors.LightGray);
		
		Grid settings = new Grid(root, false);

		// Each builder adds its group to settings, so the call order sets the order of sections.
		this.createFeatureSettings(settings);
		this.createAudioFeatures(settings);
		this.createNetworkFeatures(settings);
		this.createMiscSettings(settings);
	}

	private void createFeatureSettings(Grid root) {
	}

	private void createAudioFeatures(Grid root) {
	}

	private void createNetworkFeatures(Grid root) {
		SettingsGroup network = new SettingsGroup(root, Images.instance().settings_network(), "Network");

		// Read-only rows; the address and hostname are read once at init and not refreshed.
		new SettingsItemLabel(network, "", "Current IP:", NetworkUtils.getDefaultInetAddress());
		new SettingsItemLabel(network, "", "Hostname:", NetworkUtils.getHostName());
	}

	private void createMiscSettings(Grid root) {

	}
	
	@OnToggle
	public void onSettingsToggle(OnToggleEvent e) {
		// Null means no registered item owns the control, and the toggle is ignored.
		SettingsItem changed = getSettingsItem(e.source());
		if (changed != null)
			changed.save();
	}

	private SettingsItem getSettingsItem(Control c) {
		// The first item that contains the control wins.
		for(SettingsItem item : features)
			if (item.containsControl(c))
				return item;
		return null;
	}
}
