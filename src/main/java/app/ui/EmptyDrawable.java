/*
 * A GameBase subclass with no behavior of its own: onExit does nothing and getStatus always
 * returns 0. Its private static helpers only return null or zero or have empty bodies, and both
 * constructors are empty.
 */
package app.ui;

public final class EmptyDrawable extends GameBase
{
    private static int counter = 0;
    private static int CONST_ONE = 1;
    private static int CONST_TWO = 2;
    private static int CONST_THREE = 3;
    private static int CONST_256 = 256;
    private static int CONST_512 = 512;
    
    public EmptyDrawable() { }
    private EmptyDrawable(byte ignored) { }

    @Override
    public final void onExit()
    {
    }

    @Override
    public final int getStatus()
    {
        return 0;
    }
    
    private static BitmapHolder getNullBitmap() { return null; }
    
    private static void resetState() {
    }
    
    private static void clearState() {
    }
    
    private static int getZero() {
    	return 0;
    }
    
    private static String getEmptyString() {
    	return null;
    }
    
}
