/*
 * Stand-in for crypto.stream.core.engine.ByteSource of the outside stream-cipher library the app
 * was built against; not that library's code: it hands the work on to BouncyCastle's HC-128
 * engine (org.bouncycastle:bcprov-jdk18on).
 */
package crypto.stream.core.engine;

import crypto.stream.core.ByteFilter;
import io.bytes.ByteCopy;
import io.bytes.ByteWrapper;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.engines.HC128Engine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * The HC-128 stream cipher: a 128-bit key and a 128-bit IV.
 */
public final class ByteSource implements ByteFilter {

	private final HC128Engine engine = new HC128Engine();

	/**
	 * A ByteCopy is the key alone and runs with an all-zero IV (the engine wants one); a
	 * ByteWrapper is its IV bytes over the key its source holds.
	 */
	@Override
	public void init(io.bytes.core.ByteSource params) {
		CipherParameters cipherParams;
		if (params instanceof ByteWrapper) {
			ByteWrapper wrapper = (ByteWrapper) params;
			cipherParams = new ParametersWithIV(toKey(wrapper.getSource()), wrapper.getData());
		} else {
			cipherParams = new ParametersWithIV(toKey(params), new byte[16]);
		}
		engine.init(false, cipherParams);
	}

	@Override
	public byte decrypt(byte b) {
		return engine.returnByte(b);
	}

	private static KeyParameter toKey(io.bytes.core.ByteSource source) {
		return new KeyParameter(((ByteCopy) source).getData());
	}
}
