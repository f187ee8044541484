/*
 * Keeps one sidebar row per client announced on ClientBus. LinesAddedEvent may arrive on any
 * thread, so the handler moves to the UI thread and puts a Line for each unseen UUID into the
 * adapter, which builds a LineListItem in the grid and refreshes grid and list. Each row owns a
 * private bus that it hangs on its Line to hear connection changes. It shows the accept and deny
 * icons only while the remote is requesting, and detaches that bus when disposed.
 */
package at.lineapp.desktop.ui.views.sidebar;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.annotations.OnClick;
import at.int32.sweaty.ui.annotations.OnClickEvent;
import at.int32.sweaty.ui.controls.Label;
import at.int32.sweaty.ui.controls.List;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.Line;
import at.lineapp.desktop.ui.LineAdapter;
import at.lineapp.desktop.ui.images.Images;
import at.lineapp.lineapplib.bus.ClientBus;
import at.lineapp.lineapplib.client.Client;
import at.lineapp.lineapplib.events.ConnectionStateChangedEvent;
import at.lineapp.lineapplib.events.LinesAddedEvent;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.otto.ThreadEnforcer;

import java.util.UUID;

import org.eclipse.swt.widgets.Display;

/**
 * A row per line the ClientManager knows; accept and deny while its remote is requesting
 */
public class LineListView extends View {

	private List list;
	private Grid grid;
	private LineListAdapter items;

	public LineListView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		this.items = new LineListAdapter();
		this.list = new List(this);
		this.grid = new Grid(this.list, false);

		// Registers last, so an event never finds items, list or grid still null.
		ClientBus.instance().register(this);
	}

	@Subscribe
	public void onLinesAdded(final LinesAddedEvent event) {
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				for (Client client : event.get())
					if (!items.containsKey(client.getUUID()))
						items.put(client.getUUID(), new Line(client));
			}
		});
	}

	private class LineListAdapter extends LineAdapter<LineListItem> {

		@Override
		public void onUpdate() {
			grid.update();
			list.update();
		}

		@Override
		public LineListItem create(UUID key, Line line) {
			return new LineListItem(grid, line);
		}
	}

	private static class LineListItem extends View {

		private Line line;
		/**
		 * ANY lets the Line post from its own threads, so the handlers hop to the UI thread
		 * themselves.
		 */
		private Bus stateBus = new Bus(ThreadEnforcer.ANY);
		private Grid answer;
		private Label accept;
		private Label deny;

		public LineListItem(Control c, Line line) {
			super(c);
			this.line = line;

			Grid root = new Grid(this, false).columns(3, false).margin(8).spacing(8);
			new Label(root).image(line.getAvatarSmall());

			Grid text = new Grid(root, false);
			new Label(text).text(line.getName()).foreground(Colors.LighterGray);
			new Label(text).text(line.getRole()).size(9).foreground(Colors.Gray);
			new Label(text).text(line.getHost()).size(9).foreground(Colors.Gray);

			this.answer = new Grid(root, false, false).columns(2);
			this.accept = (Label) new Label(this.answer).image(Images.instance().accept()).handCursor().click(this);
			this.deny = (Label) new Label(this.answer).image(Images.instance().deny()).handCursor().click(this);
			this.answer.visible(line.isRemoteRequesting());

			this.stateBus.register(this);
			this.line.register(this.stateBus);
		}

		@Override
		public void onInit() {
		}

		@Subscribe
		public void onConnectionStateChanged(ConnectionStateChangedEvent event) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					// The row may be disposed by the time the queued runnable runs.
					if (!answer.ctrl().isDisposed())
						answer.visible(line.isRemoteRequesting());
				}
			});
		}

		@OnClick
		public void onClick(OnClickEvent e) {
			// Both icons send their clicks here, so the source tells which one was hit.
			if (e.source() == this.accept)
				line.accept();
			else if (e.source() == this.deny)
				line.deny();
		}

		@Override
		public Control dispose() {
			// Detached first so the Line stops posting to a row that is going away.
			this.line.unregister(this.stateBus);
			return super.dispose();
		}
	}
}
