package unnamed;

import java.util.LinkedList;

/**
 * A FIFO queue that keeps at most max elements: offering one more drops the oldest.
 */
public class LimitedQueue<E> extends LinkedList<E> {

    private final int max;

    public LimitedQueue(int max) {
        this.max = max;
    }

    @Override
    public boolean offer(E e) {
        boolean added = super.offer(e);
        while (size() > max) {
            poll();
        }
        return added;
    }
}
