/*
 * start puts the server's address in freefp.server and marks it with freefp.stub, so a second
 * call, or an address given on the command line, is left alone. The paused main looper advances
 * only while waitFor or settle poll and idle it, so server answers reach the app only then. fetch
 * reads the whole body of a URL as one string.
 */
package com.elvaza.freefp;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once per JVM (unless -Dfreefp.server names one) and points the app at it
 * before ApiConfig loads; runs the main looper while the app waits on the server; reads the pages the server serves.
 */
public final class ServerHelper {

	public static StubServer server;

	private ServerHelper() {
	}

	public static synchronized void start() {
		// Returns when a server is already held, or when freefp.server comes without freefp.stub,
		// that is, from outside. With both properties set and no server held, a new server is
		// started and replaces both.
		if (server != null || (System.getProperty("freefp.server") != null && System.getProperty("freefp.stub") == null)) {
			return;
		}
		try {
			server = StubServer.start(0);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("freefp.server", server.url());
		// The check in start reads this mark to tell an address set here from one given with
		// -Dfreefp.server.
		System.setProperty("freefp.stub", "in-process");
	}

	/** runs the main looper (its clock too) until done() holds or ms pass; returns done() */
	public static boolean waitFor(BooleanSupplier done, long ms) {
		ShadowPausedLooper main = Shadow.extract(Looper.getMainLooper());
		long deadline = System.nanoTime() + ms * 1000000L;
		// Runs what is already due first, so a condition that already holds returns without a
		// round.
		main.idle();
		while (!done.getAsBoolean() && System.nanoTime() < deadline) {
			// poll waits up to 50 ms of real time for work posted by other threads; idleFor then
			// moves the looper clock 50 ms even when poll returned early, so looper time can run
			// ahead of real time.
			main.poll(50);
			main.idleFor(Duration.ofMillis(50));
		}
		return done.getAsBoolean();
	}

	/** pulls a pull-to-refresh view by hand: down from its top (refresh) or up from its end (more) */
	public static void pull(View view, boolean down) {
		float x = view.getWidth() / 2f;
		// Starts 10 px inside the edge; 20 moves of 40 px drag 800 px over 320 ms, and the finger
		// lifts at 400 ms.
		float y = down ? 10 : view.getHeight() - 10;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			y += down ? 40 : -40;
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** runs the main looper for ms, so answers in flight arrive */
	public static void settle(long ms) {
		// The condition never holds, so this always runs the full ms and the false result is
		// dropped.
		waitFor(() -> false, ms);
	}

	/** the text of a page the server serves */
	public static String fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The pattern \A matches only at the start of input, so next() returns the whole body
			// as one token; an empty body makes next() throw NoSuchElementException.
			return s.useDelimiter("\\A").next();
		}
	}
}
