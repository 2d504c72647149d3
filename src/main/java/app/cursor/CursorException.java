package app.cursor;

public final class CursorException extends ExceptionBase {

    /**
     * Creates an instance of the class
     */
    public CursorException() {
        // Every instance passes code 0 to ExceptionBase, whatever the caller supplies.
        super((byte) 0);
    }

    /**
     * Creates an instance of the class; the code is ignored.
     */
    private CursorException(byte errorCode) {
        super((byte) 0);
    }

}
