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
}
