package com.teltetix.androidkit.mitenor;

import android.graphics.YuvImage;

import java.io.IOException;
import java.io.InputStream;

/**
 * Sends the sender's screen to a MiteNor device, as JPEG images, YUV frames (encoded to JPEG) or an
 * H.264 stream; resendLastImage repeats the last image sent.
 */
public interface DisplayApi
{
	void connect();

	void disconnect();

	void sendJpegEncodedScreenData(InputStream data, long size);

	void sendYuvScreenData(YuvImage image, int quality) throws IOException;

	void sendH264EncodedScreenData(byte[] data, int offset, int length);

	void resendLastImage();

	/** Tells the device that screen data follows (a device that needs no notice ignores it). */
	default void startDisplaying()
	{
	}

	default void stopDisplaying()
	{
	}
}
