/*
 * Exposes an integer position plus three flag constants: none 0, set 1, unset -1.
 */
package app.cursor;

public interface Seekable {

    int FLAG_NONE       = 0;
    int FLAG_SET        = 1;
    int FLAG_UNSET      = -1;
    
    int getPosition();
    
}
