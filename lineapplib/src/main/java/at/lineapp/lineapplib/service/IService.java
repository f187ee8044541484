/*
 * Lifecycle contract: start begins a component's work, stop ends it.
 */
package at.lineapp.lineapplib.service;

public interface IService {
    void start();
    void stop();
}
