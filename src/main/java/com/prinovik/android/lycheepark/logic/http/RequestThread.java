/*
 * Runs an HttpUtil.RequestRunnable on its own thread: sendToServer starts the thread, and run
 * delegates to the runnable.
 */
package com.prinovik.android.lycheepark.logic.http;

public class RequestThread extends Thread {

	private HttpUtil.RequestRunnable runnable;

	public RequestThread(Runnable r) {
		// Any Runnable that is not an HttpUtil.RequestRunnable fails here with ClassCastException.
		runnable = (HttpUtil.RequestRunnable) r;
	}

	public void sendToServer() {
		start();
	}

	@Override
	public void run() {
		runnable.run();
	}
}
