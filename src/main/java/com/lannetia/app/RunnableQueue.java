/*
 * When run, runs each Runnable in the given Vector in order on the calling thread; the Vector is
 * held by reference, not copied.
 */
package com.lannetia.app;

import java.util.Vector;

// package-private
final class RunnableQueue implements Runnable {
	@SuppressWarnings("unchecked")
	public RunnableQueue (FLDocument document, Vector tasks) {
		this.tasks = tasks;
	}

	@Override
	public final void run () {
		for (Runnable task : (Vector<Runnable>)this.tasks)
			task.run();
	}

	@SuppressWarnings("unchecked")
	private Vector tasks;
}
