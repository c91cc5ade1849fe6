package com.wesley.android.hotpush.v1.protocol;

import android.content.Context;

import com.wesley.android.hotpush.v1.HotPushConfig;
import com.wesley.android.hotpush.v1.HotPushListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the HotPush SDK's client. The push server is not here: started clients of this
 * process are the network, and a message goes to every started client whose uid is named in
 * the body's uid field (one id or several joined by ','), on the sender's thread.
 */
public class HotPushClient {

	private static final List<HotPushClient> STARTED = new ArrayList<HotPushClient>();

	private HotPushConfig config;
	private HotPushListener listener;

	public HotPushClient(Context context, String appId) {
	}

	public void setConfig(HotPushConfig config) {
		this.config = config;
	}

	public void registerMessageListener(HotPushListener listener) {
		this.listener = listener;
	}

	public void start() {
		synchronized (STARTED) {
			STARTED.add(this);
		}
	}

	public void stop() {
		synchronized (STARTED) {
			STARTED.remove(this);
		}
	}

	public void sendMessage(PushMessage message) {
		byte[] body = message.getMessageBuffer();
		String to = "," + Message.getKV(body).get("uid") + ",";
		List<HotPushClient> receivers = new ArrayList<HotPushClient>();
		synchronized (STARTED) {
			for (HotPushClient client : STARTED) {
				if (to.contains("," + client.config.uid + ",")) {
					receivers.add(client);
				}
			}
		}
		for (HotPushClient client : receivers) {
			client.listener.onHotPushMessageReceived(0, new ReceivedMessage(body));
		}
	}
}
