/*
 * Picks the main menu's sixth item and waits until the emulator's current MIDlet is its Launcher
 * again.
 */
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.launcher.Launcher;

public class ExitTest {
    @Test
    public void exitDestroysTheMidlet() throws Exception {
        Phone.toMenu("XXXX");
        Phone.choose(5);
        assertNull(Phone.canvas.gameThread);
        Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof Launcher);
    }
}
