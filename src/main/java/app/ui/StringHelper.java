/*
 * Final class with a public constructor and two private helpers that do nothing.
 */
package app.ui;

public final class StringHelper {

    public StringHelper() {
    }

    private static void flushBuffers() {
    }

    private static String getString() {
        return null;
    }
}
