/*
 * Generic EventBus payload whose fields are public and mutable, so any receiver can change them.
 */
package com.brirolor.global.eventbus;

/**
 * EventBus 事件：eventAction 区分事件，data 为携带的数据
 */
public class EventData<T> {

    public int eventAction;
    public T data;

    public EventData(int eventAction, T data) {
        this.eventAction = eventAction;
        this.data = data;
    }
}
