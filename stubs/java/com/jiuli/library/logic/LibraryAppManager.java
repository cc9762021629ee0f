/*
 * Stand-in for the jiuli Android library (com.jiuli.library), outside code that no package registry serves:
 * the refresh bus. A screen registers itself on a channel; a message sent to the channel reaches the screen's
 * aidHandleMessage on the UI thread.
 */
package com.jiuli.library.logic;

import android.util.SparseArray;

public class LibraryAppManager {

    /** LibraryActivity and LibraryFragment implement it by posting the message to their UI-thread handler. */
    public interface ActivityDataRefreshListener {
        void onActivityDataRefresh(int what, Object obj);
    }

    /** one listener per channel */
    private final SparseArray<ActivityDataRefreshListener> listeners = new SparseArray<>(getRefreshNum());

    /** expected number of channels */
    public int getRefreshNum() {
        return 100;
    }

    /** Registers the listener on the channel, replacing the one there; null unregisters. */
    public void setActivtyDataRefreshListener(ActivityDataRefreshListener listener, int channel) {
        if (listener == null) {
            listeners.remove(channel);
        } else {
            listeners.put(channel, listener);
        }
    }

    /** Sends (what, obj) to the listener on the channel; dropped when none is registered. */
    public void refreshActivityData(int channel, int what, Object obj) {
        ActivityDataRefreshListener listener = listeners.get(channel);
        if (listener != null) {
            listener.onActivityDataRefresh(what, obj);
        }
    }

    /**
     * Sends whats[i]/objs[i] to channels[i]. A channel without its own what is skipped (what another channel
     * means by a code is not known); a missing obj is null.
     */
    public void refreshActivityData(int[] channels, int[] whats, Object[] objs) {
        for (int i = 0; i < channels.length; i++) {
            if (whats != null && i < whats.length) {
                refreshActivityData(channels[i], whats[i], objs != null && i < objs.length ? objs[i] : null);
            }
        }
    }
}
