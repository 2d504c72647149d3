/*
 * Sprite whose paint draws nothing; it adds only private static methods, each empty or returning
 * 0. Its position and size come from SpriteBase, and AnimatedSprite reads them for box collision
 * tests.
 */
package app.render.sprite;

import app.ui.CanvasDrawer;

public final class StaticSprite extends SpriteBase {

   @Override
   public final void paint(CanvasDrawer drawer) {
   }

   private static int getLayer() {
      return 0;
   }

   private static void onAttach() {
   }

   private static int getPriority() {
      return 0;
   }

   private static void onDetach() {
   }

   private static int getOpacity() {
      return 0;
   }

   private static void onFlip() {
   }

   private static int getBlend() {
      return 0;
   }

   private static int getDelay() {
      return 0;
   }

   private static int getMode() {
      return 0;
   }

   private static int getZOrder() {
      return 0;
   }

   private static void onResize() {
   }

}
