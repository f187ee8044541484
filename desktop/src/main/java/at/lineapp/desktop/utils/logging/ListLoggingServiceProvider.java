/*
 * Serves slf4j one ListLoggingFactory for all loggers, basic markers and an MDC that keeps
 * nothing; because the factory is a single field, DebugView's cast of
 * LoggerFactory.getILoggerFactory() reaches the same instance the loggers write through.
 */
package at.lineapp.desktop.utils.logging;

import org.slf4j.ILoggerFactory;
import org.slf4j.IMarkerFactory;
import org.slf4j.helpers.BasicMarkerFactory;
import org.slf4j.helpers.NOPMDCAdapter;
import org.slf4j.spi.MDCAdapter;
import org.slf4j.spi.SLF4JServiceProvider;

/**
 * Registers ListLoggingFactory as the program's slf4j logger factory (see META-INF/services)
 */
public class ListLoggingServiceProvider implements SLF4JServiceProvider {

    private final ListLoggingFactory factory = new ListLoggingFactory();
    private final IMarkerFactory markerFactory = new BasicMarkerFactory();
    private final MDCAdapter mdcAdapter = new NOPMDCAdapter();

    @Override
    public ILoggerFactory getLoggerFactory() {
        return factory;
    }

    @Override
    public IMarkerFactory getMarkerFactory() {
        return markerFactory;
    }

    @Override
    public MDCAdapter getMDCAdapter() {
        return mdcAdapter;
    }

    @Override
    public String getRequestedApiVersion() {
        // slf4j checks this against its own API version when it binds the provider.
        return "2.0.99";
    }

    /**
     * Nothing to set up, since all three parts are built with the provider.
     */
    @Override
    public void initialize() {
    }
}
