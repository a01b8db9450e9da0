/*
 * BlockingQueue with level-aware variants of offer, poll, take and peek that each take a priority.
 */
package app.queue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public interface LevelBlockingQueue<E> extends BlockingQueue<E> {

    boolean offerWait(E e, int priority);

    E poll(int priority, long timeout, TimeUnit unit) throws InterruptedException;

    E take(int priority) throws InterruptedException;

    E peek(int priority);

}
