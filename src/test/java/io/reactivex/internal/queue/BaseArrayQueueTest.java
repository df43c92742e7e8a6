package io.reactivex.internal.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseArrayQueueTest {

    /** A single-producer, single-consumer ring on the base class's element access. */
    static final class RingQueue<E> extends BaseArrayQueue<E> {
        long producerIndex;
        long consumerIndex;

        RingQueue(int capacityHint) {
            super(capacityHint);
        }

        /**
         * A slot still holding an element means the ring is full. Null marks a free slot, so null
         * cannot be stored.
         */
        @Override public boolean offer(E value) {
            int offset = calcElementOffset(producerIndex);
            if (lvElement(offset) != null) {
                return false;
            }
            soElement(offset, value);
            producerIndex++;
            return true;
        }

        @Override public boolean offer(E first, E second) {
            return offer(first) && offer(second);
        }

        @Override public E poll() {
            int offset = calcElementOffset(consumerIndex);
            E value = lvElement(offset);
            if (value != null) {
                // Nulls the slot before advancing, so the producer can fill it again.
                soElement(offset, null);
                consumerIndex++;
            }
            return value;
        }

        @Override public boolean isEmpty() {
            return producerIndex == consumerIndex;
        }
    }

    @Test
    public void capacityIsRoundedToAPowerOfTwoAndIndexesWrap() {
        RingQueue<Integer> queue = new RingQueue<>(5);
        // Capacity 5 rounds up to 8 with mask 7, so index 13 maps to 13 & 7 = 5.
        assertEquals(8, queue.length());
        assertEquals(7, queue.mask);
        assertEquals(5, queue.calcElementOffset(13L));
        for (int i = 0; i < 8; i++) {
            assertTrue(queue.offer(i));
        }
        // The ninth offer finds slot 0 still holding 0.
        assertFalse(queue.offer(8));
    }

    @Test
    public void clearEmptiesTheQueueAndItCanBeReused() {
        RingQueue<String> queue = new RingQueue<>(4);
        queue.offer("a", "b");
        queue.offer("c");
        queue.clear();
        assertTrue(queue.isEmpty());
        assertNull(queue.poll());
        // After clear, offer and poll work again from an empty ring.
        assertTrue(queue.offer("d"));
        assertEquals("d", queue.poll());
    }
}
