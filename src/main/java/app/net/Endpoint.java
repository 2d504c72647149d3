/*
 * Contract for anything that reports a local address and port.
 */
package app.net;

public interface Endpoint {
    String getLocalAddress();
    int getLocalPort();
    
}
