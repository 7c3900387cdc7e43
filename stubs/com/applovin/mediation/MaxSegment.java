// Stand-in for an AppLovin MAX targeting segment: a key and its values.
package com.applovin.mediation;

import java.util.List;

public class MaxSegment {
    final int key;
    final List<Integer> values;

    public MaxSegment(int key, List<Integer> values) {
        this.key = key;
        this.values = values;
    }
}
