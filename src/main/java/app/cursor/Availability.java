/*
 * Single query an implementer answers to report whether it is available.
 */
package app.cursor;

public interface Availability {

    boolean isAvailable();
    
}
