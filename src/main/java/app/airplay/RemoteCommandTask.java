/*
 * Runs one remote playback command on whatever thread executes it. A small action code is mapped
 * to a fixed pair of arguments for AirPlayConfig.sendCommand, together with the long value given
 * at construction.
 */
package app.airplay;

import app.command.AirPlayConfig;

import app.manager.AirplayManager;

import app.registry.ManagerHolder;

public final class RemoteCommandTask implements Runnable {
    public final long value;
    public final int action;


        public RemoteCommandTask(int action, long value) {
            this.action = action;
            this.value = value;
        }

        @Override // java.lang.Runnable
        public void run() {
            long value = this.value;
            // Read for its class-initialization effect; every command reads it.
            AirplayManager manager = ManagerHolder.INSTANCE;
            // Action to arguments: 0 gives (2, true); 1 and any unlisted code give (3, true); 2
            // gives (1, true); 3 and 5 both give (0, true); 4 gives (3, false), the only case
            // passing false.
            switch (action) {
                case 0:
                    AirPlayConfig.sendCommand(value, 2, true);
                    return;
                case 1:
                    AirPlayConfig.sendCommand(value, 3, true);
                    return;
                case 2:
                    AirPlayConfig.sendCommand(value, 1, true);
                    return;
                case 3:
                    AirPlayConfig.sendCommand(value, 0, true);
                    return;
                case 4:
                    AirPlayConfig.sendCommand(value, 3, false);
                    return;
                case 5:
                    AirPlayConfig.sendCommand(value, 0, true);
                    return;
                default:
                    AirPlayConfig.sendCommand(value, 3, true);
            }
        }
    }
