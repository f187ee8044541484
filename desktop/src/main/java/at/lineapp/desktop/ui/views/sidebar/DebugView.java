/*
 * Fills the sidebar with an SWT list and hands it to the slf4j logger factory, which from then on
 * writes log lines into it with auto scrolling on.
 */
package at.lineapp.desktop.ui.views.sidebar;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Layout;
import at.int32.sweaty.ui.View;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.utils.logging.ListLoggingFactory;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.List;
import org.slf4j.LoggerFactory;

/**
 * The program's log lines
 */
public class DebugView extends View {

	public DebugView(Control c) {
		super(c);
	}

	@Override
	public void onInit() {
		List list = new List(container(), SWT.V_SCROLL | SWT.H_SCROLL);
		GridData data = Layout.Grid.data(GridData.FILL_BOTH, true, true);
		// Height hint for the log list, in pixels.
		data.heightHint = 560;
		list.setLayoutData(data);
		list.setBackground(Colors.DarkGray);
		list.setForeground(Colors.LighterGray);

		// Throws ClassCastException unless ListLoggingServiceProvider supplies the slf4j factory.
		ListLoggingFactory factory = (ListLoggingFactory) LoggerFactory.getILoggerFactory();
		factory.setList(list);
		factory.setAutoScrolling(true);
	}
}
