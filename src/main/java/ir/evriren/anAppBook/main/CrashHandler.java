/*
 * Handles uncaught exceptions by capturing the default handler in place when it is constructed and
 * passing every uncaught exception on to it unchanged.
 */
package ir.evriren.anAppBook.main;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Thread.UncaughtExceptionHandler defaultHandler;
	private String tag;

	public CrashHandler(String tag) {
		this.tag = tag;
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		defaultHandler.uncaughtException(thread, throwable);
	}

}
