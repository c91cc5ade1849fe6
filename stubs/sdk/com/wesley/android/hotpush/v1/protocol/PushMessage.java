package com.wesley.android.hotpush.v1.protocol;

/**
 * Stand-in for the HotPush SDK's outgoing message.
 */
public class PushMessage extends Message {

	public byte[] customerMessageBody;
	private byte[] messageBuffer;

	/** Fixes the body that is sent. */
	public void pack() {
		messageBuffer = customerMessageBody.clone();
	}

	public byte[] getMessageBuffer() {
		return messageBuffer;
	}
}
