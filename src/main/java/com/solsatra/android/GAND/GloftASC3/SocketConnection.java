package com.solsatra.android.GAND.GloftASC3;

import app.net.SocketOptions;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

public class SocketConnection implements SocketOptions
{
    public Socket socket;

    public SocketConnection()
    {

    }

    public SocketConnection(String url) throws IOException
    {
        int pos1, pos2;

        pos1 = url.indexOf("://") + 3;
        pos2 = url.lastIndexOf(":") + 1;

        // Without a port, the last ':' is the scheme's, so pos2 - 1 falls before pos1 and
        // substring throws. A non-numeric port throws NumberFormatException from parseInt.
        String host = url.substring(pos1, pos2 - 1);
        String port = url.substring(pos2);

        socket = new Socket(host, Integer.parseInt(port));
    }

    @Override
    public int getOption(byte option) throws SocketException
    {
        // Option codes are 0 TCP_NODELAY, 1 SO_LINGER, 2 keep-alive, 3 receive buffer and 4 send
        // buffer. Boolean options come back as 1 or 0, and any other code throws
        // IllegalArgumentException.
        switch (option)
        {
        case 0:
            return socket.getTcpNoDelay() ? 1 : 0;

        case 1:
            return socket.getSoLinger();

        case 2:
            return socket.getKeepAlive() ? 1 : 0;

        case 3:
            return socket.getReceiveBufferSize();

        case 4:
            return socket.getSendBufferSize();
        }

        throw new IllegalArgumentException();
    }

    @Override
    public void setOption(byte option, int value) throws SocketException
    {
        switch (option)
        {
            case 0:
                socket.setTcpNoDelay(value != 0);
                break;

            case 1:
                // A nonzero value turns linger on with that many seconds, and 0 turns it off.
                socket.setSoLinger(value != 0, value);
                break;

            case 2:
                socket.setKeepAlive(value != 0);
                break;

            case 3:
                socket.setReceiveBufferSize(value);
                break;

            case 4:
                socket.setSendBufferSize(value);
                break;

            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public String getLocalAddress()
    {
        return socket.getLocalAddress().getHostAddress();
    }

    @Override
    public void close() throws IOException
    {
        socket.close();
    }

    @Override
    public InputStream openInputStream() throws IOException
    {
        return socket.getInputStream();
    }

    /**
     * Each call wraps the socket stream in a new DataInputStream.
     */
    @Override
    public DataInputStream openDataInputStream() throws IOException
    {
        return new DataInputStream(openInputStream());
    }

    @Override
    public OutputStream openOutputStream() throws IOException
    {
        return socket.getOutputStream();
    }

    @Override
    public DataOutputStream openDataOutputStream() throws IOException
    {
        return new DataOutputStream(openOutputStream());
    }

    /**
     * Returns the remote peer's address, while getLocalAddress returns this end's address.
     */
    @Override
    public String getAddress()
    {
        return socket.getInetAddress().getHostAddress();
    }

    @Override
    public int getLocalPort()
    {
        return socket.getLocalPort();
    }

    @Override
    public int getPort()
    {
        return socket.getPort();
    }
}
