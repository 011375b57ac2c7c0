/*
 * Pairs a public integer code with a read-only typed payload.
 */
package com.brirolor.areasdk.event;

public final class TaggedValue<T> {

	public TaggedValue(int i, T t) {
		this.code = i;
		this.value = t;
	}

	public int code;

	private T value;

	public final T getValue() {
		return value;
	}

}
