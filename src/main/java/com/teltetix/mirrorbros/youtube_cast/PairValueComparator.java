package com.teltetix.mirrorbros.youtube_cast;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

/**
 * Both arguments must be kotlin.Pair objects whose first value is a Number, or the casts throw.
 */
public final class PairValueComparator implements Comparator {
    // Sorts in descending order of the pair's first value
    @Override
    public final int compare(Object left, Object right) {
        return Intrinsics.compare(((Number) ((kotlin.Pair) right).getFirst()).intValue(), ((Number) ((kotlin.Pair) left).getFirst()).intValue());
    }
}
