/*
 * Draws one frame of a sprite sheet, an image cut into equal cells, and steps through a sequence
 * of frame indices. The constructors and setImage check that the image divides evenly by the frame
 * size, then fill the sequence with 0..n-1. setFrameSequence can replace that sequence with any
 * order of valid indices. currentFrame indexes the sequence, not the sheet, and nextFrame and
 * previousFrame wrap it at both ends. paint turns the chosen frame into a source cell and hands it
 * to the CanvasDrawer with the transform and the position. The collision tests compare bounding
 * boxes only.
 */
package app.render.sprite;

import app.ui.BitmapHolder;
import app.ui.CanvasDrawer;

public final class AnimatedSprite extends SpriteBase {
   private static int FRAME_ZERO;
   private static int FRAME_FIVE = 5;
   private static int FRAME_THREE = 3;
   private static int FRAME_SIX = 6;
   private static int FRAME_TWO = 2;
   private static int FRAME_SEVEN = 7;
   private static int FRAME_ONE = 1;
   private static int FRAME_FOUR = 4;
   private BitmapHolder image;
   /**
    * Position within frameSequence, not a sheet frame number; setFrame keeps it below the sequence
    * length.
    */
   private int currentFrame;
   /**
    * Passed unchanged to drawBitmapRegion; CanvasDrawer defines what it means.
    */
   private int transform;
   /**
    * Sheet frame numbers in playing order, each between 0 and computeFrameCount() - 1.
    */
   private int[] frameSequence;

   /**
    * Shares the other sprite's image and frame size but starts with a fresh 0..n-1 sequence, frame
    * 0, transform 0 and position (0,0).
    */
   private AnimatedSprite(AnimatedSprite other) {
      this(other.image, other.getWidth(), other.getHeight());
   }

   /**
    * Set frame data
    * @param frames frame sequence
    */
   private void setFrameSequence(int[] frames)
   {
      // Every entry is checked before anything is copied, so a rejected sequence leaves the old
      // one in place; for example, a 3x2 sheet accepts only 0..5.
      if (frames.length == 0) {
         throw new IllegalArgumentException();
      } else {
         for(int i = 0; i < frames.length; ++i) {
            if(frames[i] < 0 || frames[i] >= this.computeFrameCount()) {
               throw new ArrayIndexOutOfBoundsException("Invalid frame number " + frames[i]);
            }
         }

         // The copy keeps later changes to the caller's array from altering playback; currentFrame
         // is left as is and must stay below the new length before the next paint.
         this.frameSequence = new int[frames.length];
         System.arraycopy(frames, 0, this.frameSequence, 0, frames.length);
      }
   }

   /**
    * Uses the whole image as a single frame, so the sequence is just {0}.
    */
   private AnimatedSprite(BitmapHolder image) {
      this(image, image.getWidth(), image.getHeight());
   }

   private AnimatedSprite(BitmapHolder image, int frameWidth, int frameHeight)
   {
      // The frame size must be positive and divide the image exactly. For example, a 96x64 image
      // with 32x32 frames gives 3 columns, 2 rows, 6 frames and the sequence 0..5.
      if(image == null) {
         throw new NullPointerException();
      } else {
         this.image = image;
         if(frameWidth > 0 && frameHeight > 0) {
            if(image.getWidth() % frameWidth != 0) {
               throw new IllegalArgumentException("Image width " + image.getWidth() + " must be multiple of " + frameWidth);
            } else if(image.getHeight() % frameHeight != 0) {
               throw new IllegalArgumentException("Image height " + image.getHeight() + " must be multiple of " + frameHeight);
            } else {
               // width and height must be set before computeFrameCount, which divides by them.
               this.width = frameWidth;
               this.height = frameHeight;
               int frameCount = this.computeFrameCount();
               this.frameSequence = new int[frameCount];

               for(int i = 0; i < this.frameSequence.length; ++i) {
                  this.frameSequence[i] = i;
               }

            }
         } else {
            throw new IllegalArgumentException("invalid width or height (" + frameWidth + "," + frameHeight + ")");
         }
      }
   }

   private static void onEnter() {
   }

   /**
    * Repeats the constructor's checks and resets the sequence to 0..n-1, but leaves currentFrame,
    * which must be below the new count before painting.
    */
   private void setImage(BitmapHolder image, int frameWidth, int frameHeight) {
      if(image == null) {
         throw new NullPointerException();
      } else {
         this.image = image;
         if(frameWidth > 0 && frameHeight > 0) {
            if(image.getWidth() % frameWidth != 0) {
               throw new IllegalArgumentException("Image width " + image.getWidth() + " must be multiple of " + frameWidth);
            } else if(image.getHeight() % frameHeight != 0) {
               throw new IllegalArgumentException("Image height " + image.getHeight() + " must be multiple of " + frameHeight);
            } else {
               this.width = frameWidth;
               this.height = frameHeight;
               int frameCount = this.computeFrameCount();
               this.frameSequence = new int[frameCount];

               for(int i = 0; i < this.frameSequence.length; ++i) {
                  this.frameSequence[i] = i;
               }

            }
         } else {
            throw new IllegalArgumentException("invalid width or height (" + frameWidth + "," + frameHeight + ")");
         }
      }
   }

