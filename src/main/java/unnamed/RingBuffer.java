/*
 * Provides a first-in, first-out queue over a circular array whose capacity stays a power of two:
 * add writes at tail, poll reads at head, and both advance with a bit mask.
 */
package unnamed;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Objects;

public class RingBuffer<T> {
  public Object[] elements = new Object[16];
  
  public int head;
  
  public int tail;
  
  public final void add(T paramT) {
    Object[] arrayOfObject = this.elements;
    int i = this.tail;
    arrayOfObject[i] = paramT;
    // Capacity is a power of two, so masking wraps the index.
    i = i + 1 & arrayOfObject.length - 1;
    this.tail = i;
    // When tail catches up with head the array is full, and growing at once keeps head == tail
    // meaning empty only. For example, with capacity 16 and head 5, the sixteenth add wraps tail
    // to 5, and grow leaves head 0 and tail 16 in a 32-slot array.
    if (i == this.head) {
      grow();
    }
  }
  
  // Doubles the capacity and moves the contents so they start at index 0.
  public final void grow() {
    Object[] arrayOfObject1 = this.elements;
    int i = arrayOfObject1.length;
    Object[] arrayOfObject2 = new Object[i << 1];
    ArrayCopier.copyInto(arrayOfObject1, arrayOfObject2, 0, this.head, 0, 10, null);
    arrayOfObject1 = this.elements;
    int j = arrayOfObject1.length;
    int k = this.head;
    ArrayCopier.copyInto(arrayOfObject1, arrayOfObject2, j - k, 0, k, 4, null);
    this.elements = arrayOfObject2;
    this.head = 0;
    this.tail = i;
  }
  
  public final boolean isEmpty() {
    return (this.head == this.tail);
  }
  
  public final T poll() {
    int i = this.head;
    if (i == this.tail)
      return null; 
    Object[] arrayOfObject = this.elements;
    T t = (T)arrayOfObject[i];
    // Clearing the slot drops the queue's reference to the element it hands out.
    arrayOfObject[i] = null;
    this.head = i + 1 & arrayOfObject.length - 1;
    // If a null was stored through add, poll throws here instead of returning it, so a null result
    // can only mean the queue is empty.
    Objects.requireNonNull(t, StringDecoder._se_v1("").intern());
    return t;
  }
}
