/*
 * Vertical audio input meter that listens on the AudioBus for input-level events and redraws its
 * segments on the UI thread. min and max set the range and should be set before value, which
 * installs the painter and sizes the widget from max. Each event's 0 to 1 level is mapped into
 * that range and stored as current. dispose detaches the widget from the bus.
 */
package at.lineapp.desktop.ui.controls;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;
import at.int32.sweaty.ui.controls.Widget;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.utils.ThreadUtils;
import at.lineapp.lineapplib.bus.AudioBus;
import at.lineapp.lineapplib.events.InputLevelChangedEvent;

import com.squareup.otto.Subscribe;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class Level extends Widget<Composite> {

	private int min, max, current;

	private int levelHeight = 5, levelWidth = 15;
	private Color colorAbove = Colors.Gray;
	private Color colorBelow = Colors.Green;
	private Color colorWarningMax = Colors.Red;
	private Color colorWarningNorm = at.int32.sweaty.ui.Colors.get(0xFF, 0xFF, 0x00);

	public Level(Control<?> parent) {
		super(parent);

		// Registering here means every InputLevelChangedEvent reaches onLevelChanged until dispose
		// unregisters it.
		AudioBus.instance().register(this);
	}

	public Level min(int min) {
		this.min = min;
		return this;
	}

	public Level max(int max) {
		this.max = max;
		return this;
	}

	public Level value(int current) {
		this.current = current;

		ctrl.addPaintListener(new PaintListener() {

			@Override
			public void paintControl(PaintEvent e) {
				// Segment i is drawn at y = levelHeight * i, so higher i sits lower and the lit
				// segments grow up from the bottom. With max 20 and current 5, segments 15 to 20
				// are lit in green, because only i <= 2 is red and i < 8 is yellow.
				for (int i = max; i >= 0; i--) {
					if (i >= max - Level.this.current) {
						if (i <= max * .1f) {
							e.gc.setBackground(colorWarningMax);
						} else if (i < max * .4f)
							e.gc.setBackground(colorWarningNorm);
						else
							e.gc.setBackground(colorBelow);
						e.gc.fillRectangle(0, levelHeight * i, levelWidth, levelHeight);
					} else {
						e.gc.setBackground(colorAbove);
						e.gc.fillRectangle(0, levelHeight * i, levelWidth, levelHeight);
					}
				}
			}
		});

		// bit hacky - size by view only :-|
		GridData data = (GridData) ctrl.getLayoutData();
		// Height is max segments of levelHeight pixels, e.g. 20 * 5 = 100 pixels.
		data.heightHint = max * levelHeight;
		data.widthHint = 5;
		ctrl.setLayoutData(data);

		ctrl.redraw();
		return this;
	}

	@Override
	public Composite getBaseControl(Composite parent, int style) {
		Composite comp = new Composite(parent, SWT.NONE);
		comp.setLayoutData(Layout.Grid.data(SWT.NONE, true, true));
		return comp;
	}

	@Subscribe
	public void onLevelChanged(@SuppressWarnings("hiding") final InputLevelChangedEvent event) {
		// Bus events can arrive off the UI thread, so the update is posted to the UI thread; by
		// then the widget may be disposed, hence the check.
		ThreadUtils.runOnUiAsync(new Runnable() {
			@Override
			public void run() {
				if (ctrl.isDisposed()) return;
				int val = convertLevel(event.get());
				// Redraws only when the mapped value changes, so repeated equal levels cost no
				// paint.
				if (current != val) {
					current = val;
					ctrl.redraw();
				}
			}
		});
	}

	@Override
	public Control<Composite> dispose() {
		// Without unregistering, the bus would keep this widget alive and keep posting updates for
		// it.
		AudioBus.instance().unregister(this);
		return super.dispose();
	}


	// convert [0-1] value from bus to [min - max] value
	private int convertLevel(float val) {
		float fromMinVal = 0, fromMaxVal = 1;
		float toMinVal = min, toMaxVal = max;
		// A linear map from [0, 1] onto [min, max], cut to an int: with min 0 and max 20, a level
		// of 0.5 gives 10.
		return (int) ((val - fromMinVal) * (toMaxVal - toMinVal) / (fromMaxVal - fromMinVal) + toMinVal);
	}

}
