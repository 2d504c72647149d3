/*
 * ScreenBase subclass whose listener and item methods do nothing; its real work is showing short
 * messages through a single Android Toast shared by all instances. The Toast is created on first
 * use and only re-texted after that, so a new message replaces the one on screen instead of
 * queuing another toast.
 */
package app.ui;

import com.solsatra.android.wrapper.ResourceLoader;

import android.content.Context;
import android.widget.Toast;

public final class ToastNotifier extends ScreenBase {
    
    private static MenuItem touchPad;
    private static Toast toast;
    private static int state = -2;
    
    @Override
    public final void setListener(Listener listener) {}
    
    @Override
    public final void addItem(MenuItem item) {}
    
    @Override
    public final void removeItem(MenuItem item) {}
    
    public ToastNotifier() {}
    
    private ToastNotifier(String str) {
        
        Context ctx = ResourceLoader.getContext();
        
        if (toast == null) {
            
            // The first message creates the toast at the short duration, using the context from
            // ResourceLoader.
            toast = Toast.makeText(ctx, str, Toast.LENGTH_SHORT);
            
        } else {
            
            toast.setText(str);
        }
        toast.show();
        
    }
    
    private static Theme getHandler() {return null;}
    private static int getFlags() {return 0;}
    private static void clearQueue() {}
    private static void resetState() {}
    
    
    
    
    private static String getString() {
        return null;
    }
    
    
    private static BitmapHolder getCallback() {
        return null;
    }
    
    private static void dismiss() {}
    private static void release() {}
    private static StateIndicator getListener() {return null;}
    
    private static int getTimeout() {
        return toast.getDuration();
    }
    
    private static void setTimeout(int timeout) {
        // A negative timeout cancels the shown toast instead of setting a duration; this method
        // and getTimeout need the toast to exist already.
        if (timeout < 0) {
            toast.cancel();
        } else {
            toast.setDuration( timeout );
        }
    }
    
    
    
}
