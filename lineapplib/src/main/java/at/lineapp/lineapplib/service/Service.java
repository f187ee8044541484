/*
 * A thread that runs ConnectionManager.start once Thread.start is called; the IService start and
 * stop are Thread's own methods.
 */
package at.lineapp.lineapplib.service;

public abstract class Service extends Thread implements IService {

    private ConnectionManager manager;

    public Service(ConnectionManager manager) {
        this.manager = manager;
    }

    public ConnectionManager getManager() {
        return manager;
    }

    @Override
    public void run() {
        manager.start();
    }
}
