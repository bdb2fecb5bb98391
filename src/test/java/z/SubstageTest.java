package z;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.microedition.m3g.Transform;

import org.junit.jupiter.api.Test;

/**
 * After the substage (here skipped with * # 0 #) the camera travels to the next spot. It
 * rests on the last frame of the travel, a step short of the path's end point. Before that, with
 * two free entries and one terrorist still wanted, the second terrorist drawn is refused and the
 * spawn slot taken for it goes back, so the slots in use stay those of the live objects.
 */
class SubstageTest {

    @Test
    void skippedSubstageMovesTheCameraOn() {
        GameEngine game = Phone.playStageOne(102);
        Phone.waitFor("the opening message to go", () -> game.getMessageToRender() == null);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("the pause", () -> ((SniperCanvas) Phone.current()).getActualCanvasMode() == SniperCanvas._Canvas_InPause_);
        // Paused, the game thread leaves the pool alone while the test fills it.
        Phone.target(0).kill();
        Phone.target(1).kill();
        game.murders = game.terroristNumber - 2;
        Phone.seed(1);
        game.removeCorpses();
        game.removeCorpses();
        game.addShootableObjectToScene();
        int slots = 0;
        for (boolean used : (boolean[]) Phone.field(game, "inUse")) {
            slots += used ? 1 : 0;
        }
        int alive = (Phone.target(0).isAlive() ? 1 : 0) + (Phone.target(1).isAlive() ? 1 : 0);
        assertEquals(1, alive, "one terrorist spawned, the next refused");
        assertEquals(alive, slots);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitFor("play again", () -> ((SniperCanvas) Phone.current()).getActualCanvasMode() == SniperCanvas._Canvas_Playing_);

        SniperGunCamera camera = game.getCamera();
        Phone.press(Phone.STAR, Phone.POUND, '0', Phone.POUND);
        Phone.waitForText("Level 1 complete");
        Phone.waitFor("the camera to travel", () -> !camera.weReachFinalPosition());
        Phone.waitFor("the next spot", () -> camera.weReachFinalPosition());
        assertEquals(1, game.substage);
        assertEquals(GameEngine.ENEMY_TO_KILL[0][1], game.terroristNumber);
        // Read into a Transform of its own: getPosition shares its scratch matrix with the game thread.
        Transform pose = new Transform();
        camera.getCameraGroup().getCompositeTransform(pose);
        float[] at = new float[16];
        pose.get(at);
        assertEquals(44.613f, at[3], 4);
        assertEquals(-105.991f, at[11], 4);
    }
}
