/*
 * Plays scenes of the game through the shared Phone: a test starts a stage, clears the sea, plants
 * enemies, shots or items in the world's tables, paints frames and checks the state, score and
 * tables that result. Every test starts at the main menu's first page and must return there,
 * mostly through Phone.quit, because the next test runs on the same MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class PlayTest {
    static GameScreen w;
    static int[] ship;

    @BeforeClass
    public static void start() throws Exception {
        Phone.toMenu("XXXX");
        w = Phone.world;
        ship = w.playerState;
    }

    /**
     * A test that ends anywhere else makes the next test fail here.
     */
    @Before
    public void atMainMenu() {
        assertEquals(4, GameCanvas.state);
        assertEquals(0, w.menuPage);
    }

    @Test
    public void newGameTellsTheStoryThenPlaysStageOne() throws Exception {
        Phone.choose(0);
        assertEquals(3, GameCanvas.state);
        Phone.paintUntil(() -> w.screenState == 5, 30);
        int typed = 0;
        // The largest textIndex seen is kept, so a reset as the story ends does not lose the
        // count.
        while (w.screenState == 5) {
            Phone.frames(1);
            typed = Math.max(typed, w.textIndex);
            assertTrue(typed < 70);
        }
        assertEquals("the whole story", 69, typed);
        assertEquals(1, w.stage);
        Phone.paintUntil(() -> w.screenState == 4, 60);
        assertMapLoaded(1, 5);
        assertTrue(w.showLevelIntro);
        Phone.paintUntil(() -> !w.showLevelIntro, 60);
        // IDX_X is a world position, so it grows as the ship flies on with no key held.
        int x = ship[w.IDX_X];
        Phone.frames(5);
        assertTrue("the ship flies on", ship[w.IDX_X] > x);
        Phone.quit();
    }

    @Test
    public void arrowAndNumberKeysMoveTheShipToTheScreenEdges() throws Exception {
        Phone.playStage(1);
        Phone.clearSea();
        // Each row gives a key, an axis (0 for x, 1 for y) and the screen edge it should reach.
        int[][] moves = {{Phone.RIGHT, 0, 152}, {GameCanvas.KEY_NUM4, 0, 0}, {GameCanvas.KEY_NUM6, 0, 152},
            {Phone.LEFT, 0, 0}, {Phone.UP, 1, 56}, {GameCanvas.KEY_NUM8, 1, 168}, {GameCanvas.KEY_NUM2, 1, 56},
            {Phone.DOWN, 1, 168}};
        for (int[] move : moves) {
            Phone.hold(move[0], 60);
            // Screen x is world x plus scrollOffset and screen y is world y plus 56; for example,
            // IDX_X 300 with scrollOffset -148 gives 152, the right edge.
            int screen = move[1] == 0 ? ship[w.IDX_X] + Phone.number("scrollOffset") : ship[w.IDX_Y] + 56;
            assertTrue("key " + move[0] + " stops at " + move[2] + ", not " + screen, Math.abs(screen - move[2]) <= 4);
        }
        Phone.quit();
    }

    @Test
    public void autoFireMissileAndBomb() throws Exception {
        Phone.playStage(1);
        Phone.frames(10);
        assertTrue("auto-fire", shots(0) > 0);

        Phone.clearSea();
        Phone.press(GameCanvas.KEY_NUM0);
        Phone.press(GameCanvas.KEY_NUM0);
        assertEquals("one missile at a time", 1, shots(2));
        Phone.frames(10);
        assertEquals("the missile stops auto-fire", 0, shots(0));
        Phone.press(GameCanvas.KEY_NUM5);
        Phone.frames(5);
        assertTrue("5 starts it again", shots(0) > 0);

        // A type 3 bomb needs energy 40: energy 20 is refused, and firing at 40 spends all of it.
        ship[w.IDX_ENERGY] = 20;
        Phone.press(GameCanvas.KEY_STAR);
        assertEquals("no bomb below a full bar", 0, shots(3));
        ship[w.IDX_ENERGY] = 40;
        Phone.press(GameCanvas.KEY_STAR);
        assertEquals(1, shots(3));
        assertEquals(0, ship[w.IDX_ENERGY]);
        Phone.quit();
    }

    @Test
    public void bombHitSweepsTheVisibleEnemiesButNotTheBoss() throws Exception {
        Phone.playStage(1);
        Phone.clearSea();
        // All three enemies are in view; the boss flag is set by hand because Phone.enemy always
        // clears it.
        int[] hit = Phone.enemy(0, 11, 40, 70, 8);
        int[] other = Phone.enemy(1, 14, 60, 0, 8);
        int[] boss = Phone.enemy(2, 5, 130, 0, 100);
        boss[w.ENEMY_BOSS] = 1;
        // Puts an enemy shot in slot 25, which the bomb must clear.
        shoot(25, 120, 0);
        ship[w.IDX_ENERGY] = 40;
        Phone.press(GameCanvas.KEY_STAR);
        // Waits for other to reach state 2 or above; the boss must keep all 100 of its hit points.
        Phone.paintUntil(() -> other[w.ENEMY_STATE] >= 2, 30);
        assertTrue(hit[w.ENEMY_STATE] >= 2);
        assertEquals(100, boss[w.ENEMY_HP]);
        assertEquals("enemy shots are cleared", 0, w.bulletTable[25][w.BULLET_ACTIVE]);
        Phone.quit();
    }

    @Test
    public void enemiesDieScoreAndDropItems() throws Exception {
        Phone.playStage(1);
        Phone.clearSea();
        int score = ship[w.IDX_SCORE];
        int left = Phone.number("remainingEnemies");
        // An enemy with one hit point, 40 px ahead at ship y - 10; auto-fire kills it for 50
        // points.
        int[] unit = Phone.enemy(0, 14, 40, ship[w.IDX_Y] - 10, 1);
        Phone.paintUntil(() -> unit[w.ENEMY_STATE] == 3, 40);
        assertEquals(score + 50, ship[w.IDX_SCORE]);
        assertEquals(left - 1, Phone.number("remainingEnemies"));

        // Kinds 4 and 6 each leave an item in slot 0, which is cleared after each kind so the next
        // one can use it.
        for (int kind : new int[] {4, 6}) {
            int[] dropper = doomed(1, kind);
            Phone.paintUntil(() -> dropper[w.ENEMY_STATE] == 3, 20);
            assertEquals("kind " + kind + " drops an item", 1, w.itemTable[0][w.ITEM_ACTIVE]);
            w.itemTable[0][w.ITEM_ACTIVE] = 0;
        }

        // Item kinds: 0 heals, ending at the maximum of 40 from 30; 1 lowers the fire delay by one
        // but not below 1; 2 adds 100 points.
        ship[w.IDX_HEALTH] = 30;
        collect(0);
        assertEquals("health is capped", 40, ship[w.IDX_HEALTH]);
        ship[w.IDX_FIRE_DELAY] = 2;
        collect(1);
        assertEquals(1, ship[w.IDX_FIRE_DELAY]);
        collect(1);
        assertEquals("fire delay floor", 1, ship[w.IDX_FIRE_DELAY]);
        score = ship[w.IDX_SCORE];
        collect(2);
        assertEquals(score + 100, ship[w.IDX_SCORE]);
        Phone.quit();
    }

    @Test
    public void bossDestroyedClearsTheStageAndTheLastOneTheMission() throws Exception {
        Phone.playStage(1);
        // Taken before the stage ends, so the test can check later that stage 1's timer was
        // cancelled.
        Timer timer = (Timer) Phone.get(w, "timer");
        int boss = bossRow();
        Phone.clearSea();
        doomed(boss + 1, 14);
        doomed(boss + 2, 14);
        doomed(boss, 5)[w.ENEMY_BOSS] = 1;
        Phone.paintUntil(() -> w.screenState == 15, 200);
        int score = ship[w.IDX_SCORE];
        Phone.paintUntil(() -> w.screenState != 15, 30);
        assertEquals("the stats count the destroyed", 3, Phone.number("killCount"));
        assertEquals(2, w.stage);
        Phone.paintUntil(() -> w.screenState == 4, 60);
        assertMapLoaded(2, 7);
        assertEquals("the score carries into stage 2", score, ship[w.IDX_SCORE]);
        // Timer.schedule throws IllegalStateException on a cancelled timer, so the next line is
        // reached only if the timer still runs.
        try {
            timer.schedule(new TimerTask() { public void run() {} }, 0);
            throw new AssertionError("stage 1's timer still runs");
        } catch (IllegalStateException cancelled) {
        }
        Phone.paintUntil(() -> !w.showLevelIntro, 60);
        Phone.quit();

        // Stage 3's boss, kind 8, ends the mission at screenState 20, which leads back to the main
        // menu with the score ranked.
        Phone.playStage(3);
        boss = bossRow();
        Phone.clearSea();
        doomed(boss, 8)[w.ENEMY_BOSS] = 1;
        Phone.paintUntil(() -> w.screenState == 20, 300);
        score = ship[w.IDX_SCORE];
        Phone.paintUntil(() -> GameCanvas.state == 4, 40);
        assertEquals(0, w.menuPage);
        assertRanked("XXXX", score);
    }

    @Test
    public void theSeaScrollsOnForAsLongAsAFightLasts() throws Exception {
        Phone.playStage(1);
        Phone.clearSea();
        Phone.frames(6000);
        assertEquals("still in play", 4, w.screenState);
        Phone.quit();
    }

    @Test
    public void finalBossLaunchesDronesAfterTheMapEnemies() throws Exception {
        Phone.playStage(3);
        // Drones go into rows starting at enemyCount, the first row after the map's enemies.
        int count = Phone.number("enemyCount");
        int row = bossRow();
        Phone.clearSea();
        int[] boss = Phone.enemy(row, 8, 110, 64, 300);
        boss[w.ENEMY_BOSS] = 1;
        boss[w.ENEMY_VY] = 2;
        int[] drone = w.enemyTable[count];
        Phone.paintUntil(() -> drone[w.ENEMY_STATE] == 0, 45);
        assertEquals(9, drone[w.ENEMY_KIND]);
        int y = drone[w.ENEMY_Y];
        // Sleeps 5 ms before each frame, so wall-clock time passes along with the frames.
        for (int i = 0; i < 45; i++) {
            Thread.sleep(5);
            Phone.frames(1);
        }
        assertTrue("the drone flies", drone[w.ENEMY_Y] != y);
        // A second drone follows in the next row, while the third row stays unused.
        assertEquals(9, w.enemyTable[count + 1][w.ENEMY_KIND]);
        assertEquals(3, w.enemyTable[count + 2][w.ENEMY_STATE]);
        Phone.quit();
    }

    @Test
    public void lostShipEndsTheMissionAndContinueResumesItsStage() throws Exception {
        Phone.playStage(2);
        Phone.clearSea();
        ship[w.IDX_SCORE] = 1234;
        // The ship has one health point against the 2 that a type 1 shot takes, as nameGod1 shows.
        ship[w.IDX_HEALTH] = 1;
        // The shot sits 4 px right of and 4 px below the ship's position, so the 4x4 shot overlaps
        // the ship.
        shoot(20, 4, ship[w.IDX_Y] + 4);
        Phone.frames(1);
        assertEquals(2, ship[w.IDX_STATE]);
        // screenState 21 ends the mission and leads back to the main menu with the score ranked.
        Phone.paintUntil(() -> w.screenState == 21, 40);
        Phone.paintUntil(() -> GameCanvas.state == 4, 80);
        assertRanked("XXXX", 1234);
        assertEquals(2, w.lastStage);
        // Continue restarts lastStage 2 with health 40 and score 0.
        Phone.choose(1);
        Phone.paintUntil(() -> w.screenState == 4 && !w.showLevelIntro, 300);
        assertEquals(2, w.stage);
        assertEquals(40, ship[w.IDX_HEALTH]);
        assertEquals("a new score", 0, ship[w.IDX_SCORE]);
        Phone.quit();
    }

    @Test
    public void pauseMenuResumesHelpsAndReturnsToTheMainMenu() {
        w.lastStage = 3;
        Phone.choose(0);
        Phone.paintUntil(() -> w.screenState == 5, 30);
        Phone.press(Phone.LEFT_SOFT);
        assertEquals("the left soft key skips the story", 1, w.stage);
        Phone.paintUntil(() -> w.screenState == 4 && !w.showLevelIntro, 200);

        // In play the pause menu is GameCanvas state 4 with menuPage 1; the right soft key resumes
        // play in state 3.
        Phone.press(Phone.LEFT_SOFT);
        assertEquals(4, GameCanvas.state);
        assertEquals(1, w.menuPage);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(3, GameCanvas.state);

        Phone.press(Phone.LEFT_SOFT);
        // Pause item 2 opens help in state 5; the right soft key returns to the pause menu, whose
        // item 0 resumes play.
        Phone.choose(2);
        assertEquals(5, GameCanvas.state);
        Phone.press(Phone.RIGHT_SOFT);
        assertEquals(4, GameCanvas.state);
        Phone.choose(0);
        assertEquals(3, GameCanvas.state);

        Phone.quit();
        assertEquals(4, GameCanvas.state);
        assertEquals(0, w.menuPage);
        // The new game reset lastStage from 3 to 1, so continue resumes stage 1.
        Phone.choose(1);
        Phone.paintUntil(() -> w.screenState == 4, 100);
        assertEquals("继续游戏 resumes the stage left", 1, w.stage);
        Phone.paintUntil(() -> !w.showLevelIntro, 60);
        Phone.quit();
    }

    @Test
    public void nameGod1MakesEnemyShotsHarmless() throws Exception {
        // Only the name differs between the two runs: god1 keeps all 40 health, while another name
        // loses 2 to the same shot.
        int[] health = new int[2];
        String[] names = {"god1", "abcd"};
        for (int i = 0; i < 2; i++) {
            rename(names[i]);
            Phone.playStage(1);
            Phone.clearSea();
            shoot(20, 4, ship[w.IDX_Y] + 4);
            Phone.frames(1);
            health[i] = ship[w.IDX_HEALTH];
            Phone.quit();
        }
        assertEquals(40, health[0]);
        assertEquals(38, health[1]);
        rename("XXXX");
    }

    private void rename(String name) throws Exception {
        // showInfo brings the name form back, and settle lets the display finish switching before
        // the name goes in.
        Phone.midlet.showInfo();
        Phone.waitFor(() -> Phone.current() != Phone.canvas);
        Phone.settle();
        Phone.enterName(name);
    }

    private int shots(int type) {
        int n = 0;
        // Only slots 0 to 19 are counted; the enemy shots made by shoot use slots 20 and 25.
        for (int i = 0; i < 20; i++) {
            if (w.bulletTable[i][w.BULLET_ACTIVE] == 1 && w.bulletTable[i][w.BULLET_TYPE] == type) {
                n++;
            }
        }
        return n;
    }

    /** A still enemy shot of type 1 in a slot, at dx pixels right of the ship and at world y. */
    private void shoot(int slot, int dx, int y) {
        int[] shot = w.bulletTable[slot];
        shot[w.BULLET_ACTIVE] = 1;
        shot[w.BULLET_TYPE] = 1;
        shot[w.BULLET_X] = ship[w.IDX_X] + dx;
        shot[w.BULLET_Y] = y;
        shot[w.BULLET_W] = 4;
        shot[w.BULLET_H] = 4;
        shot[w.BULLET_DX] = 0;
        shot[w.BULLET_DY] = 0;
        shot[w.BULLET_OWNER] = 0;
    }

    private void collect(int kind) {
        int[] item = w.itemTable[0];
        // The item sits on the ship, so one frame must collect it and clear ITEM_ACTIVE.
        item[w.ITEM_X] = ship[w.IDX_X];
        item[w.ITEM_Y] = ship[w.IDX_Y];
        item[w.ITEM_KIND] = kind;
        item[w.ITEM_ACTIVE] = 1;
        Phone.frames(1);
        assertEquals(0, item[w.ITEM_ACTIVE]);
    }

    private int bossRow() {
        for (int i = 0; i < 60; i++) {
            // Finds the first boss row that is not yet in state 3, the state clearSea sets.
            if (w.enemyTable[i][w.ENEMY_BOSS] == 1 && w.enemyTable[i][w.ENEMY_STATE] != 3) {
                return i;
            }
        }
        throw new AssertionError("no boss");
    }

    /** An enemy away from the ship that a shot has just hit for its last point. */
    private int[] doomed(int row, int kind) {
        // The offset cycles with the row: row 0 is 60 px ahead, row 1 is 80, row 2 is 100, and row
        // 4 is 80 again.
        int[] e = Phone.enemy(row, kind, 60 + 20 * (row % 3), 0, 1);
        // One point of pending damage against one hit point, so the next frame kills the enemy.
        e[w.ENEMY_HIT] = 1;
        e[w.ENEMY_DAMAGE] = 1;
        return e;
    }

    /** enemyTable holds the stage's map in map order, its boss among them. */
    private void assertMapLoaded(int stage, int bossKind) throws Exception {
        // The file is read as 352 cells, and each nonzero cell becomes the next enemy row at x =
        // (cell % 88) * 32, so cell 90 gives x 64.
        InputStream in = getClass().getResourceAsStream("/xy" + stage + "5.dat");
        int row = 0;
        for (int cell = 0; cell < 352; cell++) {
            int code = in.read();
            if (code != 0) {
                int[] e = w.enemyTable[row++];
                assertEquals(cell % 88 * 32, e[w.ENEMY_X]);
                assertEquals(e[w.ENEMY_KIND] == bossKind, e[w.ENEMY_BOSS] == 1);
            }
        }
        assertEquals(row, Phone.number("enemyCount"));
        assertTrue(Phone.number("enemyCount") > 0);
        bossRow();
    }

    private void assertRanked(String name, int score) throws Exception {
        HighScores table = (HighScores) Phone.get(w, "rankTable");
        int[] scores = (int[]) Phone.get(table, "scores");
        String[] names = (String[]) Phone.get(table, "names");
        for (int i = 0; i < 5; i++) {
            if (scores[i] == score && name.equals(names[i])) {
                return;
            }
        }
        throw new AssertionError(score + " is not in the table");
    }
}
