package io.bytes;

import io.bytes.core.ByteSource;

public final class ByteWrapper
  implements ByteSource
{
  private byte[] data;
  private ByteSource source;

  /**
   * Copies the given bytes and keeps a reference to the source they came from; the source itself
   * is not copied.
   */
  public ByteWrapper(ByteSource source, byte[] data) {
    this(source,data,data.length);
  }
  private ByteWrapper(ByteSource source, byte[] data, int length) {
    int sourceLength = length;
 
    this.data = new byte[sourceLength];
    this.source = source;
    System.arraycopy(data,0,this.data,0,sourceLength);
  }

  public byte[] getData() {
    return data;
  }

  public ByteSource getSource() {
    return source;
  }

}