   private static void onExit() {
   }

   /**
    * Check collision
    * @return true, if there is collision
    */
   private boolean collidesWithSprite(AnimatedSprite other, boolean precise)
   {
      // Axis-aligned box test with inclusive edges, so boxes that only touch count as colliding.
      // For example, x 0 width 10 against x 10 gives 10 <= 10, which is true. precise does not
      // change the result.
      return this.x <= other.x + other.getWidth() && this.y <= other.y + other.getHeight() && other.x <= this.x + this.getWidth() && other.y <= this.y + this.getHeight();
   }

   /**
    * Check collision
    * @return true, if there is collision
    */
   private boolean collidesWithStatic(StaticSprite other, boolean precise) {
      // Same inclusive box test, against the StaticSprite's position and size.
      return this.x <= other.x + other.getWidth() && this.y <= other.y + other.getHeight() && other.x <= this.x + this.getWidth() && other.y <= this.y + this.getHeight();
   }

   /**
    * Check collision with an image placed at the given position
    * @return true, if there is collision
    */
   private boolean collidesWithImage(BitmapHolder other, int otherX, int otherY, boolean precise)
   {
      // The other box is the image's full size placed at otherX, otherY.
      return this.x <= other.getWidth() + otherX && this.y <= other.getHeight() + otherY && otherX <= this.x + this.getWidth() && otherY <= this.y + this.getHeight();
   }

   private static int getTotalFrames(){
      return 0;
   }

   @Override
   public final void paint(CanvasDrawer drawer) {
      // columns is the number of frames in one sheet row.
      int columns = this.image.getWidth() / this.getWidth();
      int imageHeight = this.image.getHeight();
      int frameHeight = this.getHeight();
      int frame = this.frameSequence[this.currentFrame];
      int column;
      int srcX;
      // First-row frames use the frame number as the column and row 0.
      if(frame < columns) {
         srcX = frame * this.getWidth();
         int srcY = 0;
         int drawWidth = this.getWidth();
         int drawHeight = this.getHeight();
         int trans = this.transform;
         int destX = this.x;
         int destY = this.y;
         drawer.drawBitmapRegion(this.image, srcX, srcY, drawWidth, drawHeight, trans, destX, destY, 0);
      } else {
         // Frames past the first row are located from frame + 1
         column = (frame + 1) % columns;
         // A zero here means the frame is the last cell of its row. For example, with 3 columns,
         // frame 5 gives (5+1)%3 = 0, so x = 2*width and y = (6/3-1)*height = height.
         if(column == 0) {
            srcX = this.getWidth();
            int lastColumnX = (columns - 1) * srcX;
            int srcY = ((frame + 1) / columns - 1) * this.getHeight();
            int drawWidth = this.getWidth();
            int drawHeight = this.getHeight();
            int trans = this.transform;
            int destX = this.x;
            int destY = this.y;
            drawer.drawBitmapRegion(this.image, lastColumnX, srcY, drawWidth, drawHeight, trans, destX, destY, 0);
         } else {
            BitmapHolder source = this.image;
            // Otherwise the cell is column-1 in row (frame+1)/columns. For example, with 3
            // columns, frame 4 gives column 2, so x = width and y = 5/3*height = height, which
            // matches frame%columns and frame/columns.
            srcX = this.getWidth() * (column - 1);
            int srcY = (frame + 1) / columns * frameHeight;
            int drawWidth = this.getWidth();
            int drawHeight = this.getHeight();
            int trans = this.transform;
            int destX = this.x;
            int destY = this.y;
            drawer.drawBitmapRegion(source, srcX, srcY, drawWidth, drawHeight, trans, destX, destY, 0);
         }
      }
   }

   private static void onReset() {
   }

   private static int getMinFrame() {
      return 0;
   }

   private int getFrame() {
      return this.currentFrame;
   }

   /**
    * The bound is the sequence length, not the sheet's frame count.
    */
   private void setFrame(int frame) {
      if(frame >= 0 && frame < this.frameSequence.length) {
         this.currentFrame = frame;
      } else {
         throw new IndexOutOfBoundsException("Invalid frame " + frame);
      }
   }

   /**
    * Columns times rows; the exact division relies on the size checks made when the image was set.
    */
   private int computeFrameCount() {
      return this.image.getWidth() / this.getWidth() * (this.image.getHeight() / this.getHeight());
   }

   private int getSequenceLength() {
      return this.frameSequence.length;
   }

   /**
    * Wraps from the last sequence position back to 0.
    */
   private void nextFrame() {
      ++this.currentFrame;
      if(this.currentFrame >= this.frameSequence.length) {
         this.currentFrame = 0;
      }

   }

   /**
    * Wraps from 0 to the last sequence position.
    */
   private void previousFrame() {
      --this.currentFrame;
      if(this.currentFrame < 0) {
         this.currentFrame = this.frameSequence.length - 1;
      }

   }

   private void setTransform(int transform) {
      this.transform = transform;
   }
}
