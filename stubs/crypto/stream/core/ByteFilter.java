/*
 * Stand-in for crypto.stream.core.ByteFilter of the outside stream-cipher library the app was
 * built against; not that library's code, just the members the app calls.
 */
package crypto.stream.core;

/**
 * A byte-at-a-time stream cipher.
 */
public interface ByteFilter {

	/**
	 * Sets the key (an io.bytes.ByteCopy), or the IV together with its key (an io.bytes.ByteWrapper
	 * whose source is the key), and starts the key stream from its beginning.
	 */
	void init(io.bytes.core.ByteSource params);

	/**
	 * Returns the byte combined with the next key-stream byte. The operation is its own inverse,
	 * so the same call also encrypts.
	 */
	byte decrypt(byte b);
}
