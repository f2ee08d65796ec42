/*
 * Synchronized first-in-first-out queue of arbitrary objects.
 */
package com.welrolia.server;

import java.util.Vector;

public class MsgQueue {
	private Vector<Object> queue = null;

	public MsgQueue() {
		queue = new Vector<Object>();
	}

	public synchronized void add(Object value) {
		queue.addElement(value);
	}

	public synchronized Object get() {
		// Returns null when the queue is empty, so a queued null cannot be told apart from no
		// element.
		if (queue.size() == 0)
			return null;
		Object o = queue.firstElement();
		queue.removeElementAt(0);
		return o;
	}
}
