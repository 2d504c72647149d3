package com.solsatra.android.GAND.GloftASC3.S800x480;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimPlayerTest {
    private static void frames(AnimPlayer player, int count) {
        for (int i = 0; i < count; i++) {
            player.Update(GameUtil.FRAME_MS);
        }
    }

    @Test
    public void framesLastTheirStepsAndPlaysRepeatUntilTheLastEnds() throws Exception {
        SpriteData sprite = new SpriteData();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("sprites/200.spr")) {
            sprite.load(in.readAllBytes());
        }
        // Each animation of the hero's placeholder: three frames of two, one and two steps.
        AnimPlayer player = new AnimPlayer(sprite, 0, 0);
        player.SetAnim(5, 2);
        frames(player, 3);
        assertEquals(1, player.curFrame);
        frames(player, 7);
        assertEquals(2, player.curFrame);
        assertFalse(player.IsAnimOver());
        frames(player, 1);
        assertTrue(player.IsAnimOver());
        frames(player, 3);
        assertEquals(2, player.curFrame);

        // Asking again for what plays keeps its place; an endless one never ends.
        player.SetAnim(6, -1);
        frames(player, 3);
        player.SetAnim(6, -1);
        assertEquals(1, player.curFrame);
        frames(player, 100);
        assertFalse(player.IsAnimOver());

        // No animation (-1): no frame shows, and it is over.
        player.SetAnim(-1, -1);
        assertEquals(-1, player.GetAnimFrame());
        assertTrue(player.IsAnimOver());
    }
}
