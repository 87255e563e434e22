/*
 * Follows the MIDlet from launch: three 31-frame splash screens in states 12, 1 and 7, then the
 * name form in state 2, then the logo, which waits for the left soft key and passes through state
 * 10 to the main menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;

import org.junit.Test;

public class StartTest {
    @Test
    public void splashScreensNameFormLogoThenMainMenu() throws Exception {
        Phone.launch();
        // The canvas's own loop may already have run some of the first splash's 31 frames.
        assertTrue(Phone.paintUntil(() -> GameCanvas.state == 12, 31) <= 31);
        assertEquals(31, Phone.paintUntil(() -> GameCanvas.state == 1, 40));
        assertEquals(31, Phone.paintUntil(() -> GameCanvas.state == 7, 40));
        Phone.frames(1);
        assertEquals(2, GameCanvas.state);
        Phone.waitFor(() -> Phone.current() instanceof Form);

        Phone.enterName("ab12");
        // The name is kept in GameScreen.playerName, and the canvas is shown again once the form
        // is done.
        assertEquals("ab12", GameScreen.playerName);
        assertSame(Phone.canvas, Phone.current());

        Phone.frames(100);
        assertEquals("the logo waits for the left soft key", 2, GameCanvas.state);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(10, GameCanvas.state);
        Phone.frames(1);
        assertEquals(4, GameCanvas.state);
        assertEquals(0, Phone.world.menuPage);
        assertSame(Phone.canvas, Phone.current());
    }
}
