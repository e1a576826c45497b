package app.util.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

public final class IntRangeIterator extends IntIterator {
    public final int step;
    public int next;
    public final int last;
    public boolean hasNextValue;

    public IntRangeIterator(int first, int last, int step) {

        this.step = step;
        // Last is the final value that step reaches, so a span that is no multiple of step stops
        // short of the bound
        this.last = (int) (last - ((long) last - first) % step);
        // The range is empty when first lies beyond last in the direction of step
        boolean nonEmpty = step > 0 ? first <= last : first >= last;
        this.hasNextValue = nonEmpty;
        // An empty range puts next on last, so the first nextInt takes the throw branch.
        this.next = nonEmpty ? first : this.last;
    }

    @Override
    public boolean hasNext() {
        return hasNextValue;
    }

    @Override
    public int nextInt() {
        int value = next;
        // Last is returned once, then hasNextValue clears and another call throws; (1, 5, 2)
        // yields 1, 3, 5.
        if (value != last) {
            next = step + value;
        } else if (!hasNextValue) {
            throw new NoSuchElementException();
        } else {
            hasNextValue = false;
        }
        return value;
    }
}
