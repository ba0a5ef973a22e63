/*
 * enable and onAppStart do nothing, unlike the SDK, where enable turns on push through its
 * service. A new application context gets a fresh agent with no handlers installed.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push SDK (not served by any registry): nothing is received from outside.
 * The agent keeps the handlers the app installs; {@link #deliverMessage} and
 * {@link #clickNotification} hand a message to them as an arriving custom message or as a click
 * on a notification would (tests call these two).
 */
public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private UmengNotificationClickHandler notificationClickHandler;
	private UmengMessageHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context;
	}

	/** One agent per application (a test run makes a new application for each test). */
	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new PushAgent(app);
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	/** A custom message arrives: the installed message handler gets it. */
	public void deliverMessage(UMessage msg) {
		if (messageHandler != null) {
			messageHandler.dealWithCustomMessage(context, msg);
		}
	}

	/** The user taps the notification of msg: the installed click handler gets it. */
	public void clickNotification(UMessage msg) {
		if (notificationClickHandler != null) {
			notificationClickHandler.dealWithCustomAction(context, msg);
		}
	}
}
