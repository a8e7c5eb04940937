/*
 * Callback type that receives one list of cues per onCues call.
 */
package app.decoder;

import java.util.List;

public interface CuesConsumer {
	void onCues(List cues);
}
