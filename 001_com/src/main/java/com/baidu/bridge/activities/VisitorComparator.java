/*
 * Orders CountedItem entries by ascending count; when counts are equal, the result is the
 * activity's current status value. Counts 3 and 7 give -4, so the first item sorts earlier.
 */
package com.baidu.bridge.activities;

import com.baidu.bridge.client.message.CountedItem;

import java.util.Comparator;

class VisitorComparator implements Comparator<CountedItem> {
    final VisitorDetailActivity activity;

    VisitorComparator(VisitorDetailActivity activity) {
        this.activity = activity;
    }

    public int compareVisitors(CountedItem visitor1, CountedItem visitor2) {
        if (visitor1.getCount() != visitor2.getCount()) {
            return visitor1.getCount() - visitor2.getCount();
        } else {
            return activity.status;
        }
    }

    @Override
    public int compare(CountedItem visitor1, CountedItem visitor2) {
        return compareVisitors(visitor1, visitor2);
    }
}
