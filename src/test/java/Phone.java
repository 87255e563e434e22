/*
 * Drives the game's MIDlet from test code: launch starts the emulator once and keeps static
 * handles on the MIDlet, its canvas, its world and an offscreen image that the other helpers use.
 * Game time moves only when a helper paints a frame.
 */
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The real MIDlet in MicroEmulator's headless launcher, started once in each test JVM. The
 * canvas's own paint loop is stopped, so the tests paint its frames and press its keys.
 */
public class Phone {
    /**
     * Key codes as the canvas receives them; the number keys come from GameCanvas's KEY_
     * constants.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, LEFT_SOFT = -6, RIGHT_SOFT = -7;

    static CrazyShip_s60_cn midlet;
    static GameCanvas canvas;
    static GameScreen world;
    static Image screen;
    static Graphics g;

    static void launch() throws Exception {
        // Later calls reuse the one MIDlet, so all tests in a JVM share its state and its record
        // stores.
        if (midlet != null) {
            return;
        }
        // Uses in-memory record stores and the system class loader, so the MIDlet's classes are
        // the same ones this code casts to.
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "CrazyShip_s60_cn"});
        midlet = (CrazyShip_s60_cn) MIDletBridge.getCurrentMIDlet();
        waitFor(() -> current() instanceof GameCanvas);
        canvas = (GameCanvas) current();
        // Clearing gameThread ends the canvas's own loop, and the join waits up to a second for
        // it, so only the tests paint.
        canvas.gameThread = null;
        canvas.runningThread.join(1000);
        world = (GameScreen) get(canvas, "world");
        screen = Image.createImage(176, 208);
        g = screen.getGraphics();
    }

    /** Starts the MIDlet and goes through the splash screens, the name form and the logo to the main menu. */
    static void toMenu(String name) throws Exception {
        launch();
        // The splash screens advance by painted frames, and state 2 shows the name form.
        paintUntil(() -> GameCanvas.state == 2, 200);
        enterName(name);
        press(LEFT_SOFT);
        // The left soft key leaves the logo for state 10, which gives way to the main menu, state
        // 4.
        paintUntil(() -> GameCanvas.state == 4, 5);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms, at most 100 times, which is about five seconds; the final check
        // asserts, so a timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Types the name into the form and fires its start command, as the form's own button does. */
    static void enterName(String name) throws Exception {
        ((TextField) get(midlet, "nameField")).setString(name);
        midlet.commandAction((Command) get(midlet, "startCommand"), (Displayable) get(midlet, "infoForm"));
        waitFor(() -> current() == canvas);
        settle();
    }

    /**
     * Waits until the emulator's display thread has run what it has queued, such as the paint that
     * follows a change of screen, so that it does not paint a frame in the middle of a test.
     */
    static void settle() throws InterruptedException {
        final boolean[] done = {false};
        // callSerially runs after whatever the display thread already has queued, so done turns
        // true only once that work is through.
        Display.getDisplay(midlet).callSerially(() -> done[0] = true);
        waitFor(() -> done[0]);
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            canvas.paint(g);
        }
    }

    /** Paints frames until the condition holds, at most max of them; returns how many it took. */
    static int paintUntil(BooleanSupplier condition, int max) {
        int n = 0;
        while (!condition.getAsBoolean()) {
            // Asserts before each paint, so at most max frames are painted; 0 is returned, with no
            // frame painted, when the condition already holds.
            assertTrue("still waiting after " + max + " frames", n < max);
            canvas.paint(g);
            n++;
        }
        return n;
    }

    /** Holds a key down for some frames, as a player does. */
    static void hold(int key, int n) {
        canvas.keyPressed(key);
        frames(n);
        canvas.keyReleased(key);
    }

    static void press(int key) {
        hold(key, 1);
    }

    /** Moves the cursor of the menu on screen to item index and picks it. */
    static void choose(int index) {
        cursorTo(index);
        press(LEFT_SOFT);
    }

    static void cursorTo(int index) {
        // Six UP presses reach index 0 from anywhere; no frame is painted between presses, so the
        // cursor must move on the key event itself.
        for (int i = 0; i < 6; i++) {
            canvas.keyPressed(UP);
            canvas.keyReleased(UP);
        }
        for (int i = 0; i < index; i++) {
            canvas.keyPressed(DOWN);
            canvas.keyReleased(DOWN);
        }
    }

    /** From the main menu, 继续游戏 into the given stage, through loading and its title to play. */
    static void playStage(int stage) {
        world.lastStage = stage;
        choose(1);
        // Waits through loading and the stage title until play, screenState 4, runs without the
        // intro.
        paintUntil(() -> world.screenState == 4 && !world.showLevelIntro, 300);
    }

    /** From play, the pause menu's 回主菜单. */
    static void quit() {
        // In play the left soft key opens the pause menu, whose item 1 goes back to the main menu.
        press(LEFT_SOFT);
        choose(1);
    }

    /** Removes every enemy, map and drone rows alike, and every shot, leaving an empty sea. */
    static void clearSea() {
        for (int i = 0; i < 60; i++) {
            world.enemyTable[i][world.ENEMY_STATE] = 3;
        }
        for (int i = 0; i < 40; i++) {
            world.bulletTable[i][world.BULLET_ACTIVE] = 0;
        }
    }

    /** Puts a live enemy of a kind into a row, at dx pixels right of the ship and at world y. */
    static int[] enemy(int row, int kind, int dx, int y, int hp) {
        int[] e = world.enemyTable[row];
        e[world.ENEMY_X] = world.playerState[world.IDX_X] + dx;
        e[world.ENEMY_Y] = y;
        // Kinds 0 to 2 are 24x16, 10 to 13 are 32x32 and all others are 48x30; for example, kind
        // 11 gives 32x32.
        e[world.ENEMY_W] = kind < 3 ? 24 : kind >= 10 && kind <= 13 ? 32 : 48;
        e[world.ENEMY_H] = kind < 3 ? 16 : kind >= 10 && kind <= 13 ? 32 : 30;
        e[world.ENEMY_STATE] = kind == 4 ? 0 : 1;
        e[world.ENEMY_KIND] = kind;
        e[world.ENEMY_HP] = hp;
        e[world.ENEMY_MAXHP] = hp;
        // Cleared so that the row carries no boss flag or pending hit from before; callers set
        // these afterwards.
        e[world.ENEMY_BOSS] = 0;
        e[world.ENEMY_HIT] = 0;
        e[world.ENEMY_TIMER] = 0;
        e[world.ENEMY_VISIBLE] = 1;
        return e;
    }

    /** Whether the last frame has a pixel of this colour inside the rectangle. */
    static boolean drawn(int rgb, int x, int y, int width, int height) {
        int[] pixels = new int[width * height];
        screen.getRGB(pixels, 0, width, x, y, width, height);
        for (int i = 0; i < pixels.length; i++) {
            if ((pixels[i] & 0xFFFFFF) == rgb) {
                return true;
            }
        }
        return false;
    }

    static Object get(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the owner's own class, not in its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static int number(String name) throws Exception {
        return ((Integer) get(world, name)).intValue();
    }
}
