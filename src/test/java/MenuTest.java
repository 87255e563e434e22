/*
 * Checks the main menu's cursor limits and its ranking, help and about pages on one shared MIDlet,
 * so each test must end in state 4, the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.toMenu("XXXX");
    }

    @Test
    public void cursorMovesAndStopsAtBothEnds() throws Exception {
        Phone.cursorTo(0);
        Phone.press(Phone.DOWN);
        assertEquals(1, Phone.number("menuIndex"));
        // Eight presses past either end of the six items must leave the cursor clamped at 5, and
        // then at 0.
        for (int i = 0; i < 8; i++) {
            Phone.press(Phone.DOWN);
        }
        assertEquals(5, Phone.number("menuIndex"));
        Phone.press(Phone.UP);
        assertEquals(4, Phone.number("menuIndex"));
        for (int i = 0; i < 8; i++) {
            Phone.press(Phone.UP);
        }
        assertEquals(0, Phone.number("menuIndex"));
        assertEquals(4, GameCanvas.state);
    }

    @Test
    public void rankingPageAndBack() {
        Phone.choose(2);
        assertEquals(6, GameCanvas.state);
        Phone.frames(1);
        // Reads back the frame just painted, looking for a red pixel in the title band and a white
        // one among the rows.
        assertTrue("the red title", Phone.drawn(0xFF0000, 0, 7, 176, GameCanvas.lineHeight));
        assertTrue("the white rows", Phone.drawn(0xFFFFFF, 0, 30, 176, 100));
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, GameCanvas.state);
    }

    @Test
    public void helpAndAboutScrollWithinTheirBounds() {
        scrollsWithin(3, 5, 20);
        scrollsWithin(4, 8, 22);
    }

    /**
     * Visits the page twice; the first visit scrolls to the bound and back, so the second proves
     * that the offset starts at 20 again.
     */
    private void scrollsWithin(int item, int state, int lines) {
        int line = GameCanvas.lineHeight;
        for (int visit = 0; visit < 2; visit++) {
            Phone.choose(item);
            assertEquals(state, GameCanvas.state);
            assertEquals("each visit starts at the top", 20, Phone.world.helpY);
            Phone.press(Phone.UP);
            assertEquals(20, Phone.world.helpY);
            int steps = 0;
            while (20 - steps * line > 208 - lines * line) {
                Phone.press(Phone.DOWN);
                steps++;
                assertEquals(20 - steps * line, Phone.world.helpY);
            }
            Phone.press(Phone.DOWN);
            assertEquals("no further than the page's bound", 20 - steps * line, Phone.world.helpY);
            if (visit == 0) {
                for (int i = 0; i <= steps; i++) {
                    Phone.press(Phone.UP);
                }
                assertEquals(20, Phone.world.helpY);
            }
            Phone.press(Phone.RIGHT_SOFT);
            assertEquals(4, GameCanvas.state);
        }
    }
}
