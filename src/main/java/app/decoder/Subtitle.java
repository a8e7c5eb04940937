/*
 * Contract for a timed subtitle: indexed event times, plus an index and cues looked up by time.
 */
package app.decoder;

import java.util.List;

public interface Subtitle {
	int getNextEventTimeIndex(long timeUs);

	int getEventTimeCount();

	long getEventTime(int index);

	List getCues(long timeUs);
}
