package com.teltetix.androidkit.mitenor;

/**
 * JSON-RPC messages and key codes to a MiteNor device.
 */
public interface MessageApi
{
	void sendJSONRPC(String json);

	void sendJSONRPC(int sessionId, String json);

	void sendKeySync(int key);

	void sendKeyAsync(int key);

	void sendVendorKey(int key);

	/** Hears that the device's connection failed or was lost. */
	interface ConnectionManager
	{
		void onConnectionFailed(MessageApi api, Exception error);

		void onDisconnect(MessageApi api);
	}

	/** Hears each message the device sends. */
	interface MessageListener
	{
		void onReceiveMessage(MessageApi api, String message);
	}
}
