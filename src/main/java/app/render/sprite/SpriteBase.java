/*
 * Holds a sprite's position, size and visibility for subclasses that supply paint. Subclasses set
 * width and height. x and y are package-visible, so sprites in this package read them directly in
 * collision tests.
 */
package app.render.sprite;

import app.ui.CanvasDrawer;

public abstract class SpriteBase {
   protected int height;
   protected int width;
   int x;
   int y;
   private boolean visible = true;


   public abstract void paint(CanvasDrawer drawer);

   private void setVisible(boolean visible) {
      this.visible = visible;
   }

   private void setPosition(int x, int y) {
      this.x = x;
      this.y = y;
   }

   /**
    * Moves relative to the current position; for example, (5,5) moved by (-2,3) ends at (3,8).
    */
   private void movePosition(int dx, int dy) {
      this.x += dx;
      this.y += dy;
   }

   public final int getWidth() {
      return this.width;
   }

   public final int getHeight() {
      return this.height;
   }

   public final int getX() {
      return this.x;
   }

   public final int getY() {
      return this.y;
   }

   private boolean isVisible() {
      return this.visible;
   }

}
