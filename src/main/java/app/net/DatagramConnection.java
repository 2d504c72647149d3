/*
 * Connection contract for packet exchange: binding, creating send and receive packets, and
 * reporting local address, port, timeout and buffer size.
 */
package app.net;

public abstract interface DatagramConnection extends Connection {
	void bind();

	void unbind();

	Datagram newReceivePacket();

	Datagram newSendPacket();

	Datagram getReceivePacket();

	Datagram getSendPacket();

	String getLocalAddress();

	int getLocalPort();

	int getTimeout();

	int getBufferSize();
}
