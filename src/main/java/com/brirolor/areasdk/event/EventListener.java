package com.brirolor.areasdk.event;

/**
 * Receives every event that EventDispatcher.dispatch hands out.
 */
public interface EventListener {

	void onEvent(TaggedValue evt);
}
