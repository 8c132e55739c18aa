/*
 * Thread-safe FIFO queue guarded by its own monitor. enqueue wakes waiting consumers, and dequeue
 * blocks while the queue is empty. The peeks return null when empty, which cannot be told apart
 * from a queued null.
 */
package com.lorrerel.app;

import java.util.LinkedList;

public class MessageQueue {
    private LinkedList queue = new LinkedList();

    /**
     * Acts only under Web Start. The helper registers itself with the JNLP service, so no
     * reference is kept here.
     */
    public static void installSingleInstance(AbstractApplication application) {
        if (AbstractApplication.isWebStart()) {
            new SingleInstanceHelper(application);
        }
    }

    public synchronized void enqueue(Object object) {
        queue.add(object);
        notifyAll();
    }

    /**
     * Does nothing on an empty queue. The size never changes, so no waiter needs waking.
     */
    public synchronized void replaceLast(Object object) {
        if (queue.size() > 0) {
            queue.removeLast();
            queue.add(object);
        }
    }

    /**
     * Interrupts are swallowed and the wait resumes, so this returns only with an element.
     */
    public synchronized Object dequeue() {
        while (queue.size() == 0) {
            try {
                wait();
            } catch (InterruptedException e) {
                // eat it
            }
        }
        return queue.remove(0);
    }

    public synchronized Object peekFirst() {
        return queue.size() > 0 ? queue.getFirst() : null;
    }

    public synchronized Object peekLast() {
        return queue.size() > 0 ? queue.getLast() : null;
    }
}
