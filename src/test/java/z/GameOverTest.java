package z;

import org.junit.jupiter.api.Test;

/** Life at 0 ends the game: the cemetery and "Game over", then the main menu on 5. */
class GameOverTest {

    @Test
    void lastLifeLostShowsGameOverThenMainMenu() {
        Phone.startToMainMenu();
        Phone.continueSavedGame("0#5#0");
        Phone.waitFor("the game over", 60000, () -> Phone.engine() != null && Phone.engine().isGameOver());
        Phone.waitForMenu(17);
        Phone.waitForText("Game over");
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(0);
    }
}
