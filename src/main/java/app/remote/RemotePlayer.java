/*
 * Player control contract under a remote-player name, with no members of its own.
 */
package app.remote;

import player.PlayerControl;

public interface RemotePlayer extends PlayerControl {}
