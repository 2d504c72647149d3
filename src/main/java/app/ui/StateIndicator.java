/*
 * GameBase subclass whose lifecycle overrides for enter, exit, show, hide, tick and reset all do
 * nothing, while its static helpers return 0 or false.
 */
package app.ui;

public final class StateIndicator extends GameBase {
   /**
    * Starts at -1, outside the 0..3 range of the STATE constants.
    */
   private static int stateCode = -1;
   private static int STATE_UNKNOWN;
   private static int STATE_IDLE = 1;
   private static int STATE_ACTIVE = 2;
   private static int STATE_DONE = 3;


   @Override
   public final void onEnter() {
   }

   @Override
   public final void onExit() {
   }

   @Override
   public final void onShow() {
   }

   @Override
   public final void onHide() {
   }

   @Override
   public final void onTick() {
   }

   @Override
   public final void onReset() {
   }

   private static int getMaxValue() {
      return 0;
   }

   private static int getValue() {
      return 0;
   }

   private static boolean isInteractive() {
      return false;
   }

   private static void onTick3() {
   }

   private static void onReset3() {
   }

}
