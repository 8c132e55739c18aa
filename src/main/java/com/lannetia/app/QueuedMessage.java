/*
 * An immutable text and priority pair; a higher priority sorts first under
 * MessagePriorityComparator, and the owner is not kept.
 */
package com.lannetia.app;

/**
 * A status bar message waiting in DocumentEditor's queue.
 */
final class QueuedMessage {
	final String text;
	final int priority;

	QueuedMessage(DocumentEditor owner, String text, int priority) {
		this.text = text;
		this.priority = priority;
	}
}
