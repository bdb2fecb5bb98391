package z;

import org.junit.jupiter.api.Test;

/** Job 14: life at 0 ends the game: the cemetery and "Game over", then the main menu on 5. */
class GameOverTest {

    @Test
    void lastLifeLostShowsGameOverThenMainMenu() {
        Phone.startToMainMenu();
        SniperMIDlet.store("sniperOps", "0#5#0");
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(16);
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(13);
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(6);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForPlay();
        Phone.waitFor("the game over", 60000, () -> Phone.engine() != null && Phone.engine().isGameOver());
        Phone.waitForMenu(17);
        Phone.waitForText("Game over");
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(0);
    }
}
