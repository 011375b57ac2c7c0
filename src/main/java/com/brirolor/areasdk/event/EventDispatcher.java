/*
 * Sends TaggedValue events to a static, process-wide list of EventListener objects. All three
 * entry points hold the class lock, and a listener that calls register or unregister from inside
 * onEvent re-enters on the same thread. While the dispatching flag is set, those calls only queue
 * changes in pendingAdd or pendingRemove. Dispatch applies removals first, then additions, after
 * the main loop.
 */
package com.brirolor.areasdk.event;

import java.util.ArrayList;
import java.util.List;

public final class EventDispatcher {

	private static List<EventListener> listeners = new ArrayList<EventListener>();
	private static List<EventListener> pendingAdd = new ArrayList<EventListener>();
	private static List<EventListener> pendingRemove = new ArrayList<EventListener>();
	private static boolean dispatching = false;

	public static synchronized void register(EventListener listener) {
		if (!dispatching) {
			// Duplicates are ignored, so each listener is held at most once.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		} else {
			if (!pendingAdd.contains(listener)) {
				pendingAdd.add(listener);
			}

			// Registering during dispatch cancels an earlier queued removal of the same listener,
			// so the last call wins.
			if (pendingRemove.contains(listener)) {
				pendingRemove.remove(listener);
			}
		}
	}

	public static void dispatch(TaggedValue evt) {
		synchronized (EventDispatcher.class) {
			int count = listeners.size();
			dispatching = true;
			for (int k = 0; k < count; k++) {
				// Once the list size differs from the snapshot count, the remaining listeners are
				// skipped rather than indexed past a shifted list.
				if (listeners.size() == count) {
					listeners.get(k).onEvent(evt);
				}
			}

			for (EventListener remove : pendingRemove) {
				if (listeners.contains(remove)) {
					listeners.remove(remove);
				}
			}
			pendingRemove.clear();

			for (EventListener add : pendingAdd) {
				if (!listeners.contains(add)) {
					listeners.add(add);
					add.onEvent(evt); // newly added listeners also receive the current event
				}
			}
			pendingAdd.clear();
			dispatching = false;
		}
	}

	public static synchronized void unregister(EventListener listener) {
		if (!dispatching) {
			if (listeners.contains(listener)) {
				listeners.remove(listener);
			}
		} else {
			if (!pendingRemove.contains(listener)) {
				pendingRemove.add(listener);
			}
			// Likewise cancels a queued add, so register-then-unregister in one dispatch leaves
			// the listener out.
			if (pendingAdd.contains(listener)) {
				pendingAdd.remove(listener);
			}
		}
	}
}
