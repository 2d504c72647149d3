/*
 * Has only private static methods, each empty or returning 0 or null, so no code outside this
 * class can call them.
 */
package app.render.sprite;

public final class SpriteHelper {

   private static int getSize() {
      return 0;
   }

   private static void reset() {
   }

   private static void clear() {
   }

   private static SpriteBase getSprite() {
      return null;
   }

   private static void update() {
   }

   private static void refresh() {
   }

   private static void release() {
   }

}
