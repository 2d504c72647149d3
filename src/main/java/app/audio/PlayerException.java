/*
 * Checked exception for player failures that keeps no message or code.
 */
package app.audio;

public final class PlayerException extends Exception {

   /**
    * Default constructor
    */
   public PlayerException() {
   }

   private PlayerException(byte code) {
   }

}
