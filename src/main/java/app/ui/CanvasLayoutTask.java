/*
 * Runnable that DisplayManager.setCanvas posts to the UI thread to put the current canvas view on
 * screen. Each run first detaches that view from any parent. Only the first run, gated by the
 * shared DisplayManager.firstLayout flag, measures the screen, wraps the view in a screen-sized
 * FrameLayout and installs it as the activity's content view. The owner reference supplies that
 * activity.
 */
package app.ui;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solsatra.android.wrapper.DeviceConfig;
import com.solsatra.android.wrapper.DisplayInfo;
import com.solsatra.android.wrapper.ResourceLoader;
import com.solsatra.android.wrapper.WrapperConfig;

import java.lang.reflect.Method;

final class CanvasLayoutTask implements Runnable {
    // owning display manager
    private DisplayManager owner;

    // regular constructor
    CanvasLayoutTask(DisplayManager parent) {
        owner = parent;
    }

    @Override
    public final void run() {
        // The view is removed only when it has a parent that really lists it as a child, so it can
        // then be added to a new frame without Android's already-has-a-parent error.
        if (((ViewGroup) DisplayManager.currentCanvas.getView().getParent() != null) && (((ViewGroup) DisplayManager.currentCanvas.getView().getParent()).indexOfChild(DisplayManager.currentCanvas.getView()) >= 0)) {
            // detach the view from its previous parent
            ((ViewGroup) DisplayManager.currentCanvas.getView().getParent()).removeView(DisplayManager.currentCanvas.getView());
        }


        if (DisplayManager.firstLayout) {

            // The flag is cleared before the layout is built, so every later run skips this block
            // and does only the detach above.
            DisplayManager.firstLayout = false;


            FrameLayout frame = new FrameLayout(ResourceLoader.getActivity());
            WindowManager wm = (WindowManager) ResourceLoader.getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int screenW = display.getWidth();
            int screenH = display.getHeight();

            // Either fixed-size setting replaces the measured display size with the configured
            // DisplayInfo size.
            if(DeviceConfig.fixedSize || DeviceConfig.fixedSizeLegacy){
                screenW = DisplayInfo.screenWidth;
                screenH = DisplayInfo.screenHeight;
            }

            // getRealSize is called reflectively. If the lookup or call fails, the size above
            // stays.
            if(WrapperConfig.useRealScreenSize) 
            {	           
                Point realSize = new Point();   
                try {
                    Method getRealSize = Class.forName("android.view.Display").getDeclaredMethod("getRealSize", Point.class);
                    if(!getRealSize.isAccessible()){
                        getRealSize.setAccessible(true);
                    }
                    getRealSize.invoke(display, realSize);
                    screenW = realSize.x;
                    screenH = realSize.y;

                } catch (Exception e){	
                }
            } 

            // The sides are swapped when they disagree with the configured orientation: under
            // portrait, a measured 1280x720 becomes 720x1280.
            if ((WrapperConfig.orientation.compareTo("sensorLandscape") == 0 && screenW < screenH) || (WrapperConfig.orientation.compareTo("portrait") == 0 && screenW > screenH)) {
                int temp = screenW;
                screenW = screenH;
                screenH = temp;
            }

            FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenW, screenH);
            frame.addView(DisplayManager.currentCanvas.getView(), flp);
            owner.activity.setContentView(frame);
            // Recording the canvas on the activity keeps it matched with
            // DisplayManager.currentCanvas.
            owner.activity.activeCanvas = DisplayManager.currentCanvas;	
        }
    }
}
