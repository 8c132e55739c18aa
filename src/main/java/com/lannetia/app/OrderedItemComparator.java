package com.lannetia.app;

import java.util.Comparator;

final class OrderedItemComparator implements Comparator {
	OrderedItemComparator(DocumentEditor owner) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		QueuedMessage i1 = (QueuedMessage)o1;
		QueuedMessage i2 = (QueuedMessage)o2;
		// A higher priority sorts first, giving a descending sequence.
		return i2.priority - i1.priority; 
	}

}
