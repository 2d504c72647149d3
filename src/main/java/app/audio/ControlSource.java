/*
 * Lets callers fetch one control by its type string, or all controls.
 */
package app.audio;

public interface ControlSource {
   Control getControl(String type);

   Control[] getControls();
}
