package app.cursor;

/**
 * A record store failed: it is missing, or a record is.
 */
public class ExceptionBase extends Exception {

    /**
     * The code byte is not kept.
     */
    public ExceptionBase(byte code) {
    }

}
