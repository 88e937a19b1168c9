/*
 * Listener with one method, onComplete, for implementers to receive.
 */
package app.player2;

public interface PlayerListener
{
    void onComplete();
}
