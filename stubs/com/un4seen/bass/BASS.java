/*
 * Stand-in for com.un4seen.bass.BASS, the Java face of the native BASS audio library the app was
 * built against; not that library's code. It makes no sound: one channel at a time plays 16-bit
 * mono at the frequency BASS_Init was given, its position in bytes runs with
 * android.os.SystemClock.uptimeMillis() while it plays, and the bytes it passes are pulled through
 * the stream's FILEREADPROC as a real stream would read them. Only the members the app calls.
 */
package com.un4seen.bass;

import android.os.SystemClock;

import java.nio.ByteBuffer;

public final class BASS {

	private static final int BASS_OK = 0;
	private static final int BASS_ERROR_POSITION = 7;
	private static final int BASS_ERROR_HANDLE = 5;
	private static final int BASS_ERROR_INIT = 8;
	private static final int BASS_ERROR_ALREADY = 14;
	private static final int BASS_ERROR_NOPLAY = 24;

	/** What BASS_ChannelIsActive answers; the app reads only PLAYING and STALLED. */
	private static final int BASS_ACTIVE_STOPPED = 0;
	public static final int BASS_ACTIVE_PLAYING = 1;
	public static final int BASS_ACTIVE_STALLED = 2;
	private static final int BASS_ACTIVE_PAUSED = 3;

	/** The stream reads its file only as it plays, through FILEREADPROC. */
	public static final int STREAMFILE_NOBUFFER = 0;

	/** The largest read asked of FILEREADPROC at once. */
	private static final int READ_CHUNK = 16384;

	/**
	 * Callbacks through which a user file stream gets its data.
	 */
	public interface BASS_FILEPROCS {
		void FILECLOSEPROC(Object user);

		long FILELENPROC(Object user);

		int FILEREADPROC(ByteBuffer buffer, int length, Object user);

		boolean FILESEEKPROC(long offset, Object user);
	}

	private static int error = BASS_OK;
	private static boolean initialised;
	private static int bytesPerSecond;
	private static float volume = 1.0f;
	private static int nextHandle = 1;

	/** The one channel: 0 when there is none. */
	private static int handle;
	private static BASS_FILEPROCS procs;
	private static Object user;
	private static long length;
	private static boolean playing;
	private static boolean paused;
	private static boolean stalled;
	/** The position in bytes, as of the last look. */
	private static long position;
	/** While playing, the position is anchorPosition plus what the time since anchorTime is worth. */
	private static long anchorPosition;
	private static long anchorTime;
	/** How far the data has been pulled through FILEREADPROC. */
	private static long readPosition;
	private static ByteBuffer readBuffer;

	private BASS() {
	}

	/** Starts the output at the given frequency; fails when already started. */
	public static synchronized boolean BASS_Init(int device, int freq, int flags) {
		if (initialised) {
			return fail(BASS_ERROR_ALREADY);
		}
		initialised = true;
		bytesPerSecond = 2 * freq;
		error = BASS_OK;
		return true;
	}

	/** Frees the channel and the output; BASS_Init has to be called again before use. */
	public static synchronized boolean BASS_Free() {
		if (!initialised) {
			return fail(BASS_ERROR_INIT);
		}
		if (handle != 0) {
			freeChannel();
		}
		initialised = false;
		error = BASS_OK;
		return true;
	}

	/** Stops the output: the channel halts where it is, as paused. */
	public static synchronized boolean BASS_Stop() {
		if (!initialised) {
			return fail(BASS_ERROR_INIT);
		}
		if (handle != 0 && playing) {
			halt();
		}
		error = BASS_OK;
		return true;
	}

	/** The volume last set, 0 (silent) to 1 (full). */
	public static synchronized float BASS_GetVolume() {
		error = BASS_OK;
		return volume;
	}

	public static synchronized boolean BASS_SetVolume(float volume) {
		// Any value is kept here, even before BASS_Init or outside 0 to 1, where BASS itself fails
		// with BASS_ERROR_INIT or BASS_ERROR_ILLPARAM.
		BASS.volume = volume;
		error = BASS_OK;
		return true;
	}

	/** The error code of the last call. */
	public static synchronized int BASS_ErrorGetCode() {
		return error;
	}

	/**
	 * Creates the channel over the file the callbacks give (freeing any earlier one); its length is
	 * what FILELENPROC reports.
	 */
	public static synchronized int BASS_StreamCreateFileUser(int system, int flags,
			BASS_FILEPROCS procs, Object user) {
		if (!initialised) {
			fail(BASS_ERROR_INIT);
			return 0;
		}
		if (handle != 0) {
			freeChannel();
		}
		BASS.procs = procs;
		BASS.user = user;
		// The file's bytes count as the 16-bit samples themselves, so length and positions are
		// file bytes; BASS decodes the file, and its byte positions count decoded output.
		length = procs.FILELENPROC(user);
		playing = false;
		paused = false;
		stalled = false;
		position = 0;
		readPosition = 0;
		handle = nextHandle++;
		error = BASS_OK;
		return handle;
	}

