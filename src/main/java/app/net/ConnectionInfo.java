/*
 * Connection contract exposing local address, port and an attached InputConnection.
 */
package app.net;

public interface ConnectionInfo extends Connection {

    String getLocalAddress();
    int getLocalPort();
    
    InputConnection getConnection();

}
