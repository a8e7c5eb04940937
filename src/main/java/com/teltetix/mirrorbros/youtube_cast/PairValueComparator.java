package com.teltetix.mirrorbros.youtube_cast;

import a.a_2;

import java.util.Comparator;

/**
 * Both arguments must be M6.h_2 objects whose a field is a Number, or the casts throw.
 */
public final class PairValueComparator implements Comparator {
    // Sorts in descending order of the pair's first value
    @Override
    public final int compare(Object left, Object right) {
        return a_2.l(((Number) ((M6.h_2) right).a).intValue(), ((Number) ((M6.h_2) left).a).intValue());
    }
}