	public static synchronized boolean BASS_StreamFree(int handle) {
		if (!valid(handle)) {
			return fail(BASS_ERROR_HANDLE);
		}
		freeChannel();
		error = BASS_OK;
		return true;
	}

	/** Starts or resumes playing where the channel is; restart (the app passes false) is not served. */
	public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
		if (!valid(handle)) {
			return fail(BASS_ERROR_HANDLE);
		}
		playing = true;
		paused = false;
		stalled = false;
		anchor(position);
		error = BASS_OK;
		return true;
	}

	public static synchronized boolean BASS_ChannelPause(int handle) {
		if (!valid(handle)) {
			return fail(BASS_ERROR_HANDLE);
		}
		advance();
		if (!playing) {
			return fail(BASS_ERROR_NOPLAY);
		}
		halt();
		error = BASS_OK;
		return true;
	}

	/**
	 * Playing (or stalled, waiting for data), paused, or stopped (not played yet, or the end was
	 * reached).
	 */
	public static synchronized int BASS_ChannelIsActive(int handle) {
		if (!valid(handle)) {
			fail(BASS_ERROR_HANDLE);
			return BASS_ACTIVE_STOPPED;
		}
		advance();
		error = BASS_OK;
		if (playing) {
			return stalled ? BASS_ACTIVE_STALLED : BASS_ACTIVE_PLAYING;
		}
		return paused ? BASS_ACTIVE_PAUSED : BASS_ACTIVE_STOPPED;
	}

	/** The position in bytes; mode is BASS_POS_BYTE (0), the only mode there is here. */
	public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
		if (!valid(handle)) {
			fail(BASS_ERROR_HANDLE);
			return -1;
		}
		advance();
		error = BASS_OK;
		return position;
	}

	/**
	 * Moves to the position in bytes (mode BASS_POS_BYTE, 0) through FILESEEKPROC; playing goes on
	 * from there.
	 */
	public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
		if (!valid(handle)) {
			return fail(BASS_ERROR_HANDLE);
		}
		if (pos < 0 || pos > length || !moveTo(pos)) {
			return fail(BASS_ERROR_POSITION);
		}
		error = BASS_OK;
		return true;
	}

	public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
		if (!valid(handle)) {
			fail(BASS_ERROR_HANDLE);
			return -1;
		}
		error = BASS_OK;
		// Whole 16-bit samples only.
		return ((long) (pos * bytesPerSecond)) & ~1L;
	}

	public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
		if (!valid(handle)) {
			fail(BASS_ERROR_HANDLE);
			return -1;
		}
		error = BASS_OK;
		return pos / (double) bytesPerSecond;
	}

	private static boolean valid(int handle) {
		return handle != 0 && handle == BASS.handle;
	}

	private static boolean fail(int code) {
		error = code;
		return false;
	}

	private static void freeChannel() {
		procs.FILECLOSEPROC(user);
		handle = 0;
		procs = null;
		user = null;
		playing = false;
		readBuffer = null;
	}

	/** Holds the channel at its current position. */
	private static void halt() {
		advance();
		if (playing) {
			paused = true;
		}
		playing = false;
		stalled = false;
	}

	private static boolean moveTo(long pos) {
		if (!procs.FILESEEKPROC(pos, user)) {
			return false;
		}
		readPosition = pos;
		position = pos;
		anchor(pos);
		return true;
	}

	private static void anchor(long pos) {
		anchorPosition = pos;
		anchorTime = SystemClock.uptimeMillis();
	}

	/**
	 * Brings the position up to the time played so far, pulling the bytes passed through
	 * FILEREADPROC. Where the file gives fewer bytes than due, the channel stalls at what it got
	 * and goes on once more arrives; at the end of the file it stops.
	 */
	private static void advance() {
		if (!playing) {
			return;
		}
		long due = anchorPosition
				+ ((SystemClock.uptimeMillis() - anchorTime) * bytesPerSecond / 1000 & ~1L);
		if (due > length) {
			due = length;
		}
		if (readBuffer == null) {
			readBuffer = ByteBuffer.allocateDirect(READ_CHUNK);
		}
		while (readPosition < due) {
			int want = (int) Math.min(READ_CHUNK, due - readPosition);
			readBuffer.clear();
			int read = procs.FILEREADPROC(readBuffer, want, user);
			if (read <= 0) {
				break;
			}
			readPosition += read;
		}
		stalled = readPosition < due;
		if (stalled) {
			// The time spent waiting does not count: playing resumes from the bytes there are.
			due = readPosition;
			anchor(due);
		}
		position = due;
		if (position >= length) {
			playing = false;
		}
	}
}
