/*
 * Receives playback events from a Player: state codes, position ticks, the prepared duration,
 * completion and error text.
 */
package app.player;

public interface PlayerCallback {

    public void onStateChanged(int state);

    public void onProgress(int position);

    public void onDurationReady(int duration);

    public void onComplete();

    public void onError(String msg);
}
