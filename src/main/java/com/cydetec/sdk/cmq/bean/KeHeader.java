/*
 * Mutable packet header fields; the body length starts at zero.
 */
package com.cydetec.sdk.cmq.bean;

public class KeHeader {
	public int      clientVersion;
	public int       cmdid;
	public int seq;
	public int headerLength;
	public int       bodyLength = 0;
}
