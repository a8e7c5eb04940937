package com.teltetix.androidkit.mitenor;

/**
 * Asks a MiteNor device for permission to show this sender; the listener hears the answer.
 */
public interface AuthorizationApi
{
	interface AuthorizationListener
	{
		void authorizationIsGranted(AuthorizationApi api, int row, int column);
	}

	void requestToDisplay(int row, int column);

	void cancelPendingRequest();
}
