/*
 * Runs a fixed-rate frame loop and a screen state machine for the game. The constructor loads the
 * splash images, measures the font and starts a thread whose loop repaints about every 50 ms.
 * paint() draws whatever the static state selects and moves the timed splash screens forward by
 * itself. keyPressed and keyReleased set movement flags on the GameScreen and switch between menu,
 * help and ranking states. The left soft key sends menu choices through handleGameEvent, and
 * hideNotify drops a running game into the pause menu. The state and font metrics are static so
 * that other classes, such as the score table, can read them.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The static state code picks what paint() draws each frame, and the key handlers change it. The
 * splash screens run 11, 12, 1, then 7, the logo screen 2, loading 9 and 10, then menu 4. Game is
 * 3, help pages are 5 and 8, and page 6 is drawn by drawRankingPage.
 */
public class GameCanvas extends FullCanvas implements Runnable {
    /**
     * The run loop keeps going only while the thread running it is the one stored here, so setting
     * this to null or replacing it ends the loop after the current frame.
     */
    public Thread gameThread                     = null;
    public Thread runningThread                  = null;
    private CrazyShip_s60_cn midlet;
    private GameScreen      world;
    /**
     * Counts painted frames on the timed screens and is reset to 0 at each transition, so every
     * timed screen starts counting from zero.
     */
    private int             frameCounter         = 0;
    public static int       state;
    private String          copyrightText        = "@2004 Sample Games";
    private String          hintText             = "请按左软键";
    private String          loadingText          = "正在读取数据...";
    public static Font      font;
    public static int       charWidth;
    public static int       lineHeight;

    private Image           titleImage;
    private Image           logoImage;
    private Image           yidongImage;
    private Image           proxyImage;
    private int             offsetX;
    private int             offsetY;

    public GameCanvas(CrazyShip_s60_cn midlet) {
        super();
        this.midlet = midlet;
        world = new GameScreen();
        state = 11;
        try {
            // If one load throws, the images after it in this sequence are never loaded and their
            // fields stay null; the failure is only printed.
            yidongImage = Image.createImage("/yidong.png");
            proxyImage = Image.createImage("/proxy.png");
            titleImage = Image.createImage("/title.png");
            logoImage = Image.createImage("/logo.png");  
        }
        catch (Exception e) {
            System.out.println("start image load fail.");
        }
        font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
        // The width of one CJK glyph gives the width of a full-width character; lineHeight is the
        // row step for text and for help-page scrolling.
        charWidth = font.charWidth('我');
        lineHeight = font.getHeight();
        // These offsets centre a 176x208 layout on a larger screen, for example (240 - 176) / 2 =
        // 32 on a 240-pixel-wide display.
        offsetX = (this.getWidth() - 176)/2;
        offsetY = (this.getHeight() - 208)/2;
  


        // 开始动画线程

        startThread();
    }

    /**
     * Replacing gameThread makes any older loop exit, because its runningThread no longer matches.
     */
    public void startThread() {
        gameThread = new Thread(this);
        gameThread.start();
    }

    public void run() {
        runningThread = Thread.currentThread();
        try {
            while (runningThread == gameThread) {
                long start = System.currentTimeMillis();
                repaint();
                serviceRepaints();
                // The delay is the time spent painting, and the thread waits for the rest of the
                // 50 ms slot; a 20 ms paint waits 30 ms, which gives about 20 frames per second,
                // and a paint of 50 ms or more only yields.
                long delay = System.currentTimeMillis() - start;
                if (delay < 50) {
                    synchronized (this) {
                        wait(50 - delay);
                    }
                }
                else {
                    Thread.yield();
                }
            }
        }
        catch (InterruptedException e) {
        }
    }

    // 画面被隐藏时暂停游戏并打开菜单
    public void hideNotify() {
        // This only acts during play with screenState 4; menuPage 1 makes state 4 draw the pause
        // menu, and clearInputs stops held-key flags from carrying over when the game resumes.
        if (state == 3 && world.screenState == 4) {
            world.menuPage = 1;
            state = 4;
            world.clearInputs();
        }
    }

