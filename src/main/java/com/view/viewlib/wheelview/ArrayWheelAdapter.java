/*
 * Adapts an array to the wheel: indices run from 0 in steps of 1, and out-of-range indices give
 * null, which the wheel takes as no row.
 */
package com.view.viewlib.wheelview;

/**
 * The items of an array, shown by their toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public String getItem(int index) {
        if (index >= 0 && index < items.length) {
            return items[index].toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        int max = 0;
        for (T item : items) {
            // An empty array gives 0.
            max = Math.max(max, item.toString().length());
        }
        return max;
    }

    @Override
    public int getMinValue() {
        return 0;
    }

    @Override
    public int getInterval() {
        return 1;
    }
}
