/*
 * Shows a wrapping grid of LineGridItem tiles, one for each client that is currently PAIRED.
 * ConnectionStateChangedEvent arrives through ClientBus or ServiceBus, and the view applies it on
 * the SWT thread. A PAIRED client gets a new Line keyed by its UUID, and every other state removes
 * the entry. The inner adapter builds each tile inside the grid and relayouts after each change,
 * while resizing recomputes how many tiles fit in a row.
 */
package at.lineapp.desktop.ui.views.content;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.annotations.OnResize;
import at.int32.sweaty.ui.annotations.OnResizeEvent;
import at.int32.sweaty.ui.controls.List;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.Line;
import at.lineapp.desktop.ui.LineAdapter;
import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.bus.ServiceBus;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.client.statemachine.ConnectionState;
import at.lineapp.lineapplib.events.ConnectionManagerStartedEvent;
import at.lineapp.lineapplib.events.ConnectionStateChangedEvent;

import com.squareup.otto.Subscribe;

import java.util.UUID;

import org.eclipse.swt.widgets.Display;

public class LineGridView extends View {

	private Grid grid;
	private List list;
	/**
	 * Keyed by client UUID; create() below builds a tile for each added Line.
	 */
	private LineGridAdapter items;

	public LineGridView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		this.items = new LineGridAdapter();

		Grid border = new Grid(this).background(Colors.LightGray);
		Grid color = new Grid(border).background(Colors.LighterGray).margin(5);

		this.list = new List(color);
		this.grid = new Grid(this.list, false).spacing(5);

		// Resize events on the outer border are delivered to onResize.
		border.resize(this);

		// Registration comes last so that grid, list and items exist before any event handler can
		// run.
		ClientBus.instance().register(this);
		ServiceBus.instance().register(this);
	}

	@Subscribe
	public void onStartup(ConnectionManagerStartedEvent state) {
	}
	
	@OnResize
	public void onResize(OnResizeEvent e) {
		// Integer division gives whole tiles per row, e.g. 500 px / 135 = 3 columns; widths under
		// 135 give 0, which the next line raises to 1.
		int columns = e.rectangle().width / LineGridItem.WIDTH;
		columns = columns > 0 ? columns : 1;

		this.grid.columns(columns).update();
		this.list.update();
	}

	@Subscribe
	public void onConnectionStateChanged(ConnectionStateChangedEvent state) {
		final Client client = state.get();
		
		// Adapter changes create and dispose SWT controls, so they are queued onto the display
		// thread.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				if (client.getState() == ConnectionState.PAIRED) {
					// Repeated PAIRED events for a UUID already present keep the existing Line
					// instead of building a second tile.
					if (!items.containsKey(client.getUUID()))
						items.put(client.getUUID(), new Line(client));
				} else {
					items.remove(client.getUUID());
				}
			}
		});
	}

	private class LineGridAdapter extends LineAdapter<LineGridItem> {

		@Override
		public void onUpdate() {
			// Relayout after each adapter change so added or removed tiles show at once.
			grid.update();
			list.update();
		}

		@Override
		public LineGridItem create(UUID key, Line line) {
			return new LineGridItem(grid, line);
		}
	}
}
