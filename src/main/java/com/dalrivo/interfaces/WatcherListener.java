/*
 * Callback side of Watched: receives whatever object the watched side passes to notifyWatcher.
 */
package com.dalrivo.interfaces;

public interface WatcherListener {

	public void updateNotify(Object object);

}
