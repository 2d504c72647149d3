/*
 * Wraps an Android TextView built with ResourceLoader's context and lets text be appended or
 * cleared; the size getters and static helpers all return 0 or null.
 */
package app.ui;

import android.widget.TextView;
import com.solsatra.android.wrapper.ResourceLoader;

public final class TextLabel extends ScreenBase {
   private TextView view;
   private String label;


   /**
    * Default constructor
    */
   public TextLabel() {
   }

   /**
    * Only this constructor creates the view; after the public no-argument constructor, appendText
    * and clearText would find view null.
    */
   private TextLabel(String text) {
      this.view = new TextView(ResourceLoader.getContext());
      this.view.setText(text);
   }

   private static void onInit() {
   }

   private static GameBase getOwner() {
      return null;
   }

   /**
    * Always returns 0, whatever was appended.
    */
   private int appendText(String text) {
      this.view.append(text);
      return 0;
   }

   private void clearText() {
      // Clears by setting empty text on the same view, so the view stays in place.
      this.view.setText("");
   }

   private static int getLineCount() {
      return 0;
   }

   @Override
   public final int getHeight() {
      return 0;
   }

   private static int getOffset() {
      return 0;
   }

   @Override
   public final int getWidth() {
      return 0;
   }

   private static void onShow2() {
   }

   private static void onHide2() {
   }

   private static void onRelease() {
   }

   private static int size() {
      return 0;
   }

}
