/*
 * Parses a projector's raw reply text with ProjectorManager.parseResponse, then routes it by mode.
 * Mode 0 hands a non-null result to each ApiHandle in messageHandles for that projector's address.
 * Every other mode passes the result, even null, to handleResponse.
 */
package app.projector;

import com.teltetix.falcon.Falcon$ProjectorInfo;

import java.util.Set;

import app.remote.ApiHandle;

public final class ResponseDispatcher implements Runnable {
    public final int mode;
    public final ProjectorManager manager;
    public final Falcon$ProjectorInfo projectorInfo;
    public final String text;

    public ResponseDispatcher(ProjectorManager projectorManager, Falcon$ProjectorInfo falcon$ProjectorInfo, String str, int i) {
        this.mode = i;
        this.manager = projectorManager;
        this.projectorInfo = falcon$ProjectorInfo;
        this.text = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int i = this.mode;
        Falcon$ProjectorInfo falcon$ProjectorInfo = this.projectorInfo;
        String str = this.text;
        ProjectorManager projectorManager = this.manager;
        switch (i) {
            case 0:
                String r = ProjectorManager.parseResponse(str);
                // A null parse result means nothing is delivered to any handle.
                if (r != null) {
                    Set set = (Set) projectorManager.messageHandles.get(falcon$ProjectorInfo.address);
                    // No handles registered for this address means the parsed reply is dropped.
                    if (set != null) {
                        for (ApiHandle apiHandle : (Set<ApiHandle>) set) {
                            apiHandle.onResponse(r);
                        }
                    }
                } else {
                    projectorManager.getClass();
                }
                return;
            default:
                String r2 = ProjectorManager.parseResponse(str);
                projectorManager.handleResponse(falcon$ProjectorInfo, r2);
                return;
        }
    }
}
