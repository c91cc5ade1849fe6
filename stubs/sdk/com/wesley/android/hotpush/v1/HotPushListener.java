package com.wesley.android.hotpush.v1;

import com.wesley.android.hotpush.v1.protocol.ReceivedMessage;

/**
 * Stand-in for the HotPush SDK's listener: statusCode 0 is a received message.
 */
public interface HotPushListener {
	void onHotPushMessageReceived(int statusCode, ReceivedMessage message);
}
