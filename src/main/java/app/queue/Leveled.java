/*
 * Exposes an integer level through getLevel.
 */
package app.queue;

public interface Leveled {
    int getLevel();
}
