/*
 * Contract giving the local address as text plus the local port number.
 */
package app.net;

public interface LocalEndpoint {
    String getLocalAddress();
    int getLocalPort();

}
