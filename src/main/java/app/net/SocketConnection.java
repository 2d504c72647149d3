/*
 * Wraps one TCP socket, opened at construction to a host and port parsed from a name string, and
 * forwards option, address, port, stream and close calls to it. getOption and setOption map the
 * byte keys declared in SocketOptions onto java.net.Socket settings, with boolean settings carried
 * as 1 or 0. The Data stream getters wrap the socket's own stream in a new object on every call.
 */
package app.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public final class SocketConnection {

	private Socket socket;

	// name has the form "scheme://host:port"
	public SocketConnection(String name) throws IOException {
		this.socket = new Socket(name.substring(name.indexOf("://") + 3, name.lastIndexOf(":")), Integer.parseInt(name.substring(name.lastIndexOf(":") + 1)));
	}

	public final int getOption(byte settings) throws SocketException {
		switch (settings) {
			case SocketOptions.OPT_TCP_NODELAY:
				return this.socket.getTcpNoDelay() ? 1 : 0;
			case SocketOptions.OPT_SO_LINGER:
				// Socket reports the linger timeout in seconds, or -1 when lingering is off.
				return this.socket.getSoLinger();
			case SocketOptions.OPT_KEEP_ALIVE:
				return this.socket.getKeepAlive() ? 1 : 0;
			case SocketOptions.OPT_RECEIVE_BUFFER:
				return this.socket.getReceiveBufferSize();
			case SocketOptions.OPT_SEND_BUFFER:
				return this.socket.getSendBufferSize();
		}
		// Any key outside 0 to 4 reaches this line.
		throw new IllegalArgumentException();
	}

	public final void setOption(byte settings, int val) throws SocketException {
		switch (settings) {
			case SocketOptions.OPT_TCP_NODELAY:
				this.socket.setTcpNoDelay(val != 0);
				return;
			case SocketOptions.OPT_SO_LINGER:
				// One value is both switch and timeout: 0 turns lingering off, 5 turns it on for 5
				// seconds, and Socket rejects a negative value while lingering is on.
				this.socket.setSoLinger(val != 0, val);
				return;
			case SocketOptions.OPT_KEEP_ALIVE:
				this.socket.setKeepAlive(val != 0);
				return;
			case SocketOptions.OPT_RECEIVE_BUFFER:
				this.socket.setReceiveBufferSize(val);
				return;
			case SocketOptions.OPT_SEND_BUFFER:
				this.socket.setSendBufferSize(val);
				return;
		}
		throw new IllegalArgumentException();
	}

	public final String getLocalAddress() {
		return this.socket.getLocalAddress().getHostAddress();
	}

	public final void close() throws IOException {
		this.socket.close();
	}

	public final InputStream getInputStream() throws IOException {
		return this.socket.getInputStream();
	}

	public final DataInputStream getDataInputStream() throws IOException {
		return new DataInputStream(getInputStream());
	}

	public final OutputStream getOutputStream() throws IOException {
		return this.socket.getOutputStream();
	}

	public final DataOutputStream getDataOutputStream() throws IOException {
		return new DataOutputStream(getOutputStream());
	}

	public final String getAddress() {
		return this.socket.getInetAddress().getHostAddress();
	}

	public final int getLocalPort() {
		return this.socket.getLocalPort();
	}

	public final int getPort() {
		return this.socket.getPort();
	}

}
