package z;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Job 12: after the substage (here skipped with * # 0 #) the camera travels to the next spot. It
 * rests on the last frame of the travel, a step short of the path's end point.
 */
class SubstageTest {

    @Test
    void skippedSubstageMovesTheCameraOn() {
        GameEngine game = Phone.playStageOne(102);
        SniperGunCamera camera = game.getCamera();
        Phone.press(Phone.STAR, Phone.POUND, '0', Phone.POUND);
        Phone.waitForText("Level 1 complete");
        Phone.waitFor("the camera to travel", () -> !camera.weReachFinalPosition());
        Phone.waitFor("the next spot", () -> camera.weReachFinalPosition());
        assertEquals(1, game.substage);
        assertEquals(GameEngine.ENEMY_TO_KILL[0][1], game.terroristNumber);
        float[] at = camera.getPosition();
        assertEquals(44.613f, at[0], 4);
        assertEquals(-105.991f, at[2], 4);
    }
}
