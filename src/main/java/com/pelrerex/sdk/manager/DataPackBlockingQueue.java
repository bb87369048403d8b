package com.pelrerex.sdk.manager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Matches replies to the requests waiting for them. A sender registers the reply key first
 * (addSendPack), the receiver offers each reply under its key, and the sender polls with peek.
 * Replies nobody waits for are dropped.
 */
public class DataPackBlockingQueue<T> {
	private static final Object WAITING = new Object();
	private final Map<Object, Object> packs = new ConcurrentHashMap<>();

	/** Registers a key to wait for; a stale reply left under the same key is dropped. */
	public void addSendPack(Object key) {
		packs.put(key, WAITING);
	}

	/** Stores the reply if a sender waits for its key; returns whether it was taken. */
	public boolean offer(T pack, Object key) {
		return pack != null && packs.replace(key, WAITING, pack);
	}

	/** Takes the reply for the key, or null while none has come. */
	@SuppressWarnings("unchecked")
	public T peek(Object key) {
		Object pack = packs.get(key);
		if (pack == null || pack == WAITING || !packs.remove(key, pack)) {
			return null;
		}
		return (T) pack;
	}
}
