package com.wesley.android.hotpush.v1;

/**
 * Stand-in for the HotPush SDK's client settings (the SDK is not served for the JVM).
 * The stand-in relays in this process and connects to no address.
 */
public class HotPushConfig {
	public boolean keepAlive;
	public String uid;
	public String hotPushIp;
	public int hotPushPort;
}
