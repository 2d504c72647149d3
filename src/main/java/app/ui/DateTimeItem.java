/*
 * GameBase subclass with DATE and TIME bit flags, whose OR gives DATE_TIME = 3. Its helpers have
 * empty bodies or return null or 0.
 */
package app.ui;

import java.util.Date;

public final class DateTimeItem extends GameBase {
    private static int DATE = 0x1;
    private static int TIME = 0x2;
    private static int DATE_TIME = DATE | TIME;


    /**
     * Default constructor.
     */
    public DateTimeItem() {

    }

    private DateTimeItem(byte b) {

    }

    private static Date getDate() {
        return null;
    }

    private static void onTick2() {

    }

    private static int getOffset() {
        return 0;
    }

    private static void onSync() {
    }
}
