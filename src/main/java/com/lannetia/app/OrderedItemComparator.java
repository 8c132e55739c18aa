package com.lannetia.app;

import java.util.Comparator;

final class OrderedItemComparator implements Comparator {
	OrderedItemComparator(DocumentEditor owner) {
	}

	@Override
	public final int compare(Object o1, Object o2) {
		OrderedItem i1 = (OrderedItem)o1;
		OrderedItem i2 = (OrderedItem)o2;
		// A higher order sorts first, giving a descending sequence.
		return i2.order - i1.order; 
	}

}
