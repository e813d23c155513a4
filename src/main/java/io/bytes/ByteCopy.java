package io.bytes;

import io.bytes.core.ByteSource;

/**
 * Holds its own copy of the given bytes, so later changes to the caller's array do not show
 * through.
 */
public final class ByteCopy
  implements ByteSource
{
  private byte[] data;

  public ByteCopy(byte[] data) {
    this(data,data.length);
  }
  private ByteCopy(byte[]data,int length) {
    int sourceLength = length;
 
    this.data = new byte[sourceLength];
    System.arraycopy(data,0,this.data,0,sourceLength);
  }

  public byte[] getData() {
    return data;
  }


}
