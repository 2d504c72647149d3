/*
 * Declares five static Theme slots and a protected constructor; isLoaded always returns false.
 */
package app.ui;

public final class Theme {

    private static Theme sAccent;
    private static Theme sDark;
    private static Theme sDefault;
    private static Theme sHighlight;
    private static Theme sLight;

    protected Theme() {
    }

    private static boolean isLoaded() {
        return false;
    }
}
