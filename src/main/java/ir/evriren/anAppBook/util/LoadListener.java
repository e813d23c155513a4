package ir.evriren.anAppBook.util;

/**
 * Told when a load starts and when it has finished; both calls come on the UI thread.
 */
public interface LoadListener {

	/**
	 * BookCache shows its progress dialog here, before any progress arrives.
	 */
	void onStart();

	void onFinish();
}
