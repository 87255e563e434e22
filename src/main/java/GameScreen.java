/*
 * Runs a horizontally scrolling shooter screen on the MIDP lcdui API. The canvas calls paint once
 * per frame, and the screenState switch picks curtain transitions, the loading title, level
 * loading, play, stage statistics, the story crawl, or the win and loss screens. Every game object
 * lives in a fixed int table (player, enemies, bullets, items, sparks) addressed by the public
 * column constants, and each update method draws and moves its object in the same pass. A Timer
 * task started after each level load runs every 25 ms on its own thread, flags enemies as on or
 * off screen and refills energy, and paint acts on those flags. Positions are world values:
 * drawing adds scrollOffset to x and GROUND_Y to y.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

public class GameScreen {

   // 玩家状态常量定义
   public int[] playerState = new int[20];
   /**
    * A world x; the ship is drawn at IDX_X + scrollOffset, and drawPlayer adds scrollSpeed every
    * frame so the ship keeps pace with the camera.
    */
   public int IDX_X = 0;         // 角色X
   public int IDX_Y = 1;           // 角色Y
   /**
    * processInput stores 10 for left, 11 for right, 12 for up and 13 for down, and drawPlayer
    * moves the ship by matching these codes.
    */
   public int IDX_DIR = 2;             // 角色方向
   /**
    * drawPlayer's states: 0 idle, 1 moving, 2 dying, 3 dead once the death smoke ends, 4 sailing
    * off after a boss kill. paint skips input in state 4.
    */
   public int IDX_STATE = 3;           // 角色状态
   /**
    * Damage waiting for the next drawPlayer pass, copied from hitDamage by drawEnemyBullets
    * together with IDX_HIT.
    */
   public int IDX_DAMAGE = 4;          // 角色敌人碰撞伤害
   /**
    * Pixels per step for arrow moves: 4 from resetLevel, and 0 once a boss dies so the frozen
    * scene stays still.
    */
   public int IDX_SPEED = 5;           // 角色移动速度
   public int IDX_ANIM = 6;
   public int IDX_SCORE = 7;           // 得分
   /**
    * Ranges 0..40. A bomb needs exactly 40 and empties it, and the blue HUD bar is as wide as this
    * value in pixels.
    */
   public int IDX_ENERGY = 8;      // 角色能量
   /**
    * Set to 1 by an enemy shot; drawPlayer applies IDX_DAMAGE and clears it on its next call.
    */
   public int IDX_HIT = 9;             // 角色被击中标志
   public int IDX_TIMER = 10;          // 角色计时器
   /**
    * Starts at 40, is the red HUD bar width in pixels, and health pickups cap it at 40.
    */
   public int IDX_HEALTH = 11;         // 角色生命值
   /**
    * When nonzero, enemy shots take no health. Ramming an enemy body still kills, because those
    * paths set health to 0 directly.
    */
   public int IDX_GOD = 12;            // 无敌
   /**
    * 1 after a missile launch. Any player shot leaving the screen or hitting an enemy resets it to
    * 0, which allows the next missile.
    */
   public int IDX_MISSILE = 13;        // 飞弹是否已发射
   public int IDX_SLOT14 = 14;
   public int IDX_SLOT15 = 15;         
   /**
    * Counts frames toward the next automatic main shot.
    */
   public int IDX_FIRE_TIMER = 16; // 角色开火时间
   /**
    * A shot fires when the timer exceeds this, so a delay of 4 gives one shot every 5 frames and
    * the minimum of 1 gives one every 2.
    */
   public int IDX_FIRE_DELAY = 17; // 角色开火间隔
   /**
    * 1 at each level start; item kind 1 raises it by one to at most 4.
    */
   public int IDX_BOMBS = 18;          // 角色导弹数量
   /**
    * Pacing counter that only the timer thread uses for energy refill.
    */
   public int IDX_TICK = 19;
   
   // 敌人表常量定义
   public int[][] enemyTable = new int[60][21]; // 敌人表
   public int ENEMY_X = 0; // 敌人X
   public int ENEMY_Y = 1; // 敌人Y
   public int ENEMY_W = 2; // 敌人宽度
   public int ENEMY_H = 3; // 敌人高度
   public int ENEMY_OFFSET = 4;// 敌人偏移量
   /**
    * 3 means removed, and drawing, collision and the bomb sweep skip it; 2 is the explosion
    * countdown; 0 and 1 are live states whose meaning depends on the kind (tanks act in 0, drones
    * rise in 0 and fly in 1).
    */
   public int ENEMY_STATE = 5; // 敌人状态
   public int ENEMY_FRAME = 6; // 敌人动画帧
   public int ENEMY_SLOT7 = 7;
   /**
    * Vertical step per frame for the bouncing bosses and drones; readMapData sets 2 for most kinds
    * and the bounce code flips it.
    */
   public int ENEMY_VY = 8;// 敌人方向速度
   public int ENEMY_KIND = 9; // 敌人种类
   /**
    * Set by a player shot or the bomb sweep; each kind's update subtracts ENEMY_DAMAGE from HP and
    * clears it on its next call.
    */
   public int ENEMY_HIT = 10;              // 敌人被击中
   public int ENEMY_DAMAGE = 11;           // 敌人伤害
   /**
    * Written by the timer thread every 25 ms from the enemy's screen x. Drawing, collision and the
    * bomb sweep only touch rows that are 1.
    */
   public int ENEMY_VISIBLE = 12;          // 敌人可视性
   public int ENEMY_HP = 13;                       // 敌人生命值
   public int ENEMY_TIMER = 14;            // 敌人计时器
   /**
    * Cleared to 0 on the owner's row when one of its shots leaves the screen or hits the ship.
    */
   public int ENEMY_LOCKED = 15;           // 敌人被锁定（攻击）
   /**
    * 1 marks a stage boss. Its death stops scrolling and sends the ship off to end the stage, and
    * the bomb sweep never damages it.
    */
   public int ENEMY_BOSS = 16;             // 敌人类型Boss
   /**
    * The half-health smoke threshold is MAXHP >> 1.
    */
   public int ENEMY_MAXHP = 17;            // Boss最高生命值
   /**
    * Alternates between 0 and 1 so smoke puffs spawn on every second frame.
    */
   public int ENEMY_SMOKE = 18;            // 敌人受损冒烟计时
   /**
    * World position of a drone's shadow, which drawDrones draws under all drones.
    */
   public int ENEMY_SHADOW_X = 19;
   public int ENEMY_SHADOW_Y = 20;

   // 子弹表常量定义
   public int[][] bulletTable = new int[40][13];   // 子弹表
   public int BULLET_X = 0;
   public int BULLET_Y = 1;
   public int BULLET_W = 2;
   public int BULLET_H = 3;
   /**
    * Player types are 0 main shot, 2 missile and 3 bomb; enemy types are 1, 4 and 5. The type also
    * indexes hitDamage, so a missile deals hitDamage[2] = 4.
    */
   public int BULLET_TYPE = 4;             // 子弹种类
   public int BULLET_SLOT5 = 5;
   public int BULLET_ACTIVE = 6;           // 子弹是否有效
   /**
    * Per-frame movement, added right after the shot is drawn.
    */
   public int BULLET_DX = 7;
   public int BULLET_DY = 8;               // y轴方向
   public int BULLET_FRAME = 9;
   public int BULLET_OWNER = 10;           // 发射者 -1:玩家,>=0:敌人索引
   public int BULLET_SLOT11 = 11;
   public int BULLET_SLOT12 = 12;

   // 道具表常量定义
   public int[][] itemTable = new int[5][4];
   public int ITEM_X = 0;
   public int ITEM_Y = 1;
   public int ITEM_ACTIVE = 2;             // 道具是否有效
   /**
    * 0 restores health, 1 adds a bomb and shortens the fire delay, 2 only scores.
    */
   public int ITEM_KIND = 3;               // 道具种类

   // 子弹破碎效果表
   public int[][] sparkTable = new int[60][9];      // 子弹破碎效果表
   /**
    * Slots 0-29 hold trail particles from spawnTrail and 30-59 hold effects from spawnEffect.
    */
   public int SPARK_X = 0;
   public int SPARK_Y = 1;
   public int SPARK_ACTIVE = 2;            // 活動
   /**
    * Some types count up from 0 and some down from 2; the entry is freed once the frame passes the
    * last one.
    */
   public int SPARK_FRAME = 3;             // 幀數
   public int SPARK_TYPE = 4;              // 效果种类
   /**
    * Sub-frame counter that slows the frame changes of effect types 0, 1, 3 and 6.
    */
   public int SPARK_TICK = 5;
   /**
    * Per-frame drift for effect types 0, 3 and 6, added to the position after drawing.
    */
   public int SPARK_VX = 6;
   public int SPARK_VY = 7;
   public int SPARK_SLOT8 = 8;

   /**
    * 180 ground tile ids that alternate between two ids per stage (0/1, 2/3 or 4/5).
    * scrollBackground indexes it by column modulo its length.
    */
   private int[] tileMap;                  // 地形波浪切换
   /**
    * Map codes read from the level file, 4 rows by 88 columns of 32-pixel cells. Each code picks
    * an enemy kind, and the array is dropped once the enemies are built.
    */
   private int[][] mapData;                // 地图数据

   // 子弹伤害数组
   private int[] hitDamage = new int[] { 1, 2, 4, 4, 4, 5};

   /**
    * 0 before the story has been shown and 1..3 during play; paint goes to the mission-complete
    * screen once it passes 3.
    */
   public int stage;                     // 关数
   public int lastStage;                 // 最后一关

   /**
    * Camera x as a negative number, added to every world x when drawing; 0 for the first 52 frames
    * of a level.
    */
   private int scrollOffset;             // 卷动索引
   /**
    * Screen y of world y 0, so every world y is drawn 56 pixels lower.
    */
   private int GROUND_Y = 56;            // 地面线
   private int firstColumn = 0;          // 背景贴图第一列
   private int lastColumn = 0;           // 每次开始绘制最后一列
   private int unusedA = 0;
   private int unusedB = 0;
   private int scrollDistance;           // 背景卷动的距离
   private int scrollSpeed;              // 卷动速度
   /**
    * Enemies built from the map. Rows enemyCount and enemyCount + 1 are the drone slots, and
    * several loops scan a few rows past it.
    */
   private int enemyCount;
   /**
    * Starts at enemyCount and drops by one each time a map enemy finishes exploding; drawStats
    * shows enemyCount - remainingEnemies as kills.
    */
   private int remainingEnemies;         // 剩余的敌人数目
   private int itemsCollected;           // 已收集道具
   /**
    * Points earned in the current stage, kept apart from the running score so the stats screen can
    * show the stage's share.
    */
   private int scoreGain;                // 得分
   /**
    * killCount, itemCount and scoreCount are displayed counters that drawStats moves toward the
    * stage totals each frame; resetLevel clears them.
    */
   private int killCount;                // 击落数
   private int itemCount;                // 道具数
   private int scoreCount;               // 总得分

   /**
    * Index of the next story character; drawStory sets it back to 0 after the last one.
    */
   public int textIndex;
   public int textX0 = 16;                // 故事文字光标的原始x
   public int boxHeight = 194;
   public int textX = 10;                 // 故事窗口x
   public int textY = 16;                 // 故事窗口y

   /**
    * Set when a bomb hits an enemy; paint then waits for the fade, deals the area damage and
    * clears it.
    */
   private boolean bombBurst;        // 保险弹爆发标志
   /**
    * While true, play is held and paint shows the stage title for 21 frames.
    */
   public boolean showLevelIntro;    // 显示标题页
   private boolean reservedFlag;
   /**
    * Set by the failure screen. The next time state 0 closes the curtain, paint saves the score
    * and leaves for the menu.
    */
   private boolean pendingGameOver;  // 显示排行榜页flag
   /**
    * Allows auto-fire in drawPlayer. Cleared by a missile launch, by death and by a boss
    * explosion; set again by keyAutoFire or resetLevel.
    */
   private boolean playerActive;     // 玩家是否可以发射子弹
   /**
    * While true, paint skips input and enemy shots pass through the ship.
    */
   private boolean playerDead;       // 玩家是否死亡
   private boolean spareFlag;

   /**
    * Cursor for the main menu, kept within 0..MAIN_MENU_SIZE-1 by menuUp and menuDown.
    */
   private int menuIndex;                 // 主菜单索引
   private int subMenuIndex;              // 二级菜单索引 
   private int MAIN_MENU_SIZE = 6;        // 主菜单菜单项个数
   private int SUB_MENU_SIZE = 4;         // 二级菜单菜单项个数

   /**
    * 0 selects the main menu for menuUp, menuDown and getMenuAction; any other value selects the
    * pause menu.
    */
   public int menuPage;                  // menu screen
   // key flag
   public boolean keyUp;
   public boolean keyRight;
   public boolean keyLeft;
   public boolean keyDown;
   public boolean keyAutoFire;
   public boolean keyFire;
   public boolean keyBomb;
   /**
    * Static, so it can be set before a game starts. It is the high-score name, and paint compares
    * it with a special name to set IDX_GOD.
    */
   public static String playerName;

   /**
    * Pacing counter shared by several screen states; each one sets it back to 0 when it finishes.
    */
   private int frameCounter = 0;
   /**
    * Height of the top black bar in animateCurtain: 104 when closed, 0 when open.
    */
   public int curtainHeight = 0;
   /**
    * Top of the bottom black bar: 104 when closed, 208 (below the screen) when open.
    */
   public int curtainY = 208;
   /**
    * Top y of drawTextPage's first line; a smaller value moves the page up inside its clip.
    */
   public int helpY = 20;
   /**
    * paint's branch selector: 0 closing curtain, 1 loading title, 2 load level, 4 play, 5 story,
    * 15 stage stats, 20 mission complete, 21 mission failed.
    */
   public int screenState;

   /**
    * Drives explosion jitter and item kinds. nextInt can be negative, so callers apply Math.abs to
    * the remainder.
    */
   private Random random = new Random();

   /**
    * Built by startTimer and cancelled and nulled by stop; its task runs on the Timer's own
    * thread.
    */
   private Timer timer;
   private TimerTask timerTask;
   private GameImages sprites = new GameImages();
   /**
    * Receives the final score, either after the failure screen or after the last stage.
    */
   private HighScores rankTable = new HighScores();

   /**
    * screenState 0 with stage 0 makes the first paint close the curtain and then run the story
    * before stage 1.
    */
   public GameScreen() {
      screenState = 0;
      // first load stage num
      stage = 0;
   }

   /**
    * Calls stop first, so at most one task from this object updates the tables, even when a level
    * is loaded again.
    */
   private void startTimer() {
      stop();
      timer = new Timer();
      timerTask = new TimerTask() {
         // 更新敌人可见性并恢复能量

         public void run() {
            // The two extra rows cover the drone slots. An enemy is visible while any part lies
            // within the 176-pixel screen: a 24-wide enemy at world x 300 with scrollOffset -140
            // sits at screen x 160, which is above -24 and below 200, so it gets 1.
            for (int i = 0; i < enemyCount + 2; i++) {
               if (enemyTable[i][ENEMY_X] + scrollOffset > -(enemyTable[i][ENEMY_W]) &&
                   enemyTable[i][ENEMY_X] + scrollOffset < 176 + enemyTable[i][ENEMY_W]) {
                  enemyTable[i][ENEMY_VISIBLE] = 1;
               } else {
                  enemyTable[i][ENEMY_VISIBLE] = 0;
               }
            }

            // Energy refills only below the full value of 40. The tick rises on every run and each
            // 21st run adds 1, so an empty bar takes 840 runs, about 21 seconds at 25 ms.
            if (playerState[IDX_ENERGY] < 40) {
               playerState[IDX_TICK]++;
               if (playerState[IDX_TICK] > 20) {
                  playerState[IDX_TICK] = 0;
                  playerState[IDX_ENERGY]++;
               }
            }
         }
      };

      // No initial delay, then a fixed 25 ms period that does not depend on how often paint runs.
      timer.schedule(timerTask, 0, 25);
   }

   /**
    * Cancels the task and its Timer; a later startTimer creates a fresh Timer and task.
    */
   public void stop() {
      // The null checks let stop run before any timer exists; nulling both fields afterwards lets
      // it run again harmlessly.
      if (timerTask != null) {
         timerTask.cancel();
      }
      if (timer != null) {
         timer.cancel();
      }
      timerTask = null;
      timer = null;
   }

   /**
    * Moves two black bars 4 pixels per call and returns true once the move has finished, so
    * callers can wait without blocking. dir 0 closes: the top bar grows from 0 to 104 while the
    * bottom bar's top falls from 208 to 104, meeting at mid-screen after 26 calls. Any other dir
    * opens them the same way. Progress lives in curtainHeight and curtainY, so the screens that
    * jump between directions set both back to 0 and 208 first.
    */
   private boolean animateCurtain(int dir, Graphics graphics) {
      graphics.setColor(0);
      if (dir == 0) {
         if (curtainHeight >= 104) {
            return true;
         }
         curtainHeight = curtainHeight + 4;
         graphics.fillRect(0, 0, 176, curtainHeight);
         if (curtainY > 104) {
            curtainY = curtainY - 4;
         }
         graphics.fillRect(0, curtainY, 176, 104);
         return false;
      } else {
         if (curtainHeight <= 0) {
            return true;
         }
         curtainHeight = curtainHeight - 4;
         graphics.fillRect(0, 0, 176, curtainHeight);
         if (curtainY < 208) {
            curtainY = curtainY + 4;
         }
         graphics.fillRect(0, curtainY, 176, 104);
         return false;
      }
   }

   /**
    * Loads the images used in play and enemy images 0 to 14 into GameImages.
    */
   public void loadSprites() {
      sprites.setImagesLoaded(true);
      sprites.setEnemyLoaded(0, true);
      sprites.setEnemyLoaded(1, true);
      sprites.setEnemyLoaded(2, true);
      sprites.setEnemyLoaded(3, true);
      sprites.setEnemyLoaded(4, true);
      sprites.setEnemyLoaded(5, true);
      sprites.setEnemyLoaded(6, true);
      sprites.setEnemyLoaded(7, true);
      sprites.setEnemyLoaded(8, true);
      sprites.setEnemyLoaded(9, true);
      sprites.setEnemyLoaded(10, true);
      sprites.setEnemyLoaded(11, true);
      sprites.setEnemyLoaded(12, true);
      sprites.setEnemyLoaded(13, true);
      sprites.setEnemyLoaded(14, true);
   }


   /**
    * Builds the stage from its map file, then resets the player with mode 0, so score, health and
    * fire delay carry over except on stage 1.
    */
   private void loadLevel() {
      try {
         // A failure is only logged, and the level starts with whatever the tables hold.
         readMapData();
      } catch (Exception e) {
         System.out.println("ReadMapData() error.");
      }

      resetLevel(0);
   }

   /**
    * mode 1, or stage 1, also clears the score, restores health to 40 and fire delay to 4 and
    * clears IDX_GOD.
    * Otherwise those values carry over from the previous stage.
    */
   public void resetLevel(int mode) {
      // Every level starts the ship at world (0, 80), idle and facing right (11).
      playerState[IDX_X] = 0;
      playerState[IDX_Y] = 80;
      playerState[IDX_STATE] = 0;
      playerState[IDX_DIR] = 11;
      playerState[IDX_SPEED] = 4;
      playerState[IDX_MISSILE] = 0;
      playerState[IDX_BOMBS] = 1;
      // A full energy bar lets the player bomb right away.
      playerState[IDX_ENERGY] = 40;

      if (stage == 1 || mode == 1) {
         playerState[IDX_SCORE] = 0;
         playerState[IDX_GOD] = 0;
         playerState[IDX_FIRE_DELAY] = 4;
         playerState[IDX_ANIM] = 0;
         playerState[IDX_MISSILE] = 0;
         playerState[IDX_HEALTH] = 40;
      }

      // Scrolling restarts from the left edge at 1 pixel per frame.
      scrollDistance = 0;
      scrollSpeed = 1;
      playerActive = true;
      pendingGameOver = false;
      spareFlag = false;
      playerDead = false;
      reservedFlag = false;
      pendingGameOver = false;
      showLevelIntro = true;
      scoreGain = 0;
      itemsCollected = 0;
      killCount = 0;
      itemCount = 0;
      scoreCount = 0;
   }

   /**
    * Reads 4 x 88 map bytes from a resource named from stage and level, fills the ground tiles,
    * clears the object tables, then turns each map code into an enemy row. Cell (row, col) becomes
    * world (col * 32, row * 32), plus 8 in y for the small kinds. The row count it leaves becomes
    * enemyCount.
    */
   private void readMapData() {
      int width = 88;
      int rows = 4;
      tileMap = new int[180];
      mapData = new int[rows][width];
      int level = 5;
      if (level == 0) {
         level = 1;
      }

      if (level == 6) {
         level = 5;
      }

      // With level 5, stage 2 gives the resource path /xy25.dat.
      String path = "/xy" + String.valueOf(stage) + String.valueOf(level) + ".dat";
      InputStream resourceAsStream = null;
      try {
         resourceAsStream = getClass().getResourceAsStream(path);
         for (int row = 0; row < rows; row++) {
            for (int col = 0; col < width; col++) {
               // read returns one byte 0..255, or -1 at the end of the stream. For a missing
               // resource getResourceAsStream returns null, so the first read throws; the catch
               // below leaves the remaining map cells 0, and 0 builds no enemy.
               mapData[row][col] = resourceAsStream.read();
            }
         }
         resourceAsStream.close();
      } catch (Exception e) {
         System.out.println("cann't read map file ");
      }

      // Even columns get the stage's first tile and odd columns its second, so stage 1 alternates
      // 0, 1, 0, 1. A stage outside 1..3 leaves every entry 0.
      for (int t = 0; t < 180; t++) {
         if (t % 2 == 0) {
            if (stage == 1) {
               tileMap[t] = 0;
            } else if (stage == 2) {
               tileMap[t] = 2;
            } else if (stage == 3) {
               tileMap[t] = 4;
            }
         } else if (stage == 1) {
            tileMap[t] = 1;
         } else if (stage == 2) {
            tileMap[t] = 3;
         } else if (stage == 3) {
            tileMap[t] = 5;
         }
      }

      int enemyIdx;

      // 60*18
      for (int a = 0; a < 60; a++) {
         // Only fields 0-17 are cleared, so ENEMY_SMOKE, ENEMY_SHADOW_X and ENEMY_SHADOW_Y keep
         // whatever the previous stage left. Clearing ENEMY_HP here is what marks the two drone
         // rows after the map enemies as free.
         for (enemyIdx = 0; enemyIdx < 18; enemyIdx++) {
            enemyTable[a][enemyIdx] = 0;
         }
      }

      // 40*11
      for (int a = 0; a < 40; a++) {
         for (enemyIdx = 0; enemyIdx < 11; enemyIdx++) {
            bulletTable[a][enemyIdx] = 0;
         }
      }

      // 5*4
      for (int a = 0; a < 5; a++) {
         for (enemyIdx = 0; enemyIdx < 4; enemyIdx++) {
            itemTable[a][enemyIdx] = 0;
         }
      }
      // zero 60 spark entries, first 6 fields each
      for (int a = 0; a < 60; a++) {
         for (enemyIdx = 0; enemyIdx < 6; enemyIdx++) {
            sparkTable[a][enemyIdx] = 0;
         }
      }

      // Reused from the clearing loops as the next free enemy row.
      enemyIdx = 0;

      try {
         for (int row = 0; row < rows; row++) {
            for (int col = 0; col < width; col++) {
               // Codes 3..15 and 17 each create one enemy; any other code, including -1 from a
               // short file, leaves the cell empty. Rows are filled in row-major scan order, so
               // row numbers do not follow x order.
               if (mapData[row][col] == 3) {
                  // enemy kind 0
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  // The small kinds sit 8 pixels down in their cell, so map row 2 gives world y
                  // 72.
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32 + 8;
                  enemyTable[enemyIdx][ENEMY_W] = 24;
                  enemyTable[enemyIdx][ENEMY_H] = 16;
                  enemyTable[enemyIdx][ENEMY_OFFSET] = 10;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 0;
                  enemyTable[enemyIdx][ENEMY_HP] = 4;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 4;
                  enemyIdx++;
               } else if (mapData[row][col] == 4) {
                  // enemy kind 1
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32 + 8;
                  enemyTable[enemyIdx][ENEMY_W] = 24;
                  enemyTable[enemyIdx][ENEMY_H] = 16;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  enemyTable[enemyIdx][ENEMY_OFFSET] = 10;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 1;
                  enemyTable[enemyIdx][ENEMY_HP] = 8;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 8;
                  enemyIdx++;
               } else if (mapData[row][col] == 5) {
                  // enemy kind 2
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32 + 8;
                  enemyTable[enemyIdx][ENEMY_W] = 24;
                  enemyTable[enemyIdx][ENEMY_H] = 16;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 2;
                  enemyTable[enemyIdx][ENEMY_HP] = 8;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 8;
                  enemyIdx++;
               } else if (mapData[row][col] == 6) {
                  // enemy kind 3
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 48;
                  enemyTable[enemyIdx][ENEMY_H] = 30;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  enemyTable[enemyIdx][ENEMY_OFFSET] = 10;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 3;
                  enemyTable[enemyIdx][ENEMY_HP] = 8;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 8;
                  enemyIdx++;
               } else if (mapData[row][col] == 7) {
                  // tank
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 48;
                  enemyTable[enemyIdx][ENEMY_H] = 30;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  // Tanks start in state 0, the live state in updateTank. They neither move nor
                  // fire.
                  enemyTable[enemyIdx][ENEMY_STATE] = 0;
                  enemyTable[enemyIdx][ENEMY_KIND] = 4;
                  enemyTable[enemyIdx][ENEMY_HP] = 12;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 12;
                  enemyIdx++;
               } else if (mapData[row][col] == 8) {
                  // stage 1 boss
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 48;
                  enemyTable[enemyIdx][ENEMY_H] = 30;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 5;
                  enemyTable[enemyIdx][ENEMY_HP] = 20;
                  // The same code is a 20-HP regular enemy on other stages and a 100-HP boss only
                  // on stage 1. MAXHP copies whichever HP was chosen, so the half-health smoke
                  // starts at 50 for the boss and at 10 otherwise.
                  if (stage == 1) {
                     enemyTable[enemyIdx][ENEMY_BOSS] = 1;
                     enemyTable[enemyIdx][ENEMY_HP] = 100;
                  }
                 enemyTable[enemyIdx][ENEMY_MAXHP] = enemyTable[enemyIdx][ENEMY_HP];
                  enemyIdx++;
               } else if (mapData[row][col] == 9) {
                  // enemy kind 6
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 48;
                  enemyTable[enemyIdx][ENEMY_H] = 30;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 6;
                  enemyTable[enemyIdx][ENEMY_HP] = 12;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 12;
                  enemyIdx++;
               } else if (mapData[row][col] == 10) {
                  // stage 2 boss
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 48;
                  enemyTable[enemyIdx][ENEMY_H] = 30;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 7;
                  enemyTable[enemyIdx][ENEMY_HP] = 40;
                  // As with the first boss: 40 HP as a regular enemy, 150 HP and the boss flag on
                  // stage 2.
                  if (stage == 2) {
                     enemyTable[enemyIdx][ENEMY_BOSS] = 1;
                     enemyTable[enemyIdx][ENEMY_HP] = 150;
                  }
                  enemyTable[enemyIdx][ENEMY_MAXHP] = enemyTable[enemyIdx][ENEMY_HP];
                  enemyIdx++;
               } else if (mapData[row][col] == 11) {
                  // final boss
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 48;
                  enemyTable[enemyIdx][ENEMY_H] = 30;
                  enemyTable[enemyIdx][ENEMY_VY] = 2;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 8;
                  // Always a boss with 300 HP, on whatever stage its code appears.
                  enemyTable[enemyIdx][ENEMY_HP] = 300;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 300;
                  enemyTable[enemyIdx][ENEMY_BOSS] = 1;
                  enemyIdx++;
               } else if (mapData[row][col] == 12) {
                  // kind 10
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 32;
                  enemyTable[enemyIdx][ENEMY_H] = 32;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 10;
                  enemyTable[enemyIdx][ENEMY_HP] = 8;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 8;
                  enemyIdx++;
               } else if (mapData[row][col] == 13) {
                  // kind 11
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 32;
                  enemyTable[enemyIdx][ENEMY_H] = 32;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 11;
                  enemyTable[enemyIdx][ENEMY_HP] = 8;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 8;
                  enemyIdx++;
               } else if (mapData[row][col] == 14) {
                  // kind 12
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 32;
                  enemyTable[enemyIdx][ENEMY_H] = 32;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 12;
                  enemyTable[enemyIdx][ENEMY_HP] = 8;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 8;
                  enemyIdx++;
               } else if (mapData[row][col] == 15) {
                  // kind 13
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 32;
                  enemyTable[enemyIdx][ENEMY_H] = 32;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 13;
                  enemyTable[enemyIdx][ENEMY_HP] = 12;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 12;
                  enemyIdx++;
               } else if (mapData[row][col] == 17) {
                  // kind 14
                  enemyTable[enemyIdx][ENEMY_X] = col * 32;
                  enemyTable[enemyIdx][ENEMY_Y] = row * 32;
                  enemyTable[enemyIdx][ENEMY_W] = 48;
                  enemyTable[enemyIdx][ENEMY_H] = 30;
                  enemyTable[enemyIdx][ENEMY_STATE] = 1;
                  enemyTable[enemyIdx][ENEMY_KIND] = 14;
                  enemyTable[enemyIdx][ENEMY_HP] = 8;
                  enemyTable[enemyIdx][ENEMY_MAXHP] = 8;
                  enemyIdx++;
               }
            }
         }
      } catch (Exception e) {
         System.out.println("kkk");
      }

      // The map is only needed while building enemies, so it is dropped and a collection is
      // requested.
      mapData = null;
      System.gc();
      // Most enemy loops and the stats kill count are bounded by this value.
      enemyCount = enemyIdx;
      remainingEnemies = enemyCount;
   }

   /**
    * Input is applied first, except while the ship is dead or sailing off in state 4; then the
    * branch for screenState draws and advances its screen.
    */
   public void paint(Graphics graphics) {
      if (!playerDead && playerState[IDX_STATE] != 4) {
         processInput(graphics);
      }

      switch (screenState) {
      case 0:
         // Once the curtain has closed, either the finished game is recorded and control goes back
         // to the menu, or the next screen is chosen: the story if no stage has been played,
         // otherwise the loading title.
         if (animateCurtain(0, graphics)) {
            if (pendingGameOver) {
               pendingGameOver = false;
               // The name from the info form is stored with the score.
               rankTable.addScore(playerName, playerState[IDX_SCORE]);
               // menuPage 0 makes the cursor methods act on the main menu, and GameCanvas.state is
               // set to 4.
               menuPage = 0;
               GameCanvas.state = 4;
               // Back to the open position, so the next closing animation starts from open.
               curtainHeight = 0;
               curtainY = 208;
               break;
            }

            if (stage == 0) {
               screenState = 5;
               sprites.drawBackground(graphics);
            } else {
               screenState = 1;
            }
         }
         break;
      case 1:
         graphics.setColor(0x808080);
         graphics.fillRect(0, 0, 176, 208);
         sprites.drawTitle("正在读取数据", graphics);
         // The loading title stays for 11 frames before state 2 loads, so it is the last frame
         // drawn before readMapData runs.
         frameCounter++;
         if (frameCounter > 10) {
            frameCounter = 0;
            screenState = 2;
         }
         break;
      case 2:
         // The level loads before the timer starts, so the task's first run sees the new
         // enemyCount and rows.
         loadLevel();
         startTimer();
         // playerName must be non-null by this point, since equals is called on it.
         if (playerName.equals("god1")) {
            playerState[IDX_GOD] = 1;
         }
         screenState = 4;
         break;
      case 4:
         // The background is drawn first every frame, so the opening curtain and the stage title
         // sit on top of it.
         scrollBackground(scrollDistance, graphics);
         if (animateCurtain(1, graphics)) {
            // Play waits until the curtain is fully open, then shows the stage title for 21 frames
            // before anything moves.
            if (showLevelIntro) {
               sprites.drawTitle("第" + String.valueOf(stage) + "关", graphics);
               frameCounter++;
               if (frameCounter > 20) {
                  frameCounter = 0;
                  showLevelIntro = false;
               }
            } else {
               // The draw order sets the layers: wakes under items, enemies and their shots, then
               // the ship, its shots and explosions on top. These calls also move and test the
               // objects, so this is also the order of updates within a frame.
               drawTrails(graphics);
               drawItems(graphics);
               drawEnemies(graphics);
               drawEnemyBullets(graphics);
               // Only the final boss launches drones, and they are drawn only on stage 3.
               if (stage == 3) {
                  drawDrones(graphics);
               }
               drawPlayer(graphics);
               drawPlayerBullets(graphics);
               drawEffects(graphics);

               // A bomb hit sets bombBurst, and the sweep waits until sprites.fadeOut reports done.
               // It then deals 12 damage to every visible, not yet removed non-boss enemy, drones
               // included, and clears all enemy shots in slots 20-39.
               if (bombBurst && sprites.fadeOut(graphics)) {
                  for (int i = 0; i < enemyCount + 2; i++) {
                     if (enemyTable[i][ENEMY_VISIBLE] == 1 && enemyTable[i][ENEMY_STATE] != 3 && enemyTable[i][ENEMY_BOSS] == 0) {
                        enemyTable[i][ENEMY_TIMER] = 0;
                        enemyTable[i][ENEMY_HIT] = 1;
                        enemyTable[i][ENEMY_DAMAGE] = 12;
                     }
                  }
                  for (int i = 20; i < 40; i++) {
                     bulletTable[i][BULLET_ACTIVE] = 0;
                  }
                  bombBurst = false;
               }

               // Black bands over the top and bottom 24 pixels frame the 160-pixel play strip and
               // hide objects beyond it; the HUD is drawn over the top band.
               graphics.setColor(0);
               graphics.fillRect(0, 0, 176, 24);
               graphics.fillRect(0, 184, 176, 24);
               drawHud(graphics);
            }
         }
         break;
     case 5:
         // story instructions
         if (drawStory(graphics)) {
            // enter first level
            stage = 1;
            // The curtain is set open again, so state 0 closes it before stage 1 loads.
            curtainHeight = 0;
            curtainY = 208;
            screenState = 0;
         }
         break;
      case 15:
         // When the stats count-up finishes, the next stage loads through a closing curtain; after
         // stage 3 the mission-complete screen shows instead.
         if (drawStats(graphics)) {
            screenState = 0;
            stage = stage + 1;
            if (stage > 3) {
               screenState = 20;
            }
         }
         break;
      case 20:
         // Shows the mission-complete title for 31 frames, then records the score and hands
         // control back to the canvas with the main menu selected.
         frameCounter++;
         graphics.setColor(0x808080);
         graphics.fillRect(0, 0, 176, 208);
         sprites.drawTitle("成功完成任务", graphics);
         if (frameCounter > 30) {
            frameCounter = 0;
            stage = 1;
            lastStage = stage;
            rankTable.addScore(playerName, playerState[IDX_SCORE]);
            screenState = 0;
            menuPage = 0;
            GameCanvas.state = 4;
         }
         break;
      case 21:
         // Failure first closes the curtain, then shows its title for 31 frames, then sets
         // pendingGameOver so the next closed curtain in state 0 saves the score.
         if (animateCurtain(0, graphics)) {
            frameCounter++;
            graphics.setColor(0x808080);
            graphics.fillRect(0, 0, 176, 208);
            sprites.drawTitle("任务失败", graphics);
            if (frameCounter > 30) {
               frameCounter = 0;
               // lastStage keeps the stage that was lost before stage goes back to 1.
               lastStage = stage;
               stage = 1;
               pendingGameOver = true;
               screenState = 0;
            }
         }
         break;
      }
   }

   /**
    * Applies at most one key per frame, by priority: auto-fire, left, right, up, down, fire, bomb.
    * Direction flags stay set and keep the ship moving. Fire and bomb flags are cleared here, so
    * each press acts once. With no key set, a moving ship returns to state 0.
    */
   private void processInput(Graphics graphics) {
      if (keyAutoFire) {
         // keyAutoFire turns auto-fire back on after a missile launch has turned it off.
         playerActive = true;
         keyAutoFire = false;
      } else if (keyLeft) {
         // drawPlayer moves the ship by this direction code each frame while IDX_STATE is 1.
         playerState[IDX_DIR] = 10;
         playerState[IDX_STATE] = 1;
      } else if (keyRight) {
         playerState[IDX_DIR] = 11;
         playerState[IDX_STATE] = 1;
      } else if (keyUp) {
         playerState[IDX_DIR] = 12;
         playerState[IDX_STATE] = 1;
      } else if (keyDown) {
         playerState[IDX_DIR] = 13;
         playerState[IDX_STATE] = 1;
      } else if (keyFire) {
         // IDX_MISSILE blocks another missile until some player shot leaves the screen or hits
         // something, which sets it back to 0. Launching a missile also pauses auto-fire until
         // keyAutoFire.
         if (playerState[IDX_MISSILE] == 0) {
            playerState[IDX_MISSILE] = 1;
            playerActive = false;
            spawnBullet(2, playerState[IDX_X], playerState[IDX_Y] - 4, graphics);
         }
         keyFire = false;
      } else if (keyBomb) {
         // A bomb needs a full bar of exactly 40 and empties it. spawnBullet kind 1 launches it 20
         // pixels ahead of the ship, stored as bullet type 3.
         if (playerState[IDX_ENERGY] == 40) {
            playerState[IDX_ENERGY] = 0;
            spawnBullet(1, playerState[IDX_X] + 20, playerState[IDX_Y] + 7, graphics);
         }
         keyBomb = false;
      } else if (playerState[IDX_STATE] == 1) {
         playerState[IDX_STATE] = 0;
      }
   }

   /**
    * Draws the ground strip and 4 rows of sea for the current scroll position, then advances
    * scrollDistance by scrollSpeed. For the first 52 units the view stays put; after that
    * scrollOffset is the negative camera position. Example: scroll 120 gives scrollOffset -68,
    * firstColumn 2 (68 >> 5) and startOffset -4, because Java's remainder keeps the sign, so
    * column 2 is drawn at x -4.
    */
   private void scrollBackground(int scroll, Graphics graphics) {
      int startX = 24;
      int startOffset;

      // Before scrolling starts, columns 0..5 (192 pixels) cover the 176-pixel width; once
      // scrolling, 7 columns are drawn to cover the partly hidden column on the left.
      if (scroll <= 52) {
         scrollOffset = 0;
         firstColumn = 0;
         lastColumn = firstColumn + 6;
         startOffset = 0;
      } else {
         scrollOffset = -(scroll - 52);
         firstColumn = -scrollOffset >> 5;
         lastColumn = firstColumn + 7;
         startOffset = scrollOffset % 32;
      }

      // The distance grows after the offset is computed, so each frame draws the position left by
      // the previous frame.
      scrollDistance += scrollSpeed;
      // x keeps the first column's screen x, because the ground loop advances startOffset.
      int x = startOffset;
      for (int col = firstColumn; col < lastColumn; col++) {
         // The ground strip is one tile row at screen y 24, directly above world y 0 at GROUND_Y
         // 56. Its 180 columns repeat, since the view scrolls on for as long as a boss fight lasts.
         sprites.drawSeaside(tileMap[col % tileMap.length], startOffset, startX, graphics);
         startOffset += 32;
      }

      int baseX = x;
      // Four sea rows at screen y 56, 88, 120 and 152 repeat the ground's column span.
      for (int row = 0; row < 4; row++) {
         for (int col = firstColumn; col < lastColumn; col++) {
            sprites.drawSea(baseX, startX + 32, graphics);
            baseX += 32;
         }
         baseX = x;
         startX += 32;
      }
   }

   /**
    * Drops all pending key flags, so a press made before a screen change does not act afterwards.
    */
   public void clearInputs() {
      keyUp = false;
      keyRight = false;
      keyLeft = false;
      keyDown = false;
      keyAutoFire = false;
      keyFire = false;
      keyBomb = false;
   }

   /**
    * Draws the ship and runs its per-frame logic: pending damage, auto-fire, wake particles and
    * the IDX_STATE machine. Moves keep world y within 0..112 in steps of 4 from the start at 80,
    * and screen x within about 0..152.
    */
   public void drawPlayer(Graphics graphics) {
      sprites.drawShip(playerState[IDX_X] + scrollOffset, playerState[IDX_Y] + GROUND_Y, graphics);
      // Moving the ship by scrollSpeed every frame keeps it still on screen once the view
      // scrolls. During the first 52 frames the view does not scroll, so the ship drifts 52 pixels
      // right.
      playerState[IDX_X] += scrollSpeed;

      // Health must fall below 0 to die. With 40 health and 5-damage drone shots, eight hits leave
      // exactly 0 and the ship lives; the ninth gives -5 and starts the death.
      if (playerState[IDX_HIT] == 1) {
         playerState[IDX_HIT] = 0;
         if (playerState[IDX_GOD] == 0) {
            playerState[IDX_HEALTH] -= playerState[IDX_DAMAGE];
         }

         if (playerState[IDX_HEALTH] < 0) {
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            playerState[IDX_STATE] = 2;
            playerActive = false;
            scrollSpeed = 0;
            // Only player shots, slots 0-19, are removed; enemy shots keep flying.
            for (int i = 0; i < 20; i++) {
               bulletTable[i][BULLET_ACTIVE] = 0;
            }
         }
      }

      // With delay 4 the timer reaches 5 on the fifth frame, so a main shot spawns every 5 frames,
      // 16 pixels ahead and 2 below the ship's position.
      if (playerActive) {
         playerState[IDX_FIRE_TIMER]++;

         if (playerState[IDX_FIRE_TIMER] > playerState[IDX_FIRE_DELAY]) {
            playerState[IDX_FIRE_TIMER] = 0;
            spawnBullet(0, playerState[IDX_X] + 16, playerState[IDX_Y] + 2, graphics);
         }
      }

      // An idle ship still leaves a wake behind it.
      if (playerState[IDX_STATE] == 0) {
         spawnTrail(4, playerState[IDX_X] - 6, playerState[IDX_Y] + 2);
      } else if (playerState[IDX_STATE] == 1) {
         // move player
         if (playerState[IDX_DIR] == 10 && playerState[IDX_X] + scrollOffset > 0) {
            playerState[IDX_X] -= playerState[IDX_SPEED];
            spawnTrail(4, playerState[IDX_X] + 16, playerState[IDX_Y] + 2);
         } else if (playerState[IDX_DIR] == 11 && playerState[IDX_X] + scrollOffset < 152) {
            playerState[IDX_X] += playerState[IDX_SPEED];
            spawnTrail(4, playerState[IDX_X] - 6, playerState[IDX_Y] + 2);
         } else if (playerState[IDX_DIR] == 12 && playerState[IDX_Y] + GROUND_Y > 56) {
            playerState[IDX_Y] -= playerState[IDX_SPEED];
            spawnTrail(4, playerState[IDX_X] - 6, playerState[IDX_Y] + 2);
         } else if (playerState[IDX_DIR] == 13 && playerState[IDX_Y] + GROUND_Y < 168) {
            playerState[IDX_Y] += playerState[IDX_SPEED];
            spawnTrail(4, playerState[IDX_X] - 6, playerState[IDX_Y] + 2);
         }
      } else if (playerState[IDX_STATE] == 2) {
         // die
         playerState[IDX_TIMER]++;
         // One drifting smoke effect near the ship per frame; after 31 frames state 3 and
         // screenState 21 start the failure screen.
         spawnEffect(6, playerState[IDX_X] + Math.abs(random.nextInt() % 10), playerState[IDX_Y] + Math.abs(random.nextInt() % 4), Math.abs(random.nextInt() % 3), -2);
         if (playerState[IDX_TIMER] > 30) {
            playerState[IDX_TIMER] = 0;
            playerState[IDX_STATE] = 3;
            screenState = 21;
         }
      } else if (playerState[IDX_STATE] == 4) {
         // advance to next level
         spawnTrail(4, playerState[IDX_X] - 6, playerState[IDX_Y] + 2);
         // Scrolling has stopped, so scrollOffset stays fixed while the ship moves right 4 pixels
         // per frame; once its screen x passes 206 the stats screen shows.
         playerState[IDX_X] += 4;
         if (playerState[IDX_X] + scrollOffset > 206) {
            screenState = 15;
         }
      }
   }

   // spawn bullets - which no. of bullet, x, y
   private void spawnBullet(int kind, int x, int y, Graphics graphics) {
      // Takes the first free player slot; with all 20 in use the shot is dropped. Each kind sets
      // every field that drawPlayerBullets reads, so values left in a reused slot do not matter.
      for (int i = 0; i < 20; i++) {
         if (bulletTable[i][BULLET_ACTIVE] == 0) {
            if (kind == 0) {
               // 0 - main shot
               bulletTable[i][BULLET_ACTIVE] = 1;
               bulletTable[i][BULLET_TYPE] = 0;
               bulletTable[i][BULLET_W] = 10;
               bulletTable[i][BULLET_H] = 3;
               bulletTable[i][BULLET_X] = x;
               bulletTable[i][BULLET_Y] = y;
               bulletTable[i][BULLET_DX] = 6;
               bulletTable[i][BULLET_DY] = 0;
               bulletTable[i][BULLET_OWNER] = -1;
               return;
            } else if (kind == 1) {

               // Stored as type 3, which drawPlayerBullets treats as the bomb: it leaves a type-5
               // wake and sets bombBurst on impact.
               bulletTable[i][BULLET_ACTIVE] = 1;
               bulletTable[i][BULLET_TYPE] = 3;
               //如果第 i 颗子弹是炸弹，更新位置、宽高、速度等
               bulletTable[i][BULLET_W] = 16;
               bulletTable[i][BULLET_H] = 8;
               bulletTable[i][BULLET_X] = x;
               bulletTable[i][BULLET_Y] = y;
               bulletTable[i][BULLET_DX] = 6;
               bulletTable[i][BULLET_DY] = 0;
               bulletTable[i][BULLET_OWNER] = -1;
               return;
            } else if (kind == 2) {
               // missile
               bulletTable[i][BULLET_ACTIVE] = 1;
               bulletTable[i][BULLET_TYPE] = 2;
               bulletTable[i][BULLET_W] = 12;
               bulletTable[i][BULLET_H] = 6;
               bulletTable[i][BULLET_X] = x;
               bulletTable[i][BULLET_Y] = y;
               bulletTable[i][BULLET_DX] = 8;
               bulletTable[i][BULLET_DY] = 0;
               bulletTable[i][BULLET_OWNER] = -1;
               return;
            }
         }
      }
   }

   // enemy shots of kind 1, 4 or 5
   private void spawnEnemyBullet(int owner, int kind, int x, int y, int dx, int dy) {
      for (int i = 20; i < 40; i++) {
         if (bulletTable[i][BULLET_ACTIVE] != 0) {
            continue;
         }
         // Kind 1 is a 4 x 4 pellet with the caller's velocity; kinds 4 and 5 are larger shots
         // that differ in sprite, trail and damage (hitDamage 4 and 5).
         if (kind == 1) {
            bulletTable[i][BULLET_ACTIVE] = 1;
            bulletTable[i][BULLET_X] = x;
            bulletTable[i][BULLET_Y] = y;
            bulletTable[i][BULLET_W] = 4;
            bulletTable[i][BULLET_H] = 4;
            bulletTable[i][BULLET_DX] = dx;
            bulletTable[i][BULLET_DY] = dy;
            bulletTable[i][BULLET_TYPE] = 1;
            bulletTable[i][BULLET_OWNER] = owner;
            return;
         } else if (kind == 4) {
            bulletTable[i][BULLET_ACTIVE] = 1;
            bulletTable[i][BULLET_X] = x;
            bulletTable[i][BULLET_Y] = y;
            bulletTable[i][BULLET_W] = 16;
            bulletTable[i][BULLET_H] = 6;
            bulletTable[i][BULLET_DX] = dx;
            bulletTable[i][BULLET_DY] = dy;
            bulletTable[i][BULLET_TYPE] = 4;
            bulletTable[i][BULLET_OWNER] = owner;
            return;
         } else if (kind == 5) {
            bulletTable[i][BULLET_ACTIVE] = 1;
            bulletTable[i][BULLET_X] = x;
            bulletTable[i][BULLET_Y] = y;
            bulletTable[i][BULLET_W] = 12;
            bulletTable[i][BULLET_H] = 6;
            bulletTable[i][BULLET_DX] = dx;
            bulletTable[i][BULLET_DY] = dy;
            bulletTable[i][BULLET_TYPE] = 5;
            bulletTable[i][BULLET_OWNER] = owner;
            return;
         }
      }
   }
   // 尾迹粒子
   private void spawnTrail(int kind, int x, int y) {
      // Wakes use slots 0-29 and take the first free one, or are skipped when all are busy. They
      // start at frame 0, and drawTrails frees them after 3 frames.
      for (int i = 0; i < 30; i++) {
         if (sparkTable[i][SPARK_ACTIVE] != 0) {
            continue;
         }

         sparkTable[i][SPARK_ACTIVE] = 1;
         sparkTable[i][SPARK_X] = x;
         sparkTable[i][SPARK_Y] = y;
         sparkTable[i][SPARK_FRAME] = 0;
         sparkTable[i][SPARK_TYPE] = kind;
         break;
      }
   }

   /**
    * Starts an explosion, smoke or fog effect in the first free slot of 30-59. Kinds 0, 3 and 6
    * start at frame 2 and count down, kinds 1 and 2 start at 0 and count up, and kinds 0 and 6
    * also store their drift.
    */
   private void spawnEffect(int kind, int x, int y, int dx, int dy) {
      for (int i = 30; i < 60; i++) {
         if (sparkTable[i][SPARK_ACTIVE] != 0) {
            continue;
         }

         sparkTable[i][SPARK_ACTIVE] = 1;
         if (kind == 2) {
            // map spawn effect sparkTable type 2
            sparkTable[i][SPARK_X] = x;
            sparkTable[i][SPARK_Y] = y;
            sparkTable[i][SPARK_FRAME] = 0;
            sparkTable[i][SPARK_TYPE] = kind;
            return;
         } else if (kind == 3) {
            // map spawn effect sparkTable type 3
            sparkTable[i][SPARK_X] = x;
            sparkTable[i][SPARK_Y] = y;
            sparkTable[i][SPARK_FRAME] = 2;
            sparkTable[i][SPARK_TYPE] = kind;
            return;
         } else if (kind == 0) {
            // map spawn effect sparkTable type 0
            sparkTable[i][SPARK_X] = x;
            sparkTable[i][SPARK_Y] = y;
            sparkTable[i][SPARK_VX] = dx;
            sparkTable[i][SPARK_VY] = dy;
            sparkTable[i][SPARK_FRAME] = 2;
            sparkTable[i][SPARK_TYPE] = kind;
            return;
         } else if (kind == 1) {
            // map spawn effect sparkTable type 1
            sparkTable[i][SPARK_X] = x;
            sparkTable[i][SPARK_Y] = y;
            sparkTable[i][SPARK_FRAME] = 0;
            sparkTable[i][SPARK_TYPE] = kind;
            return;
         } else if (kind == 6) {
            // map spawn effect sparkTable type 6
            sparkTable[i][SPARK_X] = x;
            sparkTable[i][SPARK_Y] = y;
            sparkTable[i][SPARK_VX] = dx;
            sparkTable[i][SPARK_VY] = dy;
            sparkTable[i][SPARK_FRAME] = 2;
            sparkTable[i][SPARK_TYPE] = kind;
            return;
         }
      }

   }

   // player bullets (slots 0-19)
   private void drawPlayerBullets(Graphics graphics) {
      // Each active shot is drawn where it is, then moved, then tested, so leaving the screen and
      // hits are judged at the new position.
      for (int i = 0; i < 20; i++) {
         if (bulletTable[i][BULLET_ACTIVE] == 1) {
            if (bulletTable[i][BULLET_TYPE] == 2) {
               // shadow under the missile
               sprites.drawShadow2(bulletTable[i][BULLET_X] + scrollOffset,
                     bulletTable[i][BULLET_Y] + 12 + GROUND_Y, graphics);
            }

            sprites.drawBullet(bulletTable[i][BULLET_TYPE], bulletTable[i][BULLET_X] + scrollOffset,
                  bulletTable[i][BULLET_Y] + GROUND_Y, graphics);
            bulletTable[i][BULLET_X] += bulletTable[i][BULLET_DX];
            bulletTable[i][BULLET_Y] += bulletTable[i][BULLET_DY];

            // Missiles leave a type-2 fog puff 14 pixels behind; bombs leave a type-5 wake.
            if (bulletTable[i][BULLET_TYPE] == 2) {
               spawnEffect(2, bulletTable[i][BULLET_X] - 14, bulletTable[i][BULLET_Y] - 1, 0, 0);
            } else if (bulletTable[i][BULLET_TYPE] == 3) {
               spawnTrail(5, bulletTable[i][BULLET_X] - 6, bulletTable[i][BULLET_Y]);
            }

            // Leaving the screen clears IDX_MISSILE for every player shot type, and that is what
            // lets the next missile fire.
            if (bulletTable[i][BULLET_X] + scrollOffset < -bulletTable[i][BULLET_W] ||
                bulletTable[i][BULLET_X] + scrollOffset > 176 + bulletTable[i][BULLET_W]) {
               bulletTable[i][BULLET_ACTIVE] = 0;
               playerState[IDX_MISSILE] = 0;
            }

            // Scans the map enemies and the five rows after them; break stops the scan at the
            // first hit, so a shot damages at most one enemy. Both boxes shrink by 2 pixels per
            // side: a 10 x 3 main shot at y 50 overlaps a 24 x 16 enemy at y 40, since 50 + 3 - 2
            // = 51 > 42 and 52 < 54.
            for (int k = 0; k < enemyCount + 5; k++) {
               if (enemyTable[k][ENEMY_VISIBLE] == 1 && enemyTable[k][ENEMY_STATE] != 3 && enemyTable[k][ENEMY_STATE] != 2) {
                  if (bulletTable[i][BULLET_X] + bulletTable[i][BULLET_W] - 2 > enemyTable[k][ENEMY_X] + 2 &&
                      bulletTable[i][BULLET_X] + 2 < enemyTable[k][ENEMY_X] + enemyTable[k][ENEMY_W] - 2 &&
                      bulletTable[i][BULLET_Y] + bulletTable[i][BULLET_H] - 2 > enemyTable[k][ENEMY_Y] + 2 &&
                      bulletTable[i][BULLET_Y] + 2 < enemyTable[k][ENEMY_Y] + enemyTable[k][ENEMY_H] - 2) {
                     // The enemy's own update applies this damage on its next call.
                     enemyTable[k][ENEMY_HIT] = 1;
                     enemyTable[k][ENEMY_DAMAGE] = hitDamage[bulletTable[i][BULLET_TYPE]];
                     bulletTable[i][BULLET_ACTIVE] = 0;
                     playerState[IDX_MISSILE] = 0;
                     // A main shot makes one small puff and stops. A missile or bomb makes four
                     // explosion puffs in a 2 x 2 pattern, and a bomb also starts the burst that
                     // paint handles.
                     if (bulletTable[i][BULLET_TYPE] == 0) {
                        spawnEffect(0, bulletTable[i][BULLET_X], bulletTable[i][BULLET_Y] - 4, 0, -3);
                        break;
                     } else if (bulletTable[i][BULLET_TYPE] == 3) {
                        bombBurst = true;
                     }

                     spawnEffect(1, bulletTable[i][BULLET_X] - 6, bulletTable[i][BULLET_Y] - 8, 0, 0);
                     spawnEffect(1, bulletTable[i][BULLET_X] + 4, bulletTable[i][BULLET_Y] - 8, 0, 0);
                     spawnEffect(1, bulletTable[i][BULLET_X] - 6, bulletTable[i][BULLET_Y] + 2, 0, 0);
                     spawnEffect(1, bulletTable[i][BULLET_X] + 4, bulletTable[i][BULLET_Y] + 2, 0, 0);
                     break;
                  }
               }
            }
         }
      }
   }

   // enemy bullets (slots 20-39)
   private void drawEnemyBullets(Graphics graphics) {
      for (int i = 20; i < 40; i++) {
         if (bulletTable[i][BULLET_ACTIVE] == 1) {
            // Type 1 pellets use an animated sprite that reads the slot's own table row; types 4
            // and 5 use static sprites, and type 5 also gets a shadow 12 pixels lower.
            if (bulletTable[i][BULLET_TYPE] == 1) {
               sprites.drawBullet2Animated(bulletTable[i][BULLET_X] + scrollOffset, bulletTable[i][BULLET_Y] + GROUND_Y,
                     bulletTable, i, graphics);
            } else {
               if (bulletTable[i][BULLET_TYPE] == 5) {
                  sprites.drawShadow2(bulletTable[i][BULLET_X] + scrollOffset,
                        bulletTable[i][BULLET_Y] + 12 + GROUND_Y, graphics);
               }
               sprites.drawBullet(bulletTable[i][BULLET_TYPE], bulletTable[i][BULLET_X] + scrollOffset,
                     bulletTable[i][BULLET_Y] + GROUND_Y, graphics);
            }
            bulletTable[i][BULLET_X] += bulletTable[i][BULLET_DX];
            bulletTable[i][BULLET_Y] += bulletTable[i][BULLET_DY];

            // These shots fly left, so the type-5 fog at +14 and the type-4 wake at +12 trail
            // behind them.
            if (bulletTable[i][BULLET_TYPE] == 5) {
               spawnEffect(2, bulletTable[i][BULLET_X] + 14, bulletTable[i][BULLET_Y] - 1, 0, 0);
            } else if (bulletTable[i][BULLET_TYPE] == 4) {
               spawnTrail(5, bulletTable[i][BULLET_X] + 12, bulletTable[i][BULLET_Y]);
            }

            // A shot is freed once any edge leaves the 176 x 208 screen by more than its own size;
            // y is checked too, because several enemies fire diagonally.
            if (bulletTable[i][BULLET_X] + scrollOffset < -bulletTable[i][BULLET_W] ||
                bulletTable[i][BULLET_X] + scrollOffset > 176 + bulletTable[i][BULLET_W] ||
                bulletTable[i][BULLET_Y] + GROUND_Y < -bulletTable[i][BULLET_H] ||
                bulletTable[i][BULLET_Y] + GROUND_Y > 208 + bulletTable[i][BULLET_H]) {
               bulletTable[i][BULLET_ACTIVE] = 0;
               enemyTable[bulletTable[i][BULLET_OWNER]][ENEMY_LOCKED] = 0;
            }

            // The ship's box is 16 x 20 in world coordinates with no inset, and a dead ship is
            // ignored. Health drops later in the same frame, since paint calls drawPlayer after
            // this method.
            if (bulletTable[i][BULLET_X] + bulletTable[i][BULLET_W] > playerState[IDX_X] &&
                bulletTable[i][BULLET_X] < playerState[IDX_X] + 16 &&
                bulletTable[i][BULLET_Y] + bulletTable[i][BULLET_H] > playerState[IDX_Y] &&
                bulletTable[i][BULLET_Y] < playerState[IDX_Y] + 20 && !playerDead) {
               playerState[IDX_HIT] = 1;
               playerState[IDX_DAMAGE] = hitDamage[bulletTable[i][BULLET_TYPE]];
               bulletTable[i][BULLET_ACTIVE] = 0;
               enemyTable[bulletTable[i][BULLET_OWNER]][ENEMY_LOCKED] = 0;
               if (bulletTable[i][BULLET_TYPE] == 1) {
                  spawnEffect(0, bulletTable[i][BULLET_X], bulletTable[i][BULLET_Y] - 4, 0, -3);
               } else {
                  spawnEffect(1, bulletTable[i][BULLET_X] - 6, bulletTable[i][BULLET_Y] - 8, 0, 0);
                  spawnEffect(1, bulletTable[i][BULLET_X] + 4, bulletTable[i][BULLET_Y] - 8, 0, 0);
                  spawnEffect(1, bulletTable[i][BULLET_X] - 6, bulletTable[i][BULLET_Y] + 2, 0, 0);
                  spawnEffect(1, bulletTable[i][BULLET_X] + 4, bulletTable[i][BULLET_Y] + 2, 0, 0);
               }
            }
         }
      }
   }

   // 生命条、得分、能量条
   private void drawHud(Graphics graphics) {
      // drawRect with width 39 covers 40 pixels, matching the maximum health and energy of 40; a
      // value of 0 draws an empty fill.
      graphics.setColor(0x00FF00);
      graphics.drawRect(29, 15, 39, 3);
      graphics.setColor(0xFF0000);
      graphics.fillRect(29, 15, playerState[IDX_HEALTH], 4);
      sprites.drawNumber(75, 14, playerState[IDX_SCORE], graphics);
      graphics.setColor(0x00FF00);
      graphics.drawRect(106, 15, 39, 3);
      graphics.setColor(0x0000FF);
      graphics.fillRect(106, 15, playerState[IDX_ENERGY], 4);
   }

   /**
    * Sends each visible, not removed enemy to the update for its kind. Kind 9 drones fall to
    * default here and are updated only by drawDrones.
    */
   private void drawEnemies(Graphics graphics) {
      for (int i = 0; i < enemyCount + 3; i++) {
         if (enemyTable[i][ENEMY_VISIBLE] == 1 && enemyTable[i][ENEMY_STATE] != 3) {
            switch (enemyTable[i][ENEMY_KIND]) {
            case 0:
               updateScout(i, graphics);
               break;
            case 1:
               updateGunship(i, graphics);
               break;
            case 2:
               updateMissileShip(i, graphics);
               break;
            case 3:
               updateHeavyGunner(i, graphics);
               break;
            case 4:
               updateTank(i, graphics);
               break;
            case 5:
               updateFirstBoss(i, graphics);
               break;
            case 6:
               updateCarrier(i, graphics);
               break;
            case 7:
               updateSecondBoss(i, graphics);
               break;
            case 8:
               updateFinalBoss(i, graphics);
               break;
            case 10:
               updateObstacle(i, graphics);
               break;
            case 11:
               updateBarrier(i, graphics);
               break;
            case 12:
               updateRotatingTurret(i, graphics);
               break;
            case 13:
               updateCrossTurret(i, graphics);
               break;
            case 14:
               updateGroundUnit(i, graphics);
               break;
            default:
               break;
            }
         }
      }
   }

   // drones launched by the final boss occupy the two slots after the map enemies
   private void drawDrones(Graphics graphics) {
      // All shadows go down before any drone, so no shadow covers a drone.
      for (int k = enemyCount; k < enemyCount + 2; k++) {
         if (enemyTable[k][ENEMY_VISIBLE] == 1 && enemyTable[k][ENEMY_STATE] != 3) {
            sprites.drawShadow1(enemyTable[k][ENEMY_SHADOW_X] + scrollOffset, enemyTable[k][ENEMY_SHADOW_Y] + GROUND_Y, graphics);
         }
      }
      for (int k = enemyCount; k < enemyCount + 2; k++) {
         if (enemyTable[k][ENEMY_VISIBLE] == 1 && enemyTable[k][ENEMY_STATE] != 3) {
            updateDrone(k, graphics);
         }
      }
   }

   /**
    * Kind 0: drawn with a wake, flies left 3 pixels per frame, never shoots, and ramming the ship
    * kills it outright. Once HP runs out, an 11-frame explosion plays and then 50 points are
    * added.
    */
   public void updateScout(int i, Graphics graphics) {
      sprites.drawEnemy(0, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      spawnTrail(4, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y]);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            // Damage from the previous frame's hit comes first, so a 4-HP scout takes four main
            // shots or one missile.
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_HP] = 0;
               enemyTable[i][ENEMY_STATE] = 2;
            }
         }
         enemyTable[i][ENEMY_X] -= 3;
         // Contact sets health to 0 whatever IDX_GOD holds, stops scrolling and auto-fire, and
         // starts the scout's own explosion.
         if (enemyTable[i][ENEMY_X] + 24 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 24
               && enemyTable[i][ENEMY_Y] + 16 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 16) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            enemyTable[i][ENEMY_STATE] = 2;
            scrollSpeed = 0;
            playerActive = false;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 20),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 6), 0, 0);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            // scoreGain collects the stage total for the stats screen alongside the running score.
            scoreGain += 50;
            playerState[IDX_SCORE] += 50;
            remainingEnemies--;
         }
      }
   }

   /**
    * Kind 1: drifts left 1 pixel per frame and every 20 frames fires two pellets 4 pixels left per
    * frame, one angled up and one down. In state 0 it is only drawn.
    */
   public void updateGunship(int i, Graphics graphics) {
      sprites.drawEnemy(1, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      spawnTrail(4, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y]);
      if (enemyTable[i][ENEMY_STATE] != 0) {
         if (enemyTable[i][ENEMY_STATE] == 1) {
            if (enemyTable[i][ENEMY_HIT] == 1) {
               enemyTable[i][ENEMY_HIT] = 0;
               enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
               if (enemyTable[i][ENEMY_HP] <= 0) {
                  enemyTable[i][ENEMY_STATE] = 2;
                  enemyTable[i][ENEMY_TIMER] = 0;
               }
            }
            enemyTable[i][ENEMY_X]--;
            if (enemyTable[i][ENEMY_X] + 24 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 24
                  && enemyTable[i][ENEMY_Y] + 16 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 16) {
               playerState[IDX_STATE] = 2;
               playerState[IDX_HEALTH] = 0;
               playerDead = true;
               enemyTable[i][ENEMY_STATE] = 2;
               scrollSpeed = 0;
               playerActive = false;
            }
            enemyTable[i][ENEMY_TIMER]++;
            // The timer counts from 0, so the first volley comes on the 20th update after the
            // gunship becomes visible.
            if (enemyTable[i][ENEMY_TIMER] % 20 == 0) {
               enemyTable[i][ENEMY_TIMER] = 0;
               spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] + 2, -4, -1);
               spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] + 6, -4, 1);
            }
         } else if (enemyTable[i][ENEMY_STATE] == 2) {
            enemyTable[i][ENEMY_TIMER]++;
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 20),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 6), 0, 0);
            if (enemyTable[i][ENEMY_TIMER] > 10) {
               enemyTable[i][ENEMY_TIMER] = 0;
               enemyTable[i][ENEMY_STATE] = 3;
               scoreGain += 50;
               playerState[IDX_SCORE] += 50;
               remainingEnemies--;
            }
         }
      }
   }

   /**
    * Kind 2: drifts left 1 pixel per frame and every 20 frames fires one type-4 shot straight
    * left, starting 12 pixels ahead of it.
    */
   public void updateMissileShip(int i, Graphics graphics) {
      sprites.drawEnemy(2, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      spawnTrail(4, enemyTable[i][ENEMY_X] + 14, enemyTable[i][ENEMY_Y]);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
         }
         enemyTable[i][ENEMY_X]--;
         enemyTable[i][ENEMY_TIMER]++;
         if (enemyTable[i][ENEMY_TIMER] % 20 == 0) {
            enemyTable[i][ENEMY_TIMER] = 0;
            spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 12, enemyTable[i][ENEMY_Y] + 8, -4, 0);
         }
         if (enemyTable[i][ENEMY_X] + 24 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 24
               && enemyTable[i][ENEMY_Y] + 16 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 16) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            enemyTable[i][ENEMY_STATE] = 2;
            scrollSpeed = 0;
            playerActive = false;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 20),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 6), 0, 0);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 50;
            playerState[IDX_SCORE] += 50;
            remainingEnemies--;
         }
      }
   }

   /**
    * Kind 3, a 48 x 30 enemy that keeps its world position. Every 20 frames it fires three pellets
    * left, or four diagonal pellets when its x is within 10 pixels of the ship's. Ramming kills
    * the ship, and its death scores 100.
    */
   public void updateHeavyGunner(int i, Graphics graphics) {
      sprites.drawEnemy(3, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      // smoke when below half health
      if (enemyTable[i][ENEMY_HP] < enemyTable[i][ENEMY_MAXHP] >> 1) {
         // With MAXHP 8 the threshold is 8 >> 1 = 4, so smoke starts once HP drops to 3.
         enemyTable[i][ENEMY_SMOKE]++;
         if (enemyTable[i][ENEMY_SMOKE] > 1) {
            enemyTable[i][ENEMY_SMOKE] = 0;
            spawnEffect(3, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 36), enemyTable[i][ENEMY_Y] - 4, 0, -3);
         }
      }
      if (enemyTable[i][ENEMY_STATE] != 0) {
         if (enemyTable[i][ENEMY_STATE] == 1) {
            if (enemyTable[i][ENEMY_HIT] == 1) {
               enemyTable[i][ENEMY_HIT] = 0;
               enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
               if (enemyTable[i][ENEMY_HP] <= 0) {
                  enemyTable[i][ENEMY_STATE] = 2;
                  enemyTable[i][ENEMY_TIMER] = 0;
               }
            }
            if (enemyTable[i][ENEMY_X] + 46 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 22
                  && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 14) {
               playerState[IDX_STATE] = 2;
               playerState[IDX_HEALTH] = 0;
               playerDead = true;
               scrollSpeed = 0;
               playerActive = false;
            }
            enemyTable[i][ENEMY_TIMER]++;
            if (enemyTable[i][ENEMY_TIMER] % 20 == 0) {
               enemyTable[i][ENEMY_TIMER] = 0;
               // Math.abs makes the test the same on both sides; within 10 pixels the ship is
               // above or below, which the diagonal cross covers.
               if (Math.abs(enemyTable[i][ENEMY_X] - playerState[IDX_X]) > 10) {
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] + 6, -4, -1);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] + 6, -4, 0);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] + 6, -4, 1);
               } else {
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 20, enemyTable[i][ENEMY_Y] + 6, -3, -3);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 20, enemyTable[i][ENEMY_Y] + 6, 3, -3);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 20, enemyTable[i][ENEMY_Y] + 6, -3, 3);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 20, enemyTable[i][ENEMY_Y] + 6, 3, 3);
               }
            }
         } else if (enemyTable[i][ENEMY_STATE] == 2) {
            enemyTable[i][ENEMY_TIMER]++;
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
            if (enemyTable[i][ENEMY_TIMER] > 10) {
               enemyTable[i][ENEMY_TIMER] = 0;
               enemyTable[i][ENEMY_STATE] = 3;
               scoreGain += 100;
               playerState[IDX_SCORE] += 100;
               remainingEnemies--;
            }
         }
      }
   }

   /**
    * Kind 4: stationary and silent, and unlike the other kinds it takes hits in state 0, the state
    * readMapData gives it. Its death scores 100 and drops a random item into the first free item
    * slot, or none if all five are taken.
    */
   public void updateTank(int i, Graphics graphics) {
      sprites.drawEnemy(4, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_HP] < enemyTable[i][ENEMY_MAXHP] >> 1) {
         enemyTable[i][ENEMY_SMOKE]++;
         if (enemyTable[i][ENEMY_SMOKE] > 1) {
            enemyTable[i][ENEMY_SMOKE] = 0;
            spawnEffect(3, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 36), enemyTable[i][ENEMY_Y] - 4, 0, -3);
         }
      }
      if (enemyTable[i][ENEMY_STATE] == 0) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
            }
         }
         if (enemyTable[i][ENEMY_X] + 46 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 22
               && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 14) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 100;
            playerState[IDX_SCORE] += 100;
            remainingEnemies--;
            // drop an item into the first free slot
            for (int k = 0; k < 5; k++) {
               if (itemTable[k][ITEM_ACTIVE] == 0) {
                  itemTable[k][ITEM_X] = enemyTable[i][ENEMY_X] + 12;
                  itemTable[k][ITEM_Y] = enemyTable[i][ENEMY_Y];
                  itemTable[k][ITEM_ACTIVE] = 1;
                  // The absolute remainder by 3 gives 0, 1 or 2, the three kinds drawItems
                  // handles.
                  itemTable[k][ITEM_KIND] = Math.abs(random.nextInt() % 3);
                  return;
               }
            }
            return;
         }
      }
   }

   /**
    * Kind 5. As the stage 1 boss it acts only while its screen x is under 120: it holds its screen
    * position, bounces vertically and fires two type-4 shots every 15 frames. As a regular enemy
    * it stays put and fires every 40 frames. A boss death freezes the scene, and after 31 frames
    * it scores 1000 and sends the ship off with IDX_STATE 4.
    */
   public void updateFirstBoss(int i, Graphics graphics) {
      sprites.drawEnemy(5, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HP] < enemyTable[i][ENEMY_MAXHP] >> 1) {
            enemyTable[i][ENEMY_SMOKE]++;
            if (enemyTable[i][ENEMY_SMOKE] > 1) {
               enemyTable[i][ENEMY_SMOKE] = 0;
               spawnEffect(3, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 36), enemyTable[i][ENEMY_Y] - 4, 0, -2);
            }
         }
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
         }
         if (enemyTable[i][ENEMY_X] + 46 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 22
               && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 14) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
         enemyTable[i][ENEMY_TIMER]++;
         if (enemyTable[i][ENEMY_BOSS] == 1) {
            // World x gains 1 per frame while the camera also moves 1, so once under 120 the boss
            // holds its screen x.
            if (enemyTable[i][ENEMY_X] + scrollOffset < 120) {
               enemyTable[i][ENEMY_X]++;
               // From y 64 with VY 2 it reaches 100 in 18 frames, turns to -1, climbs to 2, then
               // turns to 1.
               enemyTable[i][ENEMY_Y] += enemyTable[i][ENEMY_VY];
               if (enemyTable[i][ENEMY_Y] == 2) {
                  enemyTable[i][ENEMY_VY] = 1;
               }
               if (enemyTable[i][ENEMY_Y] == 100) {
                  enemyTable[i][ENEMY_VY] = -1;
               }
               if (enemyTable[i][ENEMY_TIMER] % 15 == 0) {
                  enemyTable[i][ENEMY_TIMER] = 0;
                  spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 16, enemyTable[i][ENEMY_Y] - 2, -3, 0);
                  spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 16, enemyTable[i][ENEMY_Y] + 28, -3, 0);
               }
            }
         } else if (enemyTable[i][ENEMY_TIMER] % 40 == 0) {
            spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] - 2, -3, 0);
            spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] + 28, -3, 0);
            enemyTable[i][ENEMY_TIMER] = 0;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         if (enemyTable[i][ENEMY_BOSS] == 1) {
            enemyTable[i][ENEMY_TIMER]++;
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 30),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 12), 0, 0);
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 30),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 12), 0, 0);
            // Stopping the scroll, the ship and auto-fire freezes the scene during the explosion;
            // resetLevel restores all three at the next stage.
            scrollSpeed = 0;
            playerState[IDX_SPEED] = 0;
            playerActive = false;
            if (enemyTable[i][ENEMY_TIMER] > 30) {
               enemyTable[i][ENEMY_TIMER] = 0;
               enemyTable[i][ENEMY_STATE] = 3;
               scoreGain += 1000;
               playerState[IDX_SCORE] += 1000;
               remainingEnemies--;
               playerState[IDX_STATE] = 4;
            }
         } else {
            enemyTable[i][ENEMY_TIMER]++;
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 30),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 12), 0, 0);
            if (enemyTable[i][ENEMY_TIMER] > 20) {
               enemyTable[i][ENEMY_TIMER] = 0;
               enemyTable[i][ENEMY_STATE] = 3;
               scoreGain += 100;
               playerState[IDX_SCORE] += 100;
               remainingEnemies--;
            }
         }
      }
   }

   /**
    * Kind 6: drifts left 1 pixel per frame with a wake from its rear and does not shoot. Its death
    * scores 100 and drops a random item like the tank's.
    */
   public void updateCarrier(int i, Graphics graphics) {
      sprites.drawEnemy(6, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_HP] < enemyTable[i][ENEMY_MAXHP] >> 1) {
         enemyTable[i][ENEMY_SMOKE]++;
         if (enemyTable[i][ENEMY_SMOKE] > 1) {
            enemyTable[i][ENEMY_SMOKE] = 0;
            spawnEffect(3, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 36), enemyTable[i][ENEMY_Y] - 4, 0, -3);
         }
      }
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
            }
         }
         if (enemyTable[i][ENEMY_X] + 46 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 22
               && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 14) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
         spawnTrail(4, enemyTable[i][ENEMY_X] + 40, enemyTable[i][ENEMY_Y] + 7);
         enemyTable[i][ENEMY_X]--;
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 100;
            playerState[IDX_SCORE] += 100;
            remainingEnemies--;
            // drop an item into the first free slot
            for (int k = 0; k < 5; k++) {
               if (itemTable[k][ITEM_ACTIVE] == 0) {
                  itemTable[k][ITEM_X] = enemyTable[i][ENEMY_X] + 12;
                  itemTable[k][ITEM_Y] = enemyTable[i][ENEMY_Y];
                  itemTable[k][ITEM_ACTIVE] = 1;
                  itemTable[k][ITEM_KIND] = Math.abs(random.nextInt() % 3);
                  return;
               }
            }
            return;
         }
      }
   }

   /**
    * Kind 7, active only once its screen x is under 120. As the stage 2 boss it holds its screen
    * position, bounces between y 0 and 92, fires an eight-way pellet ring every 40 frames and two
    * type-4 shots when the timer is a multiple of 30, which includes the 0 the ring resets it to.
    * Otherwise it bounces in place, firing three pellets every 10 frames and a type-4 shot every
    * 20.
    */
   public void updateSecondBoss(int i, Graphics graphics) {
      sprites.drawEnemy(7, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HP] < enemyTable[i][ENEMY_MAXHP] >> 1) {
            enemyTable[i][ENEMY_SMOKE]++;
            if (enemyTable[i][ENEMY_SMOKE] > 1) {
               enemyTable[i][ENEMY_SMOKE] = 0;
               spawnEffect(3, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 36), enemyTable[i][ENEMY_Y] + 6, 12, 12);
            }
         }
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
         }
         // Farther right than 120 on screen it neither moves, fires nor rams; it only takes damage
         // and smokes.
         if (enemyTable[i][ENEMY_X] + scrollOffset < 120) {
            if (enemyTable[i][ENEMY_X] + 46 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 22
                  && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 14) {
               playerState[IDX_STATE] = 2;
               playerState[IDX_HEALTH] = 0;
               playerDead = true;
               scrollSpeed = 0;
               playerActive = false;
               // Ramming this enemy also starts its own explosion.
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
            if (enemyTable[i][ENEMY_BOSS] == 1) {
               enemyTable[i][ENEMY_X]++;
               enemyTable[i][ENEMY_Y] += enemyTable[i][ENEMY_VY];
               if (enemyTable[i][ENEMY_Y] == 0) {
                  enemyTable[i][ENEMY_VY] = 1;
               }
               if (enemyTable[i][ENEMY_Y] == 92) {
                  enemyTable[i][ENEMY_VY] = -1;
               }
               enemyTable[i][ENEMY_TIMER]++;
               if (enemyTable[i][ENEMY_TIMER] % 40 == 0) {
                  enemyTable[i][ENEMY_TIMER] = 0;
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], -2, -2);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], 0, -2);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], 2, -2);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], -2, 0);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], 2, 0);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], -2, 2);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], 0, 2);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 16, enemyTable[i][ENEMY_Y], 2, 2);
               }
               if (enemyTable[i][ENEMY_TIMER] % 30 == 0) {
                  spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 16, enemyTable[i][ENEMY_Y], -3, 0);
                  spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 16, enemyTable[i][ENEMY_Y] + 26, -3, 0);
               }
            } else {
               enemyTable[i][ENEMY_Y] += enemyTable[i][ENEMY_VY];
               if (enemyTable[i][ENEMY_Y] == 0) {
                  enemyTable[i][ENEMY_VY] = 1;
               }
               if (enemyTable[i][ENEMY_Y] == 92) {
                  enemyTable[i][ENEMY_VY] = -1;
               }
               enemyTable[i][ENEMY_TIMER]++;
               if (enemyTable[i][ENEMY_TIMER] % 10 == 0) {
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 4, enemyTable[i][ENEMY_Y] + 8, -4, -1);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 4, enemyTable[i][ENEMY_Y] + 8, -4, 0);
                  spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 4, enemyTable[i][ENEMY_Y] + 8, -4, 1);
               }
               if (enemyTable[i][ENEMY_TIMER] % 20 == 0) {
                  spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 16, enemyTable[i][ENEMY_Y] + 12, -3, 0);
               }
            }
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         if (enemyTable[i][ENEMY_BOSS] == 1) {
            enemyTable[i][ENEMY_TIMER]++;
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
            scrollSpeed = 0;
            playerState[IDX_SPEED] = 0;
            playerActive = false;
            if (enemyTable[i][ENEMY_TIMER] > 30) {
               enemyTable[i][ENEMY_TIMER] = 0;
               enemyTable[i][ENEMY_STATE] = 3;
               scoreGain += 1000;
               playerState[IDX_SCORE] += 1000;
               remainingEnemies--;
               playerState[IDX_STATE] = 4;
            }
         } else {
            enemyTable[i][ENEMY_TIMER]++;
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
            spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
                  enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
            if (enemyTable[i][ENEMY_TIMER] > 30) {
               enemyTable[i][ENEMY_TIMER] = 0;
               enemyTable[i][ENEMY_STATE] = 3;
               scoreGain += 500;
               playerState[IDX_SCORE] += 500;
               remainingEnemies--;
            }
         }
      }
   }

   /**
    * Kind 8, always a boss: once under 120 on screen it holds its screen position and bounces
    * between y 0 and 92. Its death freezes the scene, and after 31 frames it scores 1000, sends
    * the ship off and sets every drone not yet removed exploding.
    */
   public void updateFinalBoss(int i, Graphics graphics) {
      sprites.drawEnemy(8, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HP] < enemyTable[i][ENEMY_MAXHP] >> 1) {
            enemyTable[i][ENEMY_SMOKE]++;
            if (enemyTable[i][ENEMY_SMOKE] > 1) {
               enemyTable[i][ENEMY_SMOKE] = 0;
               spawnEffect(3, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 36), enemyTable[i][ENEMY_Y] - 6, 12, 12);
            }
         }
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
         }
         if (enemyTable[i][ENEMY_X] + 46 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 22
               && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 14) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
         if (enemyTable[i][ENEMY_X] + scrollOffset < 120) {
            enemyTable[i][ENEMY_X]++;
            enemyTable[i][ENEMY_Y] += enemyTable[i][ENEMY_VY];
            if (enemyTable[i][ENEMY_Y] == 0) {
               enemyTable[i][ENEMY_VY] = 1;
            }
            if (enemyTable[i][ENEMY_Y] == 92) {
               enemyTable[i][ENEMY_VY] = -1;
            }
         }
         enemyTable[i][ENEMY_TIMER]++;
         // The timer wraps at 40, so this volley comes once per cycle, at 30, ten frames before
         // each drone launch.
         if (enemyTable[i][ENEMY_TIMER] % 30 == 0) {
            spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 16, enemyTable[i][ENEMY_Y] + 6, -3, 0);
            spawnEnemyBullet(i, 4, enemyTable[i][ENEMY_X] - 16, enemyTable[i][ENEMY_Y] + 24, -3, 0);
         }
         if (enemyTable[i][ENEMY_TIMER] % 40 == 0) {
            enemyTable[i][ENEMY_TIMER] = 0;
            // launch a drone into a free drone slot
            for (int k = enemyCount; k < enemyCount + 2; k++) {
               if (enemyTable[k][ENEMY_HP] == 0) {
                  enemyTable[k][ENEMY_X] = enemyTable[i][ENEMY_X] + 24;
                  enemyTable[k][ENEMY_Y] = enemyTable[i][ENEMY_Y];
                  enemyTable[k][ENEMY_SHADOW_X] = enemyTable[k][ENEMY_X];
                  enemyTable[k][ENEMY_SHADOW_Y] = enemyTable[k][ENEMY_Y] + 22;
                  enemyTable[k][ENEMY_W] = 24;
                  enemyTable[k][ENEMY_H] = 20;
                  enemyTable[k][ENEMY_STATE] = 0;
                  enemyTable[k][ENEMY_KIND] = 9;
                  enemyTable[k][ENEMY_HP] = 10;
                  return;
               }
            }
            return;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
         scrollSpeed = 0;
         playerState[IDX_SPEED] = 0;
         playerActive = false;
         if (enemyTable[i][ENEMY_TIMER] > 30) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 1000;
            playerState[IDX_SCORE] += 1000;
            remainingEnemies--;
            playerState[IDX_STATE] = 4;
            // Drones not yet removed explode and score 50 each instead of staying after the boss
            // is gone.
            for (int k = enemyCount; k < enemyCount + 2; k++) {
               if (enemyTable[k][ENEMY_STATE] != 3) {
                  enemyTable[k][ENEMY_STATE] = 2;
               }
            }
            return;
         }
      }
   }

   /**
    * Drone, kind 9. In state 0 it climbs 2 pixels per frame out of the boss while steering its
    * screen x into 100..140. In state 1 it bounces between Y 2 and 96, moves right 1 pixel per
    * frame and fires two type-5 shots every 30 frames. The SHADOW fields track its shadow. A
    * drone kill scores 50 but does not change remainingEnemies.
    */
   private void updateDrone(int i, Graphics graphics) {
      sprites.drawDroneAnimated(enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, enemyTable, i, graphics);
      // Hits apply in every state, so a drone can be shot while still rising; its 10 HP take ten
      // main shots or three missiles.
      if (enemyTable[i][ENEMY_HIT] == 1) {
         enemyTable[i][ENEMY_HIT] = 0;
         enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
         if (enemyTable[i][ENEMY_HP] <= 0) {
            enemyTable[i][ENEMY_HP] = 0;
            enemyTable[i][ENEMY_STATE] = 2;
         }
      }
      if (enemyTable[i][ENEMY_STATE] == 0) {
         // rising out of the boss
         if (enemyTable[i][ENEMY_Y] > 4) {
            // Launched at boss y 40, it climbs 2 per frame and switches to state 1 once y reaches
            // 4, after 18 frames.
            enemyTable[i][ENEMY_Y] -= 2;
            if (enemyTable[i][ENEMY_X] + scrollOffset < 100) {
               enemyTable[i][ENEMY_X]++;
            }
            if (enemyTable[i][ENEMY_X] + scrollOffset > 140) {
               enemyTable[i][ENEMY_X]--;
            }
            enemyTable[i][ENEMY_SHADOW_X] = enemyTable[i][ENEMY_X];
            enemyTable[i][ENEMY_SHADOW_Y] = enemyTable[i][ENEMY_Y] + 25;
         } else {
            enemyTable[i][ENEMY_VY] = 2;
            enemyTable[i][ENEMY_STATE] = 1;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_Y] <= 2) {
            enemyTable[i][ENEMY_VY] = 2;
         }
         if (enemyTable[i][ENEMY_Y] >= 96) {
            enemyTable[i][ENEMY_VY] = -2;
         }
         // Moving right at the scroll speed keeps its screen x fixed while it bounces.
         enemyTable[i][ENEMY_X]++;
         enemyTable[i][ENEMY_Y] += enemyTable[i][ENEMY_VY];
         enemyTable[i][ENEMY_SHADOW_X] = enemyTable[i][ENEMY_X];
         enemyTable[i][ENEMY_SHADOW_Y] = enemyTable[i][ENEMY_Y] + 22;
         enemyTable[i][ENEMY_TIMER]++;
         if (enemyTable[i][ENEMY_TIMER] % 30 == 0) {
            enemyTable[i][ENEMY_TIMER] = 0;
            spawnEnemyBullet(i, 5, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] - 2, -4, 0);
            spawnEnemyBullet(i, 5, enemyTable[i][ENEMY_X], enemyTable[i][ENEMY_Y] + 24, -4, 0);
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 20), enemyTable[i][ENEMY_Y] + 4, 0, -2);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 50;
            playerState[IDX_SCORE] += 50;
         }
      }
   }

   /**
    * Kind 10 has no hit handling, so it cannot be destroyed; touching it in state 1 kills the
    * ship.
    */
   private void updateObstacle(int i, Graphics graphics) {
      sprites.drawEnemy(10, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1 && enemyTable[i][ENEMY_X] + 28 > playerState[IDX_X]
            && enemyTable[i][ENEMY_X] + 4 < playerState[IDX_X] + 24 && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 4
            && enemyTable[i][ENEMY_Y] < playerState[IDX_Y] + 16) {
         playerState[IDX_STATE] = 2;
         playerState[IDX_HEALTH] = 0;
         playerDead = true;
         scrollSpeed = 0;
         playerActive = false;
      }
   }

   /**
    * Kind 11: a static 32 x 32 block that gives 50 points when destroyed; contact kills the ship.
    */
   private void updateBarrier(int i, Graphics graphics) {
      sprites.drawEnemy(11, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
            }
         }
         if (enemyTable[i][ENEMY_X] + 30 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 24
               && enemyTable[i][ENEMY_Y] + 30 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 16) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 50;
            playerState[IDX_SCORE] += 50;
            remainingEnemies--;
         }
      }
   }

   /**
    * Kind 12: static, drawn with an animated sprite that reads its own table row; it does not
    * fire, contact kills the ship, and its death scores 50.
    */
   private void updateRotatingTurret(int i, Graphics graphics) {
      sprites.drawTurretAnimated(enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, enemyTable, i, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
         }
         if (enemyTable[i][ENEMY_X] + 30 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 24
               && enemyTable[i][ENEMY_Y] + 30 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 16) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 50;
            playerState[IDX_SCORE] += 50;
            remainingEnemies--;
         }
      }
   }

   /**
    * Kind 13: static; every 30 frames it fires four pellets at 2 pixels per frame, one along each
    * axis from its left, top, bottom and right edges.
    */
   private void updateCrossTurret(int i, Graphics graphics) {
      sprites.drawEnemy(13, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
         }
         if (enemyTable[i][ENEMY_X] + 30 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 24
               && enemyTable[i][ENEMY_Y] + 30 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 16) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
         enemyTable[i][ENEMY_TIMER]++;
         if (enemyTable[i][ENEMY_TIMER] % 30 == 0) {
            enemyTable[i][ENEMY_TIMER] = 0;
            spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] - 6, enemyTable[i][ENEMY_Y] + 6, -2, 0);
            spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 13, enemyTable[i][ENEMY_Y], 0, -2);
            spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 13, enemyTable[i][ENEMY_Y] + 12, 0, 2);
            spawnEnemyBullet(i, 1, enemyTable[i][ENEMY_X] + 32, enemyTable[i][ENEMY_Y] + 6, 2, 0);
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 16), 0, -2);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 50;
            playerState[IDX_SCORE] += 50;
            remainingEnemies--;
         }
      }
   }

   /**
    * Kind 14: a static 48 x 30 enemy that only rams and scores 50 when destroyed.
    */
   private void updateGroundUnit(int i, Graphics graphics) {
      sprites.drawEnemy(14, enemyTable[i][ENEMY_X] + scrollOffset, enemyTable[i][ENEMY_Y] + GROUND_Y, graphics);
      if (enemyTable[i][ENEMY_STATE] == 1) {
         if (enemyTable[i][ENEMY_HIT] == 1) {
            enemyTable[i][ENEMY_HIT] = 0;
            enemyTable[i][ENEMY_HP] -= enemyTable[i][ENEMY_DAMAGE];
            if (enemyTable[i][ENEMY_HP] <= 0) {
               enemyTable[i][ENEMY_STATE] = 2;
               enemyTable[i][ENEMY_TIMER] = 0;
            }
         }
         if (enemyTable[i][ENEMY_X] + 46 > playerState[IDX_X] + 2 && enemyTable[i][ENEMY_X] + 2 < playerState[IDX_X] + 24
               && enemyTable[i][ENEMY_Y] + 28 > playerState[IDX_Y] + 2 && enemyTable[i][ENEMY_Y] + 2 < playerState[IDX_Y] + 16) {
            playerState[IDX_STATE] = 2;
            playerState[IDX_HEALTH] = 0;
            playerDead = true;
            scrollSpeed = 0;
            playerActive = false;
         }
      } else if (enemyTable[i][ENEMY_STATE] == 2) {
         enemyTable[i][ENEMY_TIMER]++;
         spawnEffect(1, enemyTable[i][ENEMY_X] + Math.abs(random.nextInt() % 26),
               enemyTable[i][ENEMY_Y] + Math.abs(random.nextInt() % 20), 0, -2);
         if (enemyTable[i][ENEMY_TIMER] > 10) {
            enemyTable[i][ENEMY_TIMER] = 0;
            enemyTable[i][ENEMY_STATE] = 3;
            scoreGain += 50;
            playerState[IDX_SCORE] += 50;
            remainingEnemies--;
         }
      }
   }

   // 道具移动与拾取
   private void drawItems(Graphics graphics) {
      for (int i = 0; i < 5; i++) {
         if (itemTable[i][ITEM_ACTIVE] == 1) {
            // Items drift left 2 pixels per frame in world space with a wake; one outside the
            // screen plus a 16-pixel margin is freed.
            itemTable[i][ITEM_X] -= 2;
            spawnTrail(4, itemTable[i][ITEM_X] + 16, itemTable[i][ITEM_Y] + 4);
            if (itemTable[i][ITEM_X] + scrollOffset > -16 && itemTable[i][ITEM_X] + scrollOffset < 192) {
               sprites.drawPowerItem(itemTable[i][ITEM_KIND], itemTable[i][ITEM_X] + scrollOffset,
                     itemTable[i][ITEM_Y] + GROUND_Y, graphics);
            } else {
               itemTable[i][ITEM_ACTIVE] = 0;
            }
            if (itemTable[i][ITEM_X] + 16 > playerState[IDX_X] + 2 && itemTable[i][ITEM_X] < playerState[IDX_X] + 16 - 2
                  && itemTable[i][ITEM_Y] + 16 > playerState[IDX_Y] && itemTable[i][ITEM_Y] < playerState[IDX_Y] + 24) {
               itemTable[i][ITEM_ACTIVE] = 0;
               // Health 30 plus 20 gives 50, which is capped to 40.
               if (itemTable[i][ITEM_KIND] == 0) {
                  playerState[IDX_HEALTH] += 20;
                  if (playerState[IDX_HEALTH] > 40) {
                     playerState[IDX_HEALTH] = 40;
                  }
                  scoreGain += 10;
                  playerState[IDX_SCORE] += 10;
                  itemsCollected++;
               } else if (itemTable[i][ITEM_KIND] == 1) {
                  playerState[IDX_BOMBS]++;
                  if (playerState[IDX_BOMBS] > 4) {
                     playerState[IDX_BOMBS] = 4;
                  }
                  // The delay can fall from 4 to 1 over three pickups; further pickups still
                  // score.
                  playerState[IDX_FIRE_DELAY]--;
                  if (playerState[IDX_FIRE_DELAY] < 1) {
                     playerState[IDX_FIRE_DELAY] = 1;
                  }
                  scoreGain += 10;
                  playerState[IDX_SCORE] += 10;
                  itemsCollected++;
               } else if (itemTable[i][ITEM_KIND] == 2) {
                  scoreGain += 100;
                  playerState[IDX_SCORE] += 100;
                  itemsCollected++;
               }
            }
         }
      }
   }

   // 效果（slots 30-59）
   private void drawEffects(Graphics graphics) {
      for (int i = 30; i < 60; i++) {
         if (sparkTable[i][SPARK_ACTIVE] == 1) {
            // Type 0 drifts by its velocity and shows frames 2, 1, 0 for 3 calls each, so it lasts
            // about 9 frames.
            if (sparkTable[i][SPARK_TYPE] == 0) {
               sprites.drawBombFog1(sparkTable[i][SPARK_FRAME], sparkTable[i][SPARK_X] + scrollOffset,
                     sparkTable[i][SPARK_Y] + GROUND_Y, graphics);
               sparkTable[i][SPARK_X] += sparkTable[i][SPARK_VX];
               sparkTable[i][SPARK_Y] += sparkTable[i][SPARK_VY];
               sparkTable[i][SPARK_TICK]++;
               if (sparkTable[i][SPARK_TICK] > 2) {
                  sparkTable[i][SPARK_FRAME]--;
                  sparkTable[i][SPARK_TICK] = 0;
               }
               if (sparkTable[i][SPARK_FRAME] < 0) {
                  sparkTable[i][SPARK_FRAME] = 2;
                  sparkTable[i][SPARK_ACTIVE] = 0;
               }
            } else if (sparkTable[i][SPARK_TYPE] == 1) {
               sprites.drawBombFog1(sparkTable[i][SPARK_FRAME], sparkTable[i][SPARK_X] + scrollOffset,
                     sparkTable[i][SPARK_Y] + GROUND_Y, graphics);
               sparkTable[i][SPARK_TICK]++;
               if (sparkTable[i][SPARK_TICK] > 1) {
                  sparkTable[i][SPARK_FRAME]++;
                  sparkTable[i][SPARK_TICK] = 0;
               }
               if (sparkTable[i][SPARK_FRAME] > 2) {
                  sparkTable[i][SPARK_FRAME] = 0;
                  sparkTable[i][SPARK_ACTIVE] = 0;
               }
            } else if (sparkTable[i][SPARK_TYPE] == 6) {
               sprites.drawBombFog2(sparkTable[i][SPARK_FRAME], sparkTable[i][SPARK_X] + scrollOffset,
                     sparkTable[i][SPARK_Y] + GROUND_Y, graphics);
               sparkTable[i][SPARK_X] += sparkTable[i][SPARK_VX];
               sparkTable[i][SPARK_Y] += sparkTable[i][SPARK_VY];
               sparkTable[i][SPARK_TICK]++;
               if (sparkTable[i][SPARK_TICK] > 2) {
                  sparkTable[i][SPARK_FRAME]--;
                  sparkTable[i][SPARK_TICK] = 0;
               }
               if (sparkTable[i][SPARK_FRAME] < 0) {
                  sparkTable[i][SPARK_FRAME] = 2;
                  sparkTable[i][SPARK_ACTIVE] = 0;
               }
            } else if (sparkTable[i][SPARK_TYPE] == 2) {
               // Type 2 advances one frame per call and lasts 3 frames.
               sprites.drawFog1(sparkTable[i][SPARK_FRAME], sparkTable[i][SPARK_X] + scrollOffset,
                     sparkTable[i][SPARK_Y] + GROUND_Y, graphics);
               sparkTable[i][SPARK_FRAME]++;
               if (sparkTable[i][SPARK_FRAME] > 2) {
                  sparkTable[i][SPARK_FRAME] = 0;
                  sparkTable[i][SPARK_ACTIVE] = 0;
               }
            } else if (sparkTable[i][SPARK_TYPE] == 3) {
               // Type 3 drifts and counts down one frame every 2 calls.
               sprites.drawFog2(sparkTable[i][SPARK_FRAME], sparkTable[i][SPARK_X] + scrollOffset,
                     sparkTable[i][SPARK_Y] + GROUND_Y, graphics);
               sparkTable[i][SPARK_X] += sparkTable[i][SPARK_VX];
               sparkTable[i][SPARK_Y] += sparkTable[i][SPARK_VY];
               sparkTable[i][SPARK_TICK]++;
               if (sparkTable[i][SPARK_TICK] > 1) {
                  sparkTable[i][SPARK_TICK] = 0;
                  sparkTable[i][SPARK_FRAME]--;
               }
               if (sparkTable[i][SPARK_FRAME] < 0) {
                  sparkTable[i][SPARK_FRAME] = 2;
                  sparkTable[i][SPARK_ACTIVE] = 0;
               }
            }
         }
      }
   }

   // 尾迹（slots 0-29）
   private void drawTrails(Graphics graphics) {
      for (int i = 0; i < 30; i++) {
         if (sparkTable[i][SPARK_ACTIVE] == 1) {
            // spawnTrail is only called here with 4 or 5; type 4 uses the first wave sprite and 5
            // the second. Every trail stays where it was spawned and lasts 3 frames.
            if (sparkTable[i][SPARK_TYPE] == 4) {
               sprites.drawWave1(sparkTable[i][SPARK_FRAME], sparkTable[i][SPARK_X] + scrollOffset,
                     sparkTable[i][SPARK_Y] + GROUND_Y, graphics);
            } else {
               sprites.drawWave2(sparkTable[i][SPARK_FRAME], sparkTable[i][SPARK_X] + scrollOffset,
                     sparkTable[i][SPARK_Y] + GROUND_Y, graphics);
            }
            sparkTable[i][SPARK_FRAME]++;
            if (sparkTable[i][SPARK_FRAME] > 2) {
               sparkTable[i][SPARK_FRAME] = 0;
               sparkTable[i][SPARK_ACTIVE] = 0;
            }
         }
      }
   }

   // 关卡结算统计
   private boolean drawStats(Graphics graphics) {
      String title = "技术统计";
      // The title is centered, and the panel is 4 lines tall and centered vertically.
      int x = (176 - GameCanvas.font.stringWidth(title)) / 2;
      int y = (208 - GameCanvas.lineHeight * 4) / 2;
      sprites.drawPanel(0, y, 176, GameCanvas.lineHeight * 4, graphics);
      graphics.setFont(GameCanvas.font);
      graphics.setColor(0x00FF00);
      graphics.drawString(title, x, y, Graphics.LEFT | Graphics.TOP);
      graphics.setColor(0xFFFFFF);
      graphics.drawString("摧毁敌人：", 16, y + GameCanvas.lineHeight, Graphics.LEFT | Graphics.TOP);
      graphics.drawString("" + killCount, 90, y + GameCanvas.lineHeight, Graphics.LEFT | Graphics.TOP);
      graphics.drawString("得到物品：", 16, y + GameCanvas.lineHeight * 2, Graphics.LEFT | Graphics.TOP);
      graphics.drawString("" + itemCount, 90, y + GameCanvas.lineHeight * 2, Graphics.LEFT | Graphics.TOP);
      graphics.drawString("得到分数：", 16, y + GameCanvas.lineHeight * 3, Graphics.LEFT | Graphics.TOP);
      graphics.drawString("" + scoreCount, 90, y + GameCanvas.lineHeight * 3, Graphics.LEFT | Graphics.TOP);
      // Each call moves the displayed counters: items and kills by 1, score by 100. It returns
      // true only once the score counter has caught up, which may overshoot: a stage score of 250
      // shows as 300 after three steps.
      if (itemCount < itemsCollected) {
         itemCount++;
      }
      // Kills come from enemyCount - remainingEnemies, and drone kills do not change
      // remainingEnemies.
      if (killCount < enemyCount - remainingEnemies) {
         killCount++;
      }
      if (scoreCount < scoreGain) {
         scoreCount += 100;
         return false;
      }
      return true;
   }

   // 故事文字逐字显示
   private boolean drawStory(Graphics graphics) {
      String story = "阿拉伯国王亲临林海市谈石油开发计划，西方国家害怕合作会损害他们的利益，因此百般阻挠。你将驾驶国家安全机关秘密制造的超级飞艇，扫除一切障碍。";
      int length = story.length();
      char[] chars = story.toCharArray();
      graphics.setColor(0xFFFFFF);
      graphics.setFont(GameCanvas.font);
      // The finished story resets the cursor, so a later run starts from the top left.
      if (textIndex == length) {
         textIndex = 0;
         textX = 10;
         textY = 16;
         return true;
      }
      frameCounter++;
      // One character every 6 frames, advancing the cursor by the font's character width.
      if (frameCounter > 5) {
         frameCounter = 0;
         graphics.setColor(0xFFFFFF);
         graphics.setFont(GameCanvas.font);
         graphics.drawString("" + chars[textIndex], textX, textY, Graphics.LEFT | Graphics.TOP);
         textX += GameCanvas.charWidth;
         textIndex++;
         // Once the cursor passes x 160 it wraps to a new line, one pixel lower than the font's
         // line height.
         if (textX > 160) {
            textX = 10;
            textY += GameCanvas.lineHeight + 1;
         }
      }
      sprites.drawBack(0, 0, 199, graphics);
      return false;
   }

   /**
    * Centers the six items, colours the menuIndex item red and marks it with an icon on each side.
    * menuDown bounds the cursor by MAIN_MENU_SIZE, so that value must equal the item count.
    */
   public void drawMainMenu(Graphics graphics) {
      String[] items = {"开始游戏", "继续游戏", "排行榜", "游戏帮助", "关于我们", "退出游戏"};
      int lineHeight = GameCanvas.lineHeight + 1;
      // The first item's width places the panel and both icons for every row.
      int itemWidth = GameCanvas.font.stringWidth(items[0]);
      int x = (176 - itemWidth) / 2;
      int y = (208 - lineHeight * items.length) / 2;
      sprites.drawGreyPanel(x - 20, y, itemWidth + 40, GameCanvas.lineHeight * MAIN_MENU_SIZE, graphics);
      // Rows are lineHeight apart; with GameCanvas.lineHeight 12 they are 13 apart, and the icons
      // for index 2 sit at y + 24.
      sprites.drawIcon(x - 20, y + menuIndex * lineHeight - 2, graphics);
      sprites.drawIcon(x + itemWidth + 4, y + menuIndex * lineHeight - 2, graphics);
      graphics.setFont(GameCanvas.font);
      for (int k = 0; k < items.length; k++) {
         if (menuIndex == k) {
            graphics.setColor(0xFF0000);
         } else {
            graphics.setColor(0x00FF00);
         }
         graphics.drawString(items[k], (176 - GameCanvas.font.stringWidth(items[k])) / 2, y, Graphics.LEFT | Graphics.TOP);
         y += lineHeight;
      }
      sprites.drawBack(0, 0, 199, graphics);
   }

   /**
    * Same layout as the main menu with four items, subMenuIndex as the cursor and an extra
    * drawBack at the right edge.
    */
   public void drawPauseMenu(Graphics graphics) {
      String[] items = {"继续游戏", "回主菜单", "游戏帮助", "退出游戏"};
      int lineHeight = GameCanvas.lineHeight + 1;
      int itemWidth = GameCanvas.font.stringWidth(items[0]);
      int x = (176 - itemWidth) / 2;
      int y = (208 - lineHeight * items.length) / 2;
      sprites.drawGreyPanel(x - 20, y, itemWidth + 40, GameCanvas.lineHeight * SUB_MENU_SIZE, graphics);
      sprites.drawIcon(x - 20, y + subMenuIndex * lineHeight - 2, graphics);
      sprites.drawIcon(x + itemWidth + 4, y + subMenuIndex * lineHeight - 2, graphics);
      graphics.setFont(GameCanvas.font);
      for (int k = 0; k < items.length; k++) {
         if (subMenuIndex == k) {
            graphics.setColor(0xFF0000);
         } else {
            graphics.setColor(0x00FF00);
         }
         graphics.drawString(items[k], (176 - GameCanvas.font.stringWidth(items[k])) / 2, y, Graphics.LEFT | Graphics.TOP);
         y += lineHeight;
      }
      sprites.drawBack(0, 0, 199, graphics);
      sprites.drawBack(1, 167, 199, graphics);
   }

   /**
    * Moves the cursor of the menu chosen by menuPage and stops at the first item without wrapping.
    */
   public void menuUp() {
      if (menuPage == 0) {
         if (menuIndex > 0) {
            menuIndex--;
         }
      } else if (subMenuIndex > 0) {
         subMenuIndex--;
      }
   }

   /**
    * Stops at the last item, MAIN_MENU_SIZE - 1 or SUB_MENU_SIZE - 1, without wrapping.
    */
   public void menuDown() {
      if (menuPage == 0) {
         if (menuIndex < MAIN_MENU_SIZE - 1) {
            menuIndex++;
         }
      } else if (subMenuIndex < SUB_MENU_SIZE - 1) {
         subMenuIndex++;
      }
   }

   // 将当前菜单项映射为动作编号
   public int getMenuAction() {
      // Main menu indexes 0..5 map to 0, 1, 8, 2, 3, 4 and pause menu indexes 0..3 to 5, 9, 2, 4,
      // so help and exit share codes 2 and 4 across both menus. Any index past the listed ones
      // falls through to 4.
      if (menuPage == 0) {
         if (menuIndex == 0) {
            return 0;
         }
         if (menuIndex == 1) {
            return 1;
         }
         if (menuIndex == 2) {
            return 8;
         }
         if (menuIndex == 3) {
            return 2;
         }
         if (menuIndex == 4) {
            return 3;
         }
         return 4;
      }
      if (subMenuIndex == 0) {
         return 5;
      }
      if (subMenuIndex == 1) {
         return 9;
      }
      if (subMenuIndex == 2) {
         return 2;
      }
      return 4;
   }

   // page 0: help, otherwise: about
   public void drawTextPage(int page, Graphics graphics) {
      String[] helpLines = {"游戏帮助", "游戏玩法：",
            "消灭每关的敌人和头目",
            "。当能量槽全满，才可", "施放保险弹。",
            "游戏说明：", "游戏共有十五关，每次",
            "随机选取三关进行游戏", "操作方式：",
            "左/4键：向左移动", "右/6键：向右移动",
            "上/2键：向上移动", "下/8键：向下移动",
            "确定键/5键:", "自动发射子弹", "0键：飞弹",
            "*键：保险弹"};
      String[] aboutLines = {"关于我们", "发行商:",
            "示例互动娱乐有限", "公司",
            "客服电话:", "000－00000000", "客服信箱:", "support@publisher.example",
            "公司网址:", "www.publisher.example", "开发商:",
            "示范软件工作室有限公", "司", "公司网址:",
            "www.developer.example", "开发人员:", "游戏策划:张三",
            "程序设计:李四", "游戏美工:王五"};
      // Lines start at helpY and are lineHeight + 1 apart; a page taller than the clip shows its
      // lower lines only after helpY is made smaller.
      int y = this.helpY;
      int length;
      String[] lines;
      if (page == 0) {
         length = helpLines.length;
         lines = helpLines;
      } else {
         length = aboutLines.length;
         lines = aboutLines;
      }
      sprites.drawBackground(graphics);
      // The clip holds the text inside 160 x 164 pixels from (8, 20); it is set back to the full
      // 176 x 208 screen at the end so later drawing is not cut.
      graphics.setClip(8, 20, 160, 164);
      graphics.setColor(0xFFFFFF);
      graphics.setFont(GameCanvas.font);
      for (int k = 0; k < length; k++) {
         // The first line is a centered title; the rest start at x 8.
         if (k == 0) {
            graphics.drawString(lines[k], (176 - GameCanvas.font.stringWidth(lines[k])) / 2, y, Graphics.LEFT | Graphics.TOP);
         } else {
            graphics.drawString(lines[k], 8, y, Graphics.LEFT | Graphics.TOP);
         }
         y += GameCanvas.lineHeight + 1;
      }
      sprites.drawBack(1, 167, 199, graphics);
      graphics.setClip(0, 0, 176, 208);
   }

   /**
    * Draws the background, the high-score table from rankTable and one drawBack at the right edge.
    */
   public void drawRankingPage(Graphics graphics) {
      sprites.drawBackground(graphics);
      rankTable.drawScores(graphics);
      sprites.drawBack(1, 167, 199, graphics);
   }

}
