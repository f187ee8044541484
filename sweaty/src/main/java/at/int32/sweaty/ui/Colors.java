/*
 * Caches one SWT Color per RGB triple, created on the default display the first time it is
 * requested.
 */
package at.int32.sweaty.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * Shared colors by RGB value.
 */
public class Colors {
    private static final Map<Integer, Color> colors = new HashMap<>();

    public static Color get(int red, int green, int blue) {
        // Packs the components into one key, e.g. (1, 2, 3) gives 0x010203.
        return colors.computeIfAbsent((red << 16) | (green << 8) | blue,
                rgb -> new Color(Display.getDefault(), red, green, blue));
    }
}