    public void paint(Graphics g) {
        switch (state) {
        // Each splash lasts 31 frames, because the counter must pass 30, which is about 1.5 s at
        // 50 ms per frame; the image is then dropped and gc is requested to free memory for the
        // next screen.
        case 11:
            g.setColor(0xffffff);
            g.fillRect(0, 0,176,208);
            // Images are centred in the 176x208 area, so a 100-pixel-wide image goes at x = (176 -
            // 100) / 2 = 38.
            g.drawImage(yidongImage,
                        (176 - yidongImage.getWidth())/2,
                        (208 - yidongImage.getHeight())/2,
                        Graphics.LEFT | Graphics.TOP);
            frameCounter++;
            if (frameCounter > 30) {
                frameCounter = 0;
                yidongImage = null;
                System.gc();
                state = 12;
            }
            break;
        case 12:
            g.setColor(0xffffff);
            g.fillRect(0, 0,176,208);
            g.drawImage(proxyImage,
                        (176 - proxyImage.getWidth())/2,
                        (208 - proxyImage.getHeight())/2,
                        Graphics.LEFT | Graphics.TOP);
            frameCounter++;
            if (frameCounter > 30) {
                frameCounter = 0;
                proxyImage = null;
                System.gc();
                state = 1;
            }
            break;
        case 1:
            g.setColor(0xffffff);
            g.fillRect(0, 0,176,208);    
            g.drawImage(titleImage,
                        (176 - titleImage.getWidth())/2,
                        (208 - titleImage.getHeight())/2,
                        Graphics.LEFT | Graphics.TOP);    

            frameCounter++;
            if (frameCounter > 30) {
                frameCounter = 0;
                titleImage = null;
                System.gc();
                state = 7;
            }
            break;
        case 7:
            // This runs for a single frame: it shows the midlet's info, clears the screen to black
            // and goes straight to the logo screen.
            midlet.showInfo();
            g.setColor(0);
            g.fillRect(0, 0, 176, 208);
            state = 2;
            break;
        case 2:
            g.setColor(0);
            g.fillRect(0, 0,176,208);
            g.drawImage(logoImage,
                        (176 - logoImage.getWidth())/2,
                        0,
                        Graphics.LEFT | Graphics.TOP);    

            g.setColor(0xffffff);
            g.setFont(font);
            g.drawString(copyrightText,
                         (176 - font.stringWidth(copyrightText))/2,
                         208 - lineHeight,
                         Graphics.LEFT | Graphics.TOP);
            g.setColor(0xff0000);
            // The hint blinks: it is drawn while the counter is 1 to 4 and hidden from 5 to 10,
            // and the counter resets to 0 once it passes 10, so it shows on 4 of every 11 frames.
            frameCounter++;
            if (frameCounter < 5) {
                g.drawString(hintText,
                             (176 - font.stringWidth(hintText))/2,
                             160,
                             Graphics.LEFT | Graphics.TOP);    
            }

            if (frameCounter > 10) {
                frameCounter = 0;
            }
            break;
        // Only the loading text band at y = 160 is drawn here, and the state moves to 10, so the
        // text is on screen before the blocking sprite load runs on the next frame.
        case 9:
            g.setColor(0);
            g.fillRect(0, 160, 176, lineHeight);
            g.setColor(0xff0000);
            g.setFont(font);
            g.drawString(loadingText,
                         (176 - font.stringWidth(loadingText))/2,
                         160,
                         Graphics.LEFT | Graphics.TOP);
            state = 10;
            break;
        case 10:
            // The logo is freed before the sprites load to make room in memory, and menuPage 0
            // opens the main menu instead of the pause menu.
            logoImage = null;
            System.gc();
            world.loadSprites();
            world.menuPage = 0;
            state = 4;
            break;
        case 4:
            if (world.menuPage == 0) {
                world.drawMainMenu(g);
            }
            else {
                world.drawPauseMenu(g);
            }
            break;
        case 6:
            world.drawRankingPage(g);
            break;
        case 5:
            world.drawTextPage(0, g);
            break;
        case 8:
            world.drawTextPage(1, g);
            break;
        case 3:
            world.paint(g);
            break;
        default:
        }
    }

    // 选择菜单按键事件
    public void handleGameEvent() {

        // 新游戏
        if (world.getMenuAction() == 0) {
            // Each branch asks getMenuAction again for the selected entry. Action 0 starts a new
            // game at stage 0, 1 continues, 8 opens the ranking, 2 and 3 open the two help pages,
            // 5 and 7 return to the game, 9 goes back to the title menu and 4 quits.
            state = 3;
            world.screenState = 0;
            world.stage = 0;
        }
        // 继续游戏
        else if (world.getMenuAction() == 1) {
            // Continuing resumes from the stage saved in lastStage when the player last returned
            // to the title, and resetLevel(1) rebuilds that level.
            world.stage = world.lastStage;
            world.resetLevel(1);
            world.screenState = 0;
            state = 3;
        }
        else if (world.getMenuAction() == 8) {
            state = 6;
        }
        else if (world.getMenuAction() == 2) {
            if (state == 4) {
                state = 5;
            }
        }
        else if (world.getMenuAction() == 3) {
            state = 8;
        }
        // 返回游戏
        else if (world.getMenuAction() == 5) {
            state = 3;
        }
        // 返回标题画面
        else if (world.getMenuAction() == 9) {
            // Saving the stage into lastStage here is what lets action 1 resume it later.
            world.stop();
            world.lastStage = world.stage;
            world.screenState = 0;
            world.menuPage = 0;
            state = 4;
        }
        else if (world.getMenuAction() != 6) {
            if  (world.getMenuAction() == 7) {
                state = 3;
            }
            // 退出游戏
            else if (world.getMenuAction() == 4) {
                // Clearing gameThread ends the frame loop before the midlet exits.
                gameThread = null;
                midlet.exit();
            }
        }
    }

