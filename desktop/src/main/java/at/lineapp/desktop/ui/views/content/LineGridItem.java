/*
 * Renders one Line as a grid tile with avatar, name, role and a volume slider, and turns user
 * input on the tile into calls on that Line. The constructor subscribes the tile to its own Otto
 * bus and hands that bus to the Line. ClientStateChangedEvent posts then recolour the tile and the
 * avatar overlay on the SWT thread. Clicks on the tile switch the Line between push-to-talk and
 * permanent mode, and slider moves set the Line's volume.
 */
package at.lineapp.desktop.ui.views.content;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.annotations.OnClick;
import at.int32.sweaty.ui.annotations.OnClickEvent;
import at.int32.sweaty.ui.annotations.OnValueChanged;
import at.int32.sweaty.ui.annotations.OnValueChangedEvent;
import at.int32.sweaty.ui.controls.Avatar;
import at.int32.sweaty.ui.controls.Label;
import at.int32.sweaty.ui.controls.Scale;
import at.int32.sweaty.ui.controls.events.ClickBehaviour;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.Line;
import at.lineapp.desktop.ui.utils.ClientUiHandler;
import at.lineapp.lineapplib.events.ClientStateChangedEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import org.eclipse.swt.widgets.Display;

public class LineGridItem extends View {
	
	/**
	 * Nominal tile width in pixels; LineGridView divides its available width by this value to get
	 * the column count.
	 */
	public static int WIDTH = 135;

	private Line line;

	/**
	 * ThreadEnforcer.ANY accepts posts from any thread, which is why onClientStateChanged hops
	 * onto the SWT thread itself.
	 */
	private Bus stateBus = new Bus(ThreadEnforcer.ANY);

	/**
	 * These fields must stay without initializers: they are assigned in onInit during super(c),
	 * and a Java field initializer would run after super(c) returns and overwrite them.
	 */
	private Grid root;
	private Label name;
	private Label role;
	private Avatar avatar;
	private Scale volume;
	
	/**
	 * The body dereferences name, role, avatar and volume, so it relies on the View constructor
	 * having already called onInit.
	 */
	public LineGridItem(Control c, Line line) {
		super(c);

		// Subscribing before the Line gets the bus means the tile receives any event the Line
		// posts while registering.
		this.stateBus.register(this);

		this.line = line;
		this.line.register(this.stateBus);

		this.name.text(line.getName());
		this.role.text(line.getRole());
		this.avatar.image(line.getAvatar());
		// Starts the slider at the top of its 0–100 range.
		this.volume.value(100);
	}
	
	@Override
	public void onInit() {
		this.root = new Grid(this, false)
				.marginVertical(10)
				.background(Colors.Lines.Standby);

		this.avatar = new Avatar(new Grid(
				this.root)
				.marginBottom(10))
				.size(75)
				.color(Colors.LighterGray)
				.border(4)
				.center();

		this.name = new Label(this.root)
				.foreground(Colors.LighterGray)
				.center();

		this.role = new Label(this.root)
				.foreground(Colors.LighterGray)
				.size(10)
				.center();

		this.volume = new Scale(new Grid(
				this)
				.marginTop(6)
				.marginBottom(6)
				.marginHorizontal(20))
				.min(0).max(100);
		
		// The slider's clicks are routed to onClick too, so onClick must filter them by source.
		this.root.click(this);
		this.volume.click(this);
		this.volume.changed(this);
	}


	@Subscribe
	public void onClientStateChanged(final ClientStateChangedEvent state) {
		// syncExec blocks the posting thread until the SWT thread has applied the new background
		// and indicator.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				root.background(ClientUiHandler.getBackgroundColor(state.get()));
				avatar.overlay(ClientUiHandler.getIndicator(state.get()));
			}
		});
	}

	@OnClick
	public void onClick(final OnClickEvent e) {
		// Ignoring slider clicks keeps a volume adjustment from also changing the talk mode.
		if (e.source() == this.volume)
			return;
		// fixState runs before every mode change below.
		line.fixState();

		// A double click enables permanent mode. A single click cancels permanent mode if it is
		// active, and otherwise toggles push-to-talk.
		if (e.type() == ClickBehaviour.ClickType.DOUBLE)
			line.enablePermanent();
		else
			if (line.isPermanentConnected())
				line.cancelPermanent();
			else
				line.togglePushToTalk();
	}

	@OnValueChanged
	public void onVolumeChanged(OnValueChangedEvent<Integer> e) {
		this.line.setVolume(e.value());
	}

	@Override
	public Control dispose() {
		// Leaves the private bus before the control is torn down, so no later state event reaches
		// disposed widgets.
		this.stateBus.unregister(this);
		return super.dispose();
	}
}
