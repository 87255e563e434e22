/*
 * Loads PNG sprite sheets and draws them for the game. Most draw methods show one frame of a
 * horizontal strip: they clip to a frame-sized rectangle at the target point and shift the sheet
 * left by frame × width, then reset the clip to the 176x208 area. The constructor loads only the
 * dialog, icon and back sheets. Gameplay and enemy sheets are loaded and released on demand
 * through setImagesLoaded and setEnemyLoaded, which set fields to null and call System.gc to free
 * memory. Sea and fade animation state is kept here, while bullet and enemy frame counters live in
 * the caller's int arrays. Every panel, background and title band is tiled from the 3x3 dialog
 * sheet through drawDialog.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameImages {
    /**
     * These fields stay null until loaded. MIDP's drawImage throws NullPointerException on a null
     * image, so each draw method needs its sheet loaded first.
     */
    private Image backImage,
            dialogImage,
            iconImage,
            numberImage,
            shipImage,
            bullet1Image,
            bullet2Image,
            rocketImage,
            fishBomb1Image,
            fishBomb2Image,
            bombImage,
            bombFog1Image,
            bombFog2Image,
            fog1Image,
            fog2Image,
            wave1Image,
            wave2Image,
            shadow1Image,
            shadow2Image;

    /**
     * enemyImages has 15 slots indexed by enemy kind. powerImages holds the power, weapon and
     * human items at indices 0 to 2.
     */
    private Image[] enemyImages, powerImages, seasideImages;

    public Image[] seaImages;
    /**
     * seaFrameTick counts drawSea calls, and seaFrame is the sea image currently shown (0 or 1).
     */
    private int seaFrameTick;
    private int seaFrame;
    /**
     * fadeTick counts fadeOut calls, and fadeStep counts the white fills done in the current fade.
     */
    private int fadeTick;
    private int fadeStep;

    public GameImages() {
        enemyImages = new Image[15];
        powerImages = new Image[3];
        seaImages = new Image[2];
        seasideImages = new Image[6];
        // A failed load here is swallowed silently and leaves that image null.
        try {
            if (dialogImage == null) {
                dialogImage = Image.createImage("/dialog.png");
            }
            if (iconImage == null) {
                iconImage = Image.createImage("/icon.png");
            }
            if (backImage == null) {
                backImage = Image.createImage("/back.png");
            }
        } catch (Exception exception) {
            
        }
    }

    /**
     * The back sheet holds two 9x9 frames side by side. Kind 0 shows the left frame, and any other
     * kind shows the right one.
     */
    public void drawBack(int kind, int x, int y, Graphics g) {
        int width = 9;
        int height = 9;
        g.setClip(x, y, width, height);
        if (kind == 0) {
            g.drawImage(backImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(backImage, x - width, y, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 176, 208);
    }

    public void drawIcon(int x, int y, Graphics g) {
        g.drawImage(iconImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * When true, this loads every gameplay sheet in order. The first failure jumps to the catch
     * and skips the remaining loads, which keep their previous value. For example, if sea2.png
     * fails, the power items through seaside6 are not loaded. When false, it drops every reference
     * and asks for garbage collection.
     */
    public void setImagesLoaded(boolean isLoaded) {
        if (isLoaded) {
            try {
                shipImage = Image.createImage("/ship.png");
                seaImages[0] = Image.createImage("/sea1.png");
                seaImages[1] = Image.createImage("/sea2.png");
                powerImages[0] = Image.createImage("/power.png");
                powerImages[1] = Image.createImage("/weapon.png");
                powerImages[2] = Image.createImage("/human.png");
                bullet1Image = Image.createImage("/bullet1.png");
                bullet2Image = Image.createImage("/bullet2.png");
                fishBomb1Image = Image.createImage("/fishbomb1.png");
                fishBomb2Image = Image.createImage("/fishbomb2.png");
                bombImage = Image.createImage("/bomb.png");
                rocketImage = Image.createImage("/rocket.png");
                bombFog1Image = Image.createImage("/bombfog1.png");
                bombFog2Image = Image.createImage("/bombfog2.png");
                fog1Image = Image.createImage("/fog1.png");
                fog2Image = Image.createImage("/fog2.png");
                wave1Image = Image.createImage("/wave1.png");
                wave2Image = Image.createImage("/wave2.png");
                shadow1Image = Image.createImage("/shadow1.png");
                shadow2Image = Image.createImage("/shadow2.png");
                numberImage = Image.createImage("/number.png");
                seasideImages[0] = Image.createImage("/seaside1.png");
                seasideImages[1] = Image.createImage("/seaside2.png");
                seasideImages[2] = Image.createImage("/seaside3.png");
                seasideImages[3] = Image.createImage("/seaside4.png");
                seasideImages[4] = Image.createImage("/seaside5.png");
                seasideImages[5] = Image.createImage("/seaside6.png");
            } catch (Exception exception) {
                System.out.println("Can't read Ship image.");
            }
        } else {
            shipImage = null;
            seaImages[0] = null;
            seaImages[1] = null;
            powerImages[0] = null;
            powerImages[1] = null;
            powerImages[2] = null;
            bullet1Image = null;
            bullet2Image = null;
            fishBomb1Image = null;
            fishBomb2Image = null;
            rocketImage = null;
            bombImage = null;
            bombFog1Image = null;
            bombFog2Image = null;
            fog1Image = null;
            fog2Image = null;
            wave1Image = null;
            wave2Image = null;
            shadow1Image = null;
            shadow2Image = null;
            numberImage = null;
            seasideImages[0] = null;
            seasideImages[1] = null;
            seasideImages[2] = null;
            seasideImages[3] = null;
            seasideImages[4] = null;
            seasideImages[5] = null;
            System.gc();
        }
    }

    /**
     * The file name comes from the kind, so kind 9 loads "/enemy9.png". Unloading nulls only that
     * slot, leaving the other enemy sheets in memory.
     */
    public void setEnemyLoaded(int kind, boolean isEnemyLoaded) {
        if (isEnemyLoaded) {
            try {
                enemyImages[kind] =
                        Image.createImage("/enemy" + String.valueOf(kind) + ".png");
            } catch (Exception exception) {
                System.out.println("Cann't load enemy image.");
            }
        } else {
            enemyImages[kind] = null;
            System.gc();
        }
    }

    public void drawShip(int x, int y, Graphics g) {
        g.drawImage(shipImage, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * The kind selects the sheet: 0 bullet1, 1 bullet2, 2 rocket, 3 fishbomb1, 4 fishbomb2, and
     * any other value the bomb. The whole image is drawn without clipping.
     */
    public void drawBullet(int kind, int x, int y, Graphics g) {
        if (kind == 0) {
            g.drawImage(bullet1Image, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 1) {
            g.drawImage(bullet2Image, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 3) {
            g.drawImage(fishBomb1Image, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 4) {
            g.drawImage(fishBomb2Image, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 2) {
            g.drawImage(rocketImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else {
            g.drawImage(bombImage, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Two 6x6 frames. Column 9 of the bullet row is its frame counter; it advances after each
     * draw and alternates 0, 1.
     */
    public void drawBullet2Animated(int x, int y, int[][] bulletData, int index,
                                    Graphics g) {
        int width = 6;
        int height = 6;
        g.setClip(x, y, width, height);
        // With counter 1, the sheet is shifted 6 px left, so the second frame falls inside the
        // clip.
        g.drawImage(bullet2Image, x - bulletData[index][9] * width, y,
                    Graphics.TOP | Graphics.LEFT);
        // The counter advances after drawing, so successive calls alternate frames. The caller's
        // row must have at least 10 columns.
        bulletData[index][9]++;
        if (bulletData[index][9] > 1) {
            bulletData[index][9] = 0;
        }
        g.setClip(0, 0, 176, 208);
    }

    public void drawEnemy(int kind, int x, int y, Graphics g) {
        g.drawImage(enemyImages[kind], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Two 24x20 frames from enemy image 9 are used. Column 6 of the enemy row is the frame
     * counter, which toggles 0, 1 after each draw, so the row needs at least 7 columns.
     */
    public void drawDroneAnimated(int x, int y, int[][] enemyData, int index,
                                  Graphics g) {
        int width = 24;
        int height = 20;
        g.setClip(x, y, width, height);
        g.drawImage(enemyImages[9], x - enemyData[index][6] * width, y,
                    Graphics.TOP | Graphics.LEFT);
        enemyData[index][6]++;
        if (enemyData[index][6] > 1) {
            enemyData[index][6] = 0;
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Same as drawDroneAnimated but two 32x32 frames from enemy image 12, sharing column 6 as
     * the counter.
     */
    public void drawTurretAnimated(int x, int y, int[][] enemyData, int index,
                                   Graphics g) {
        int width = 32;
        int height = 32;
        g.setClip(x, y, width, height);
        g.drawImage(enemyImages[12], x - enemyData[index][6] * width, y,
                    Graphics.TOP | Graphics.LEFT);
        enemyData[index][6]++;
        if (enemyData[index][6] > 1) {
            enemyData[index][6] = 0;
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Each sea frame is held for three calls. The tick goes 1, 2, then 3, which exceeds 2, so it
     * resets to 0 and the frame advances. Frame 0 therefore shows on calls 1 to 3 and frame 1 on
     * calls 4 to 6.
     */
    public void drawSea(int x, int y, Graphics g) {
        g.drawImage(seaImages[seaFrame], x, y, Graphics.TOP | Graphics.LEFT);
        seaFrameTick++;
        if (seaFrameTick > 2) {
            seaFrameTick = 0;
            seaFrame++;
        }
        // This wraps the frame from 2 back to 0, so only seaImages[0] and [1] are used.
        if (seaFrame > 1) {
            seaFrame = 0;
        }
    }

    public void drawSeaside(int kind, int x, int y, Graphics g) {
        g.drawImage(seasideImages[kind], x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawPowerItem(int kind, int x, int y, Graphics g) {
        g.drawImage(powerImages[kind], x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Every second call fills the area with white and counts a step. The sixth call makes the
     * third fill, so it returns true and resets fadeStep, and the next fade starts from zero.
     * Every other call returns false, so the caller repeats until it gets true.
     */
    public boolean fadeOut(Graphics g) {
        fadeTick++;
        if (fadeTick > 1) {
            g.setColor(0xFFFFFF);
            g.fillRect(0, 0, 176, 208);
            fadeStep++;
            fadeTick = 0;
        }
        if (fadeStep > 2) {
            fadeStep = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * frame << 4 is frame * 16, the offset of that frame; frame 2 shifts the sheet 32 px left.
     */
    public void drawBombFog1(int frame, int x, int y, Graphics g) {
        int width = 16;
        int height = 16;
        g.setClip(x, y, width, height);
        g.drawImage(bombFog1Image, x - (frame << 4), y,
                    Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    public void drawBombFog2(int frame, int x, int y, Graphics g) {
        int width = 16;
        int height = 16;
        g.setClip(x, y, width, height);
        // This uses the same 16x16 frame layout as drawBombFog1, applied to the second fog sheet.
        g.drawImage(bombFog2Image, x - (frame << 4), y,
                    Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * frame << 3 is frame * 8 for these 8x8 frames.
     */
    public void drawFog1(int frame, int x, int y, Graphics g) {
        int width = 8;
        int height = 8;
        g.setClip(x, y, width, height);
        g.drawImage(fog1Image, x - (frame << 3), y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * The 12x12 frames are offset by multiplication because 12 is not a power of two, so no shift
     * applies.
     */
    public void drawFog2(int frame, int x, int y, Graphics g) {
        int width = 12;
        int height = 12;
        g.setClip(x, y, width, height);
        g.drawImage(fog2Image, x - frame * width, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    public void drawWave1(int frame, int x, int y, Graphics g) {
        int width = 16;
        int height = 16;
        g.setClip(x, y, width, height);
        g.drawImage(wave1Image, x - (frame << 4), y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    /**
     * Frames are 16 px wide but only 9 px tall, so the clip cuts off rows below 9.
     */
    public void drawWave2(int frame, int x, int y, Graphics g) {
        int width = 16;
        int height = 9;
        g.setClip(x, y, width, height);
        g.drawImage(wave2Image, x - (frame << 4), y, Graphics.TOP | Graphics.LEFT);
        g.setClip(0, 0, 176, 208);
    }

    public void drawShadow1(int x, int y, Graphics g) {
        g.drawImage(shadow1Image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    public void drawShadow2(int x, int y, Graphics g) {
        g.drawImage(shadow2Image, x, y, Graphics.TOP | Graphics.LEFT);
    }

    // Draws the number as five digits from the digit strip image.
    public void drawNumber(int x, int y, int number, Graphics g) {
        int width = 6;
        int height = 7;
        int[] n = new int[5];
        int i;

        // Only the last five digits are kept, and leading zeros are drawn. For example, 1234 gives
        // 0,1,2,3,4, and 123456 is shown as 23456.
        n[0] = (number % 100000) / 10000;
        n[1] = (number % 10000) / 1000;
        n[2] = (number % 1000) / 100;
        n[3] = (number % 100) / 10;
        n[4] = (number % 10);
        for (i = 0; i < 5; i++) {
            g.setClip(x, y, width, height);
            // The strip holds 6-px-wide digit glyphs in order, so digit d sits d×6 px from the
            // left edge of the sheet.
            g.drawImage(numberImage, x - width * n[i], y, Graphics.TOP |
                        Graphics.LEFT);

            g.setClip(0, 0, 176, 208);
            // Each step advances 5 px, one less than the glyph width, so neighbouring digits
            // overlap by one column.
            x += width - 1;
        }
    }

    // Draws one 16x16 tile of the 3x3 dialog frame sheet; kind selects the tile.
    public void drawDialog(int kind, int x, int y, Graphics g) {
        int width = 16;
        int height = 16;
        g.setClip(x, y, width, height);
        // The kind is row × 3 + column of the 3x3 sheet. For example, kind 5 is row 1, column 2,
        // so the sheet shifts 32 px left and 16 px up. Judging by how the panels use it, 0, 2, 6
        // and 8 are corners, 1 and 7 the top and bottom edges, 3 and 5 the sides, and 4 the fill.
        // A kind outside 0 to 8 draws nothing.
        if (kind == 0) {
            g.drawImage(dialogImage, x, y, Graphics.TOP | Graphics.LEFT);
        } else if (kind == 1) {
            g.drawImage(dialogImage, x - width, y,
                        Graphics.TOP | Graphics.LEFT);
        } else if (kind == 2) {
            g.drawImage(dialogImage, x - (width << 1), y,
                        Graphics.TOP | Graphics.LEFT);
        } else if (kind == 3) {
            g.drawImage(dialogImage, x, y - height,
                        Graphics.TOP | Graphics.LEFT);
        } else if (kind == 4) {
            g.drawImage(dialogImage, x - width, y - height,
                        Graphics.TOP | Graphics.LEFT);
        } else if (kind == 5) {
            g.drawImage(dialogImage, x - (width << 1), y - height,
                        Graphics.TOP | Graphics.LEFT);
        } else if (kind == 6) {
            g.drawImage(dialogImage, x, y - (height << 1),
                        Graphics.TOP | Graphics.LEFT);
        } else if (kind == 7) {
            g.drawImage(dialogImage, x - width, y - (height << 1),
                        Graphics.TOP | Graphics.LEFT);
        } else if (kind == 8) {
            g.drawImage(dialogImage, x - (width << 1), y - (height << 1),
                        Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(0, 0, 176, 208);
    }

    /**
     * This greys the whole 176x208 area, then frames the rectangle exactly as drawPanel does.
     */
    public void drawGreyPanel(int x, int y, int width, int height, Graphics g) {
        int i, j;

        g.setColor(0x808080);
        g.fillRect(0, 0, 176, 208);
        // The fill covers width/16 + 1 columns, which rounds up past x+width. For example, width
        // 40 gives tiles at x, x+16 and x+32. The right edge tiles at x+40 are drawn afterwards
        // and cover the overlap, so the fill must come before the border.
        for (j = 0; j <= height / 16; j++) {
            for (i = 0; i <= width / 16; i++) {
                drawDialog(4, x + i * 16, y + j * 16, g);
            }
        }
        for (i = 0; i <= width / 16; i++) {
            drawDialog(1, x + i * 16, y - 16, g);
            drawDialog(7, x + i * 16, y + height, g);
        }
        for (j = 0; j <= height / 16; j++) {
            drawDialog(3, x - 16, y + j * 16, g);
            drawDialog(5, x + width, y + j * 16, g);
        }
        drawDialog(0, x - 16, y - 16, g);
        drawDialog(2, x + width, y - 16, g);
        drawDialog(6, x - 16, y + height, g);
        drawDialog(8, x + width, y + height, g);
    }

    /**
     * The fill spans 9 columns and 11 rows from (16,16), ending at 160 and 192. It meets the 16-px
     * border exactly, so the tiles fill the 176x208 area with no overlap.
     */
    public void drawBackground(Graphics g) {
        int i, j;
        int width = 9 * 16;
        int height = 11 * 16;

        g.setColor(0x000000);
        g.fillRect(0, 0, 176, 208);
        for (j = 0; j < height / 16; j++) {
            for (i = 0; i < width / 16; i++) {
                drawDialog(4, 16 + i * 16, 16 + j * 16, g);
            }
        }
        for (i = 0; i < width / 16; i++) {
            drawDialog(1, 16 + i * 16, 0, g);
            drawDialog(7, 16 + i * 16, 208 - 16, g);
        }
        for (j = 0; j < height / 16; j++) {
            drawDialog(3, 0, 16 + j * 16, g);
            drawDialog(5, 176 - 16, 16 + j * 16, g);
        }
        drawDialog(0, 0, 0, g);
        drawDialog(2, 176 - 16, 0, g);
        drawDialog(6, 0, 208 - 16, g);
        drawDialog(8, 176 - 16, 208 - 16, g);
    }

    /**
     * The text is centred using GameCanvas.font and lineHeight, so both must be set before this is
     * called.
     */
    public void drawTitle(String title, Graphics g) {
        int x = (176 - GameCanvas.font.stringWidth(title)) / 2;
        int y = (208 - GameCanvas.lineHeight) / 2;
        int i;

        for (i = 0; i <= 11; i++) {
            drawDialog(1, i * 16, y - 16, g);
            drawDialog(7, i * 16, y + GameCanvas.lineHeight, g);
        }
        // Twelve tiles cover 192 px across the 176-px width. The fill rows at y and y+4 cover a
        // text line up to 20 px tall.
        for (i = 0; i <= 11; i++) {
            drawDialog(4, i * 16, y, g);
            drawDialog(4, i * 16, y + 4, g);
        }

        // The text is drawn last so it sits on top of the tiled band.
        g.setColor(0xFFFFFF);
        g.setFont(GameCanvas.font);
        g.drawString(title, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Unlike drawGreyPanel, this leaves what lies outside the frame untouched. The 16-px border is
     * drawn outside the x, y, width, height rectangle on every side.
     */
    public void drawPanel(int x, int y, int width, int height, Graphics g) {
        int i, j;

        for (j = 0; j <= height / 16; j++) {
            for (i = 0; i <= width / 16; i++) {
                drawDialog(4, x + i * 16, y + j * 16, g);
            }
        }
        for (i = 0; i <= width / 16; i++) {
            drawDialog(1, x + i * 16, y - 16, g);
            drawDialog(7, x + i * 16, y + height, g);
        }
        for (j = 0; j <= height / 16; j++) {
            drawDialog(3, x - 16, y + j * 16, g);
            drawDialog(5, x + width, y + j * 16, g);
        }
        drawDialog(0, x - 16, y - 16, g);
        drawDialog(2, x + width, y - 16, g);
        drawDialog(6, x - 16, y + height, g);
        drawDialog(8, x + width, y + height, g);
    }
}
