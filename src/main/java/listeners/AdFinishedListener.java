/*
 * Callback for code that waits until an ad has finished.
 */
package listeners;

public interface AdFinishedListener {
    void onAdFinished();
}
