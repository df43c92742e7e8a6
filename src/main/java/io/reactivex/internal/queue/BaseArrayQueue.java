/*
 * Base for array-backed queues that keeps slots in an AtomicReferenceArray whose length is a power
 * of two, so a running long index maps to a slot with a bitmask. Subclasses supply poll and the
 * offer logic and use the element helpers. The plain and volatile reads both call get, and the
 * ordered and plain writes both call lazySet. svElement uses a full set.
 */
package io.reactivex.internal.queue;

import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Base array structure that offers element access methods.
 *
 * @param <E> the element type
 */
abstract class BaseArrayQueue<E> extends AtomicReferenceArray<E> implements io.reactivex.internal.fuseable.SimpleQueue<E> {

    private static final long serialVersionUID = 5238363267841964068L;

    protected final int mask;

    public BaseArrayQueue(int capacityHint) {
        super(io.reactivex.internal.util.Pow2.roundToPowerOfTwo(capacityHint));
        // Example: capacityHint 6 rounds to length 8, giving mask 7 (binary 111).
        mask = length() - 1;
    }

    protected final int calcElementOffset(long index) {
        // Only the low bits survive the mask, so index 13 maps to 13 & 7 = 5, and index 8 wraps to
        // slot 0.
        return (int)index & mask;
    }

    /**
     * Same calculation with a caller-supplied mask, for a buffer other than this array.
     */
    protected final int calcElementOffset(long index, int mask) {
        return (int)index & mask;
    }

    /**
     * Keeps polling until poll returns null and isEmpty also agrees.
     */
    @Override public void clear() { while (poll() != null || !isEmpty()); }

    protected final E lpElement(int offset) { return get(offset); }

    protected final E lpElement(AtomicReferenceArray<E> buffer, int offset) { return buffer.get(offset); }

    protected final E lvElement(int offset) { return get(offset); }

    protected final E lvElement(AtomicReferenceArray<E> buffer, int offset) { return buffer.get(offset); }

    @Override
    public abstract E poll();

    protected final void soElement(int offset, E newValue) { lazySet(offset, newValue); }

    protected final void soElement(AtomicReferenceArray<E> buffer, int offset, E newValue) { buffer.lazySet(offset, newValue); }

    protected final void spElement(int offset, E value) { lazySet(offset, value); }

    protected final void spElement(AtomicReferenceArray<E> buffer, int offset, E newValue) { buffer.lazySet(offset, newValue); }

    protected final void svElement(AtomicReferenceArray<E> buffer, int offset, E newValue) { buffer.set(offset, newValue); }
}
