/*
 * Records one field's key, width and place in a BitPacker. setOffset gives the place when the
 * field is added, and end is the exclusive upper bit index.
 */
package unnamed;

/**
 * A named run of bits inside a {@link BitPacker}.
 */
public class BitField 
{
  private Object key;
  private int size;
  private int offset;
  private int end;
  
  public BitField(Object key, int size)
  {
    this.key = key;
    this.size = size;
  }
  
  final Object getKey()
  {
    return this.key;
  }
  
  final int getSize()
  {
    return this.size;
  }
  
  final void setOffset(int offset)
  {
    this.offset = offset;
    // For offset 12 and size 16, end is 28, so the field covers bits 12 to 27.
    this.end = (offset + this.size);
  }
  
  final int getOffset()
  {
    return this.offset;
  }
  
  final int getEnd()
  {
    return this.end;
  }
}
