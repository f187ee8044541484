package at.int32.sweaty.ui;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;

/**
 * Factories for SWT layouts and layout data.
 */
public class Layout {

    /**
     * GridLayout helpers.
     */
    public static class Grid {

        /**
         * Grid data with the given GridData style bits and grab flags.
         */
        public static GridData data(int style, boolean grabHorizontal, boolean grabVertical) {
            GridData data = new GridData(style);
            data.grabExcessHorizontalSpace = grabHorizontal;
            data.grabExcessVerticalSpace = grabVertical;
            return data;
        }

        /**
         * A one-column grid layout without margins and spacing.
         */
        public static GridLayout layout() {
            GridLayout layout = new GridLayout(1, true);
            layout.marginWidth = layout.marginHeight = 0;
            layout.horizontalSpacing = layout.verticalSpacing = 0;
            return layout;
        }
    }
}
