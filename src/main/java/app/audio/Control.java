package app.audio;

/**
 * A control that a player hands out by its type name.
 */
public interface Control {
}
