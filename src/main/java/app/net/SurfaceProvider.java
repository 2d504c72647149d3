/*
 * Contract for a single accessor returning a MediaPlayerApi through getSurface.
 */
package app.net;

import com.solsatra.android.GAND.GloftASC3.S800x480.MediaPlayerApi;

public interface SurfaceProvider {
    MediaPlayerApi getSurface();
    
}
