package unnamed;

/**
 * Object-based ring buffer.
 */
public final class RingBuffer {

  private Object[] buffer;
  private int unusedSlot;
  private int capacity;
  private int readIndex;
  private int writeIndex;

  /**
   * Constructs a new ring buffer with given maximum capacity
   */
  public RingBuffer(int maxelements) {
    // One extra slot stays empty, so readIndex == writeIndex means empty; at most maxelements
    // entries fit.
    this.buffer = new Object[maxelements + 1];
    this.unusedSlot = 0;
    this.capacity = maxelements + this.unusedSlot + 1;
    this.writeIndex = 0;
    this.readIndex = 0;
  }

  /**
   * Removes a slot from the <code>RingBuffer</code> at the reading position.
   *
   * @return the removed slot
   */
  public final Object take() {
    // There is no empty check; on an empty buffer this returns whatever the slot holds.
    final Object o = this.buffer[this.readIndex++];
    if (this.readIndex == this.capacity) {
      this.readIndex = 0;
    }
    return o;
  }

  /**
   * Removes a slot from the <code>RingBuffer</code> at the reading position.
   *
   * @return the removed slot
   */
  public final Object remove() {
    // Same as take.
    final Object o = this.buffer[this.readIndex++];
    if (this.readIndex == this.capacity) {
      this.readIndex = 0;
    }
    return o;
  }

  /**
   * Adds a slot to the <code>RingBuffer</code> at the writing position.
   *
   * @param o The slot to be added.
   */
  public final void add(Object o) {
    // There is no full check; adding past maxelements makes writeIndex reach readIndex, which
    // reads as empty.
    this.buffer[this.writeIndex++] = o;
    if (this.writeIndex == this.capacity) {
      this.writeIndex = 0;
    }
  }

  /**
   * Adds a slot to the <code>RingBuffer</code> at the writing position.
   *
   * @param o The slot to be added.
   */
  public final void offer(Object o) {
    // Same as add.
    this.buffer[this.writeIndex++] = o;
    if (this.writeIndex == this.capacity) {
      this.writeIndex = 0;
    }
  }

  /**
   * Removes all elements in the <code>RingBuffer</code>
   */
  public final void clear() {
    this.writeIndex = 0;
    this.readIndex = 0;
  }

  /**
   * Returns the number of elements stored in this buffer.
   */
  public final int size() {
    final int l = this.writeIndex - this.readIndex;
    // Example: capacity 5, write 1 and read 3 give 5 - 2 = 3 after wrapping.
    return l < 0 ? this.capacity + l : l;
  }

  /**
   * Test whether the buffer is empty.
   */
  public final boolean isEmpty() {
    return this.readIndex == this.writeIndex;
  }

  public final String toString() {
    String s = new StringBuffer("size=[").append(this.size()).append(']').toString();
    int readPos = this.readIndex;
    // when wrapped, the elements run up to the end of the array first
    while ((readPos < this.writeIndex || this.writeIndex < this.readIndex) && readPos < this.capacity) {
      s = new StringBuffer().append(s).append(' ').append(this.buffer[readPos].toString()).toString();
      ++readPos;
    }
    // After wrapping, the remaining entries run from slot 0 up to writeIndex.
    if (this.writeIndex < this.readIndex) {
      for (int j = 0; j < this.writeIndex; ++j) {
        s = new StringBuffer().append(s).append(' ').append(this.buffer[j].toString()).toString();
      }
    }
    return s;
  }
}
