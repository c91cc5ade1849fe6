package com.wesley.android.hotpush.v1.protocol;

/**
 * Stand-in for the HotPush SDK's incoming message.
 */
public class ReceivedMessage extends Message {

	private final byte[] body;

	ReceivedMessage(byte[] body) {
		this.body = body;
	}

	public byte[] getMessageBody() {
		return body;
	}
}
