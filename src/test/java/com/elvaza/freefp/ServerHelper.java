package com.elvaza.freefp;

import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once per JVM (unless -Dfreefp.server names one) and points the app at it
 * before ApiConfig loads; runs the main looper while the app waits on the server.
 */
public final class ServerHelper {

	public static StubServer server;

	private ServerHelper() {
	}

	public static synchronized void start() {
		if (server != null || (System.getProperty("freefp.server") != null && System.getProperty("freefp.stub") == null)) {
			return;
		}
		try {
			server = StubServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("freefp.server", server.url());
		System.setProperty("freefp.stub", "in-process");
	}

	/** runs the main looper (its clock too) until done() holds or ms pass; returns done() */
	public static boolean waitFor(BooleanSupplier done, long ms) {
		ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
		long deadline = System.nanoTime() + ms * 1000000L;
		main.idle();
		while (!done.getAsBoolean() && System.nanoTime() < deadline) {
			main.poll(50);
			main.idleFor(Duration.ofMillis(50));
		}
		return done.getAsBoolean();
	}

	/** runs the main looper for ms, so answers in flight arrive */
	public static void settle(long ms) {
		waitFor(() -> false, ms);
	}
}
