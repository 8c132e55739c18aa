/*
 * Raw comparator over QueuedMessage objects; the owner argument is not kept.
 */
package com.lannetia.app;

import java.util.Comparator;

/**
 * Orders DocumentEditor's status messages so that the highest priority is at the queue head.
 */
final class MessagePriorityComparator implements Comparator {
	MessagePriorityComparator(DocumentEditor owner) {
	}

	@Override
	public final int compare(Object a, Object b) {
		// b is compared with a, so priority 5 sorts before 1; Integer.compare avoids subtraction
		// overflow.
		return Integer.compare(((QueuedMessage) b).priority, ((QueuedMessage) a).priority);
	}
}
