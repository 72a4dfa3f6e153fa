/*
 * Appends to arrays whose used length the caller tracks separately, reallocating only when the
 * array is full. Both append overloads use growSize for the new capacity, copy the first
 * currentSize elements, write the element at currentSize and return the array to keep. Callers
 * must store the returned array in place of the old one, since it may be new.
 */
package android.support.v7.content.res;

import java.lang.reflect.Array;

final class GrowingArrayUtils {
    private GrowingArrayUtils() {
        super();
    }

    // Capacity to grow to: at least 8, otherwise double the current size
    public static int growSize(int currentSize) {
        int size;
        // Example: sizes 0 to 4 grow to 8, 5 grows to 10 and 100 to 200.
        if(currentSize <= 4) {
            size = 8;
        }
        else {
            size = currentSize * 2;
        }

        return size;
    }

    // Stores the element at currentSize, growing the array first when it is full
    public static int[] append(int[] array, int currentSize, int element) {
        assert currentSize <= array.length;

        int[] result;
        if(currentSize + 1 > array.length) {
            result = new int[GrowingArrayUtils.growSize(currentSize)];
            System.arraycopy(array, 0, result, 0, currentSize);
        }
        else {
            result = array;
        }

        result[currentSize] = element;
        return result;
    }

    public static <T> T[] append(T[] array, int currentSize, T element) {
        assert currentSize <= array.length;

        T[] result;
        if(currentSize + 1 > array.length) {
            // Array.newInstance keeps the runtime component type, so the grown array can be stored
            // as T[] even when the caller passed, say, a String[].
            Object[] grown = (Object[])Array.newInstance(array.getClass().getComponentType(), GrowingArrayUtils.growSize(currentSize));
            System.arraycopy(array, 0, grown, 0, currentSize);
            result = (T[]) grown;
        }
        else {
            result = array;
        }

        result[currentSize] = element;
        return result;
    }
}
