/*
 * Builds the dark gray sidebar: a user-info block always appears at the top, followed by a part
 * that depends on the app mode. P2P adds the line list, and P2P_SERVER puts a debug view under the
 * user info.
 */
package at.lineapp.desktop.ui.views;

import at.int32.sweaty.ui.Control;
import at.int32.sweaty.ui.Grid;
import at.int32.sweaty.ui.View;
import at.lineapp.desktop.AppMode;
import at.lineapp.desktop.ui.Colors;
import at.lineapp.desktop.ui.views.sidebar.DebugView;
import at.lineapp.desktop.ui.views.sidebar.LineListView;
import at.lineapp.desktop.ui.views.sidebar.UserInfoView;

/**
 * Sidebar containing line-list and user-info.
 */
public class SidebarView extends View {

    public SidebarView(Control parent) {
        super(parent);
    }

    @Override
    public void onInit() {
        // The outer container carries the background; the inner list grid groups the user info
        // with anything added to it.
        Grid container = new Grid(this)
                .background(Colors.DarkGray);

        /* container for userinfo and line-list */
        Grid list = new Grid(container, false);

        /* sub-views */
        new UserInfoView(list);

        // LineListView is added to container, after the list grid, while DebugView is added inside
        // list, below UserInfoView. Any other mode adds neither view.
        switch(AppMode.get()) {
            case P2P:
                new LineListView(container); break;
            case P2P_SERVER:
                new DebugView(list); break;
        }

    }
}
