package com.nd.net.netengine;

/**
 * Receives the whole body of one transfer; null until the transfer has completed.
 */
public class BufferData {
	private byte[] byteBuffer;

	public BufferData() {
	}

	public byte[] getByteBuffer() {
		return byteBuffer;
	}

	public void setByteBuffer(byte[] byteBuffer) {
		this.byteBuffer = byteBuffer;
	}
}
