/*
 * Adapter base for UI views of Line objects, keyed by UUID. Each add or remove triggers the
 * subclass's onUpdate, and removing a view also disposes it.
 */
package at.lineapp.desktop.ui;

import at.int32.sweaty.ui.View;
import at.int32.sweaty.ui.adapter.HashMapAdapter;

import java.util.UUID;

public abstract class LineAdapter<T extends View> extends HashMapAdapter<UUID, T, Line> {

	public abstract void onUpdate();

	@Override
	public void onAdd(T view) {
		onUpdate();
	}

	@Override
	public void onRemove(T view) {
		if (view == null)
			return;
		view.dispose();
		onUpdate();
	}

}
