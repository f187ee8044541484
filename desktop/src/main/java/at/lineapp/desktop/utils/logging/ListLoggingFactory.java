/*
 * SLF4J logger factory that hands out one shared ListLogger for every requested name. The setters
 * here therefore configure the output list, filter and scrolling of all loggers it has returned.
 */
package at.lineapp.desktop.utils.logging;

import org.eclipse.swt.widgets.List;
import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

public class ListLoggingFactory implements ILoggerFactory {

    private ListLogger logger = new ListLogger();

    public ListLoggingFactory() {
        super();
    }

    public void setList(List list) {
        logger.setList(list);
    }

    public void setPriority(ListLogger.Priority priority) {
        logger.setPriority(priority);
    }

    public void setAutoScrolling(boolean enabled) {
        logger.setAutoScrolling(enabled);
    }

    @Override
    public Logger getLogger(String name) {
        return logger;
    }
}
