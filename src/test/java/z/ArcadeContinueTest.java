package z;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 3: with a save, Continue briefs and starts the saved stage with the saved life. */
class ArcadeContinueTest {

    @Test
    void continueStartsTheSavedStageWithTheSavedLife() {
        Phone.startToMainMenu();
        SniperMIDlet.store("sniperOps", "2#75#0");
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(16);
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(13);
        Phone.waitForText("Continue game");
        Phone.press(Phone.FIRE);
        Phone.waitForMenu(6);
        Phone.press(Phone.LEFT_SOFT);
        Phone.waitForPlay();
        Phone.waitForText("Mission 3");
        assertEquals(75, Phone.engine().getPlayerLife());
        Phone.waitForText("75");
    }
}
