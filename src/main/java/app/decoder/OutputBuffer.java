/*
 * Decoded output that wraps a Subtitle and shifts its times by subsampleOffsetUs. Query times are
 * moved into the subtitle's frame by subtracting the offset, and event times are moved back out by
 * adding it; subclasses decide where a released buffer goes.
 */
package app.decoder;

import java.util.List;

import com.google.android.exoplayer2.decoder.Buffer;

public abstract class OutputBuffer extends Buffer implements Subtitle {
	public long timeUs;
	public long subsampleOffsetUs;
	public Subtitle subtitle;

	@Override
	public final int getNextEventTimeIndex(long timeUs) {
		return subtitle.getNextEventTimeIndex(timeUs - subsampleOffsetUs);
	}

	@Override
	public final int getEventTimeCount() {
		return subtitle.getEventTimeCount();
	}

	@Override
	public final long getEventTime(int index) {
		// With an offset of 5_000_000, an event stored at 1_000_000 is reported at 6_000_000.
		return subtitle.getEventTime(index) + subsampleOffsetUs;
	}

	@Override
	public final List getCues(long timeUs) {
		return subtitle.getCues(timeUs - subsampleOffsetUs);
	}

	public abstract void releaseBuffer();
}
