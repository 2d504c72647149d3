/*
 * Byte keys 0 to 4 select a socket setting for getOption and setOption; the other methods report
 * local and remote address and port.
 */
package app.net;

import java.net.SocketException;

public interface SocketOptions extends InputConnection {

	byte OPT_TCP_NODELAY = 0;
	byte OPT_SO_LINGER = 1;
	byte OPT_KEEP_ALIVE = 2;
	byte OPT_RECEIVE_BUFFER = 3;
	byte OPT_SEND_BUFFER = 4;

	int getOption(byte settings) throws SocketException;
	void setOption(byte settings, int val) throws SocketException;
	String getLocalAddress();
	String getAddress();
	int getLocalPort();
	int getPort();

}
