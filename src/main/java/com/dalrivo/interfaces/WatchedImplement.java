/*
 * Keeps registered WatcherListener objects in a list and, on notifyWatcher, calls each one's
 * updateNotify with the same object in registration order.
 */
package com.dalrivo.interfaces;

import java.util.ArrayList;
import java.util.List;

public class WatchedImplement implements Watched{


	/**
	 * Duplicates are allowed, so a watcher added twice is notified twice, and remove drops only
	 * the first matching entry.
	 */
	private List<WatcherListener> list = new ArrayList<WatcherListener>();
	
	@Override
	public void add(WatcherListener watcher) {
		list.add(watcher);
	}

	@Override
	public void remove(WatcherListener watcher) {
		list.remove(watcher);
	}

	@Override
	public void notifyWatcher(Object object) {
		for(WatcherListener watcher : list){
			watcher.updateNotify(object);
			}
		}
}