    // 按键事件
    public void keyPressed(int keyCode) {
        // Digit keys and the Nokia FullCanvas raw codes set the same flags: -1 to -4 are the arrow
        // keys, -5 is the centre select key, and -6 and -7 are the left and right soft keys. Up
        // and down also move the menu cursor or scroll the help pages.
        switch (keyCode) {
        case KEY_NUM0:
            world.keyFire = true;
            break;
        case KEY_NUM2:
            world.keyUp = true;
            if (state == 4) {
                world.menuUp();
            }
            else if (state == 5) {
                // Scrolling up adds one lineHeight while helpY is below 20, so helpY can end up to
                // lineHeight - 1 past 20.
                if (world.helpY < 20) world.helpY += lineHeight;
            }
            else if (state == 8) {
                if (world.helpY < 20) world.helpY += lineHeight;
            }
            break;
        case KEY_NUM4:
            world.keyLeft = true;
            break;
        case KEY_NUM5:
            world.keyAutoFire = true;
            break;
        case KEY_NUM6:
            world.keyRight = true;
            break;
        case KEY_NUM8:
            world.keyDown = true;
            if (state == 4) {
                world.menuDown();
            }
            else if (state == 5) {
                // The lower limit depends on the page. With lineHeight 16, page 5 stops at -20 *
                // 16 + 208 = -112, and page 8 allows two more rows, down to -144.
                if (world.helpY > -20*lineHeight + 208) {
                    world.helpY -= lineHeight;
                }
            }
            else if (state == 8) {
                if (world.helpY > -22*lineHeight + 208) {
                    world.helpY -= lineHeight;
                }
            }
            break;
        case KEY_STAR:
            world.keyBomb = true;
            break;

        case -1:
            world.keyUp = true;
            if (state == 4) {
                world.menuUp();
            }
            else if (state == 5) {
                if (world.helpY < 20) world.helpY += lineHeight;
            }
            else if (state == 8) {
                if (world.helpY < 20) world.helpY += lineHeight;
            }
            break;
        case -2:
            world.keyDown = true;
            if (state == 4) {
                world.menuDown();
            }
            else if (state == 5) {
                if (world.helpY > -20*lineHeight + 208) {
                    world.helpY -= lineHeight;
                }
            }
            else if (state == 8) {
                if (world.helpY > -22*lineHeight + 208) {
                    world.helpY -= lineHeight;
                }
            }
            break;
        case -3:
            world.keyLeft = true;
            break;
        case -4:
            world.keyRight = true;
            break;
        case -5:
            world.keyAutoFire = true;
            break;
        case -6:
            // The left soft key leaves the logo screen to start loading, confirms a menu choice,
            // restarts the text and curtain at stage 1 when screenState is 5, or pauses normal
            // play when no level intro is showing.
            if (state == 2) {
                state = 9;
            }
            else if (state == 4) {
                handleGameEvent();
            }
            else {
                if (state == 3 && world.screenState == 5) {
                    world.textIndex = 0;
                    world.textX = 10;
                    world.textY = 16;
                    world.curtainHeight = 0;
                    world.curtainY = 208;
                    world.screenState = 0;
                    world.stage = 1;
                }
                else {
                    if (state == 3 && world.screenState == 4 && world.showLevelIntro == false) {
                        world.menuPage = 1;
                        state = 4;
                    }
                }
            }
            break;
        case -7:
            // The right soft key resumes from the pause menu, or goes back to the menu from the
            // ranking or help pages. Help also resets helpY to 20 so the next page opens at its
            // top; the checks run in sequence, but after one of them sets state 4 none of the
            // later ones match.
            if (world.menuPage == 1 && state == 4) {
                state = 3;
            }
            else {
                if (state == 6) {
                    state = 4;
                }
                if (state == 5) {
                    state = 4;
                    world.helpY = 20;
                }
                if (state == 8) {
                    state = 4;
                    world.helpY = 20;
                }
            }
            break;
        default:
        }
    }

    // 释放按键
    public void keyReleased(int keyCode) {
        // The soft keys are not handled here because they trigger one-off actions instead of held
        // flags.
        switch (keyCode) {
        case KEY_NUM0:
            world.keyFire = false;
            break;
        case KEY_NUM2:
            world.keyUp = false;
            break;
        case KEY_NUM4:
            world.keyLeft = false;
            break;
        case KEY_NUM5:
            world.keyAutoFire = false;
            break;
        case KEY_NUM6:
            world.keyRight = false;
            break;
        case KEY_NUM8:
            world.keyDown = false;
            break;
        case KEY_STAR:
            world.keyBomb = false;
            break;
        case -1:
            world.keyUp = false;
            break;
        case -2:
            world.keyDown = false;
            break;
        case -3:
            world.keyLeft = false;
            break;
        case -4:
            world.keyRight = false;
            break;
        case -5:
            world.keyAutoFire = false;
            break;
        default:
        }
    }
}
