/*
 * Checks IntRangeIterator's stepping over ascending, descending, empty and uneven ranges. drain
 * collects the values, then checks that hasNext is false and that one more nextInt throws
 * NoSuchElementException.
 */
package app.util.range;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;

import org.junit.Test;

public class IntRangeIteratorTest {

    // Iterates first..last by step, then throw; descending and empty ranges too.
    @Test
    public void iteratesByStepThenThrows() {
        assertArrayEquals(new int[]{1, 3, 5}, drain(new IntRangeIterator(1, 5, 2)));
        assertArrayEquals(new int[]{5, 3, 1}, drain(new IntRangeIterator(5, 1, -2)));
        assertArrayEquals(new int[]{}, drain(new IntRangeIterator(5, 1, 1)));
        // The last value need not be reached: from 1 by 2 the values are 1, 3, 5, and 7 would pass
        // 6, so iteration stops at 5.
        assertArrayEquals(new int[]{1, 3, 5}, drain(new IntRangeIterator(1, 6, 2)));
        assertArrayEquals(new int[]{6, 4, 2}, drain(new IntRangeIterator(6, 1, -2)));
        // A positive step with first above last yields nothing.
        assertArrayEquals(new int[]{}, drain(new IntRangeIterator(6, 1, 2)));
    }

    static int[] drain(IntRangeIterator it) {
        java.util.List<Integer> values = new java.util.ArrayList<>();
        // The cap of 100 stops a runaway iterator; if the cap is hit, the assertFalse that follows
        // fails.
        for (int i = 0; i < 100 && it.hasNext(); i++) values.add(it.nextInt());
        assertFalse(it.hasNext());
        try {
            it.nextInt();
            fail("nextInt past the end must throw");
        } catch (NoSuchElementException expected) {
        }
        return values.stream().mapToInt(Integer::intValue).toArray();
    }
}
