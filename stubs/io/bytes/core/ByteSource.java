/*
 * Stand-in for io.bytes.core.ByteSource of the outside byte library the app was built against;
 * not that library's code, just the marker interface the app's classes implement.
 */
package io.bytes.core;

/**
 * Marks a holder of bytes (a key, or an IV with the source of its key) that a
 * crypto.stream.core.ByteFilter is initialised with.
 */
public interface ByteSource {
}
