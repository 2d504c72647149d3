/*
 * Abstract GameView subclass whose render draws nothing; its static helpers are empty or return 0
 * or null.
 */
package app.render.sprite;

import app.ui.CanvasDrawer;
import app.ui.GameView;

public abstract class ImageSprite extends GameView {
   private static int FLAG_A = 2;
   private static int FLAG_B = 64;
   private static int FLAG_C = 4;
   private static int FLAG_D = 32;
   private static int FLAG_E = 256;
   private static int FLAG_F = 512;
   private static int FLAG_G = 1024;
   private static int FLAG_H = 2048;
   private static int FLAG_I = 4096;
   private boolean looping;


   /**
    * The only constructor is private and ignores flag, so only classes nested inside this one can
    * extend it.
    */
   private ImageSprite(boolean flag) {
   }

   @Override
   public final void render(CanvasDrawer drawer) {
   }

   private static CanvasDrawer getDefaultFrame() {
      return null;
   }

   private static void onReset(){
   }

   private static int getIndex(){
      return 0;
   }

   private static void onTick(){
   }


}
