/*
 * Checks the DLNA player's static format helpers: the DIDL-Lite document it builds is parsed back
 * with jupnp's parser to compare title, class, resource and content type, and times go out as
 * HH:MM:SS and come back as seconds.
 */
package com.teltetix.androidkit.mitenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import dlna.mediaplayer.DlnaMediaPlayer;

import org.junit.Test;
import org.jupnp.support.contentdirectory.DIDLParser;
import org.jupnp.support.model.DIDLContent;
import org.jupnp.support.model.item.Item;

/** The DLNA player's wire formats: the DIDL-Lite metadata, the Seek target and the times a renderer reports. */
public class DlnaFormatsTest {
    @Test
    public void didlCarriesTitleClassAndResourceEscaped() throws Exception {
        // The query's ampersand and angle brackets must be escaped in the XML for the URL to come
        // back unchanged.
        String url = "http://127.0.0.1:8000/a.mp4?x=1&y=<2>";
        DIDLContent content = new DIDLParser().parse(DlnaMediaPlayer.didl(url, "Tom & \"Jerry\"", "video/mp4"));
        Item item = content.getItems().get(0);
        assertEquals("Tom & \"Jerry\"", item.getTitle());
        assertEquals("object.item.videoItem", item.getClazz().getValue());
        assertEquals(url, item.getFirstResource().getValue());
        assertEquals("video/mp4", item.getFirstResource().getProtocolInfo().getContentFormat());
        // With no title and an audio type, the item becomes a music track.
        assertEquals("object.item.audioItem.musicTrack",
                new DIDLParser().parse(DlnaMediaPlayer.didl(url, null, "audio/wav")).getItems().get(0).getClazz().getValue());
    }

    @Test
    public void timesGoAsHoursMinutesSecondsAndComeBackAsSeconds() {
        assertEquals("00:00:05", DlnaMediaPlayer.formatTime(5));
        // 3723 is 1 hour, 2 minutes and 3 seconds.
        assertEquals("01:02:03", DlnaMediaPlayer.formatTime(3723));
        assertEquals(3723, DlnaMediaPlayer.parseDuration("01:02:03"));
        assertEquals(3723, DlnaMediaPlayer.parseDuration(DlnaMediaPlayer.formatTime(3723)));
        assertEquals(0, DlnaMediaPlayer.parseDuration("00:00:00"));
        // A reported value that is not a time throws rather than reading as zero.
        assertThrows(NumberFormatException.class, () -> DlnaMediaPlayer.parseDuration("NOT_IMPLEMENTED"));
    }
}
