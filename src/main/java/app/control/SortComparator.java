/*
 * A single Comparator class in which the kind set at construction picks one of many unrelated
 * orderings: files, byte arrays, ranked, scheduled, timed and region records, media formats,
 * integers, layout and semantics nodes, and pairs. Each branch casts both arguments to its own
 * type, so a kind paired with the wrong element type fails with ClassCastException. Every branch
 * returns directly except kind 15, which breaks to the shared return at the end.
 */
package app.control;

import app.ranking.RankedEntry;
import app.schedule.ScheduledItem;
import app.schedule.TimedEvent;
import app.session.Region;
import app.sorting.SortKey;
import app.storage.FileNaming;
import B.S_2;
import com.google.android.exoplayer2.Format;

import java.io.File;
import java.util.Comparator;

public final class SortComparator implements Comparator {
    /**
     * Selects the branch in compare: kinds 0 to 17 are listed cases, and any other value uses the
     * range-length ordering.
     */
    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        int compareTo;
        switch (this.kind) {
            case 0:
                S_2 invalidation = (S_2) first;
                S_2 invalidation2 = (S_2) second;
                return b7.h_2.g(invalidation.b, invalidation2.b);
            case 1:
                File file = (File) first;
                File file2 = (File) second;
                // Arguments are swapped, so the newest file sorts first.
                return Long.compare(file2.lastModified(), file.lastModified());
            case 2:
                I5.m0_2 entry = (I5.m0_2) first;
                I5.m0_2 entry2 = (I5.m0_2) second;
                // Both entries must actually be I5.G_2, because the comparison casts down from
                // I5.m0_2 to read field a.
                return ((I5.G_2) entry).a.compareTo(((I5.G_2) entry2).a);
            case 3:
                File file3 = (File) first;
                File file4 = (File) second;
                // Names are taken from the second file first, so the order is reverse
                // lexicographic: "b" sorts before "a".
                String name = file4.getName();
                String name2 = file3.getName();
                return name.compareTo(name2);
            case 4:
                File file5 = (File) first;
                File file6 = (File) second;
                String name3 = file5.getName();
                String name4 = file6.getName();
                // Only the first prefixLength characters count, so names that share that prefix
                // compare equal; a name shorter than the prefix makes substring throw.
                int prefixLength = FileNaming.prefixLength;
                String substring = name3.substring(0, prefixLength);
                String substring2 = name4.substring(0, prefixLength);
                return substring.compareTo(substring2);
            case 5:
                byte[] bytes = (byte[]) first;
                byte[] bytes2 = (byte[]) second;
                int length = bytes.length;
                int length2 = bytes2.length;
                // A shorter array always sorts first. Arrays of equal length compare their signed
                // bytes in order; for example, {1} against {-1} gives 1 - (-1) = 2, so {1} sorts
                // after {-1}.
                if (length == length2) {
                    for (int i = 0; i < bytes.length; i++) {
                        byte b = bytes[i];
                        byte b2 = bytes2[i];
                        if (b != b2) {
                            return b - b2;
                        }
                    }
                    return 0;
                }
                return length - length2;
            case 6:
                RankedEntry rankedEntry = (RankedEntry) first;
                RankedEntry rankedEntry2 = (RankedEntry) second;
                // Higher rank sorts first.
                return Integer.compare(rankedEntry2.rank, rankedEntry.rank);
            case 7:
                ScheduledItem scheduledItem = (ScheduledItem) first;
                ScheduledItem scheduledItem2 = (ScheduledItem) second;
                return Integer.compare(scheduledItem.slot.order, scheduledItem2.slot.order);
            case 8:
                TimedEvent timedEvent = (TimedEvent) first;
                TimedEvent timedEvent2 = (TimedEvent) second;
                return Long.compare(timedEvent.timestamp, timedEvent2.timestamp);
            case 9:
                Format format = (Format) first;
                Format format2 = (Format) second;
                // Higher h sorts first.
                return format2.h - format.h;
            case 10:
                Integer num = (Integer) first;
                Integer num2 = (Integer) second;
                // The value -1 sorts before everything else and ties with another -1; for example,
                // [3, -1, 1] sorts to [-1, 1, 3].
                if (num.intValue() == -1) {
                    return num2.intValue() == -1 ? 0 : -1;
                }
                if (num2.intValue() == -1) {
                    return 1;
                }
                return num.intValue() - num2.intValue();
            case 11:
                Integer num3 = (Integer) first;
                Integer num4 = (Integer) second;
                // Every pair compares equal, so a stable sort keeps the input order.
                return 0;
            case 12:
                g0.w_2 node = (g0.w_2) first;
                g0.w_2 node2 = (g0.w_2) second;
                float f = node.v.r.x;
                float f2 = node2.v.r.x;
                // Nodes are ordered by x first; equal x falls back to b7.h_2.g on m().
                if (f == f2) {
                    return b7.h_2.g(node.m(), node2.m());
                }
                return Float.compare(f, f2);
            case 13:
                SortKey sortKey = (SortKey) first;
                SortKey sortKey2 = (SortKey) second;
                // Higher priority comes first, then name ascending, then detail ascending.
                int compare = Integer.compare(sortKey2.priority, sortKey.priority);
                if (compare != 0) {
                    return compare;
                }
                int compareTo2 = sortKey.name.compareTo(sortKey2.name);
                return compareTo2 != 0 ? compareTo2 : sortKey.detail.compareTo(sortKey2.detail);
            case 14:
                SortKey sortKey3 = (SortKey) first;
                SortKey sortKey4 = (SortKey) second;
                // Higher weight comes first, and both tie-breaks on name and then detail run in
                // descending order because the arguments are swapped.
                int compare2 = Integer.compare(sortKey4.weight, sortKey3.weight);
                if (compare2 != 0) {
                    return compare2;
                }
                int compareTo3 = sortKey4.name.compareTo(sortKey3.name);
                return compareTo3 != 0 ? compareTo3 : sortKey4.detail.compareTo(sortKey3.detail);
            case 15:
                m0.j_2 semantics = (m0.j_2) first;
                m0.j_2 semantics2 = (m0.j_2) second;
                m0.f_2 configuration = semantics.d;
                m0.p_2 propertyKey = m0.m_2.n;
                Object value = configuration.a.get(propertyKey);
                // A node without the m0.m_2.n property counts as 0.0f, so it sorts alongside nodes
                // whose value is explicitly zero.
                float floatValue = ((Number) (value == null ? Float.valueOf(0.0f) : value)).floatValue();
                Object value2 = semantics2.d.a.get(propertyKey);
                compareTo = Integer.valueOf(Float.compare(floatValue, ((Number) (value2 != null ? value2 : Float.valueOf(0.0f))).floatValue())).intValue();
                break;
            case 16:
                Region region = (Region) first;
                Region region2 = (Region) second;
                // Ascending by id, using subtraction.
                return region.id - region2.id;
            case 17:
                Region region3 = (Region) first;
                Region region4 = (Region) second;
                return Float.compare(region3.score, region4.score);
            default:
                M6.h_2 range = (M6.h_2) first;
                M6.h_2 range2 = (M6.h_2) second;
                // Each pair is measured as b - a, and shorter spans sort first; for example, (2,
                // 5) against (0, 10) gives 3 - 10 = -7.
                return ((Number) range.b).intValue() - ((Number) range.a).intValue()
                        - (((Number) range2.b).intValue() - ((Number) range2.a).intValue());
        }
        return compareTo;
    }
}
