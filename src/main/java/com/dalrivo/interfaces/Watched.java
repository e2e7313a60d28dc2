/*
 * Observer contract: watchers are registered and removed, and each is handed an object when
 * notified.
 */
package com.dalrivo.interfaces;

public interface Watched {
	
	public void add(WatcherListener watcher);

	public void remove(WatcherListener watcher);

	public void notifyWatcher(Object object);

}
