package com.solsatra.android.GAND.GloftASC3.S800x480;

/**
 * A waypoint of the level. Actor.Set makes one for each placement of type 46 and keeps it in its
 * waypoint table, where WayPoint_Get finds it by id.
 */
final class Point2 {
    // Position, 8.8 fixed point.
    int x;
    int y;
    int id;
    // Time to wait here, in milliseconds.
    int waitTime;
    // Speed of the move to the next waypoint, 8.8 fixed point.
    int speed;
    // Id of the next waypoint; -1 ends the path.
    int nextPointId = -1;

    Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
