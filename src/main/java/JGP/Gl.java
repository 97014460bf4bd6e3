/*
 * Runs a fixed-rate game loop on its own thread and provides shared sound, random-number, bit and
 * key-mapping helpers. startGame must be called first, because it stores the MIDlet instance, sets
 * the active screen and fonts, and then starts the loop thread. The lifecycle methods only flip
 * the active flag that the loop polls and arm waitGameTime, so pausing stalls the loop rather than
 * ending it. loadSounds reads resources through the stored instance, so it works only after
 * startGame.
 */
package JGP;

import com.nokia.mid.sound.Sound;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

public class Gl extends MIDlet {
  public static Gl instance = null;

  public static boolean started = false;
  public static boolean active = false;

  private static Display display;
  private static Thread gameThread;

  public static int waitGameTime = 0;

  public static long frameTime = 0;
  public static boolean painting = false;

  public static int randomSeed = 0;

  public static int soundVolume = 2;

  private static final String[] SOUND_FILES = { "", "", "/res/bomb.wav", "/res/burn.wav", "/res/die.wav", "/res/glass.wav", "/res/good.wav", "/res/water.wav", "/res/win.wav" };
  /**
   * Byte counts read for each entry of SOUND_FILES. The indexes must line up, and slots 0 and 1
   * have no file.
   */
  private static final int[] SOUND_SIZES = { 0, 0, 4878, 8140, 4330, 5418, 4930, 2842, 7192 };
  private static byte[][] soundData;
  private static Sound[] sounds;
  public static boolean soundError = false;

  public static boolean ready = false;

  public static Font largeFont;
  public static Font smallFont;

  // raw device key codes (negative values are device-specific keys)
  public static int[] keyCodes = {
    -1, -2, -3, -4, -6, -7,
    Canvas.KEY_NUM0, Canvas.KEY_NUM1, Canvas.KEY_NUM2, Canvas.KEY_NUM3,
    Canvas.KEY_NUM4, Canvas.KEY_NUM5, Canvas.KEY_NUM6, Canvas.KEY_NUM7,
    -5
  };

  // game action for each entry of keyCodes
  public static int[] keyActions = {
    2, 4, 1, 3, 5, 6,
    8, 9, 10, 11, 12, 13, 14, 15,
    7
  };

  public void startApp() {
    active = true;
    // Makes the loop call GameScreen.onResume on each of its next three frames.
    waitGameTime = 3;
  }

  public void pauseApp() {
    active = false;
  }

  public void destroyApp(boolean unconditional) {
    active = false;
    started = false;

    notifyDestroyed();
  }

  public static void startGame(Gl game, GameScreen initialScreen, int lives, int score, int level) {
    started = true;

    instance = game;

    GameScreen.setActiveScreen(initialScreen);
    display = Display.getDisplay(game);

    display.setCurrent(initialScreen);

    // Seeds nextRandom from the clock, so each run gives a different sequence.
    randomSeed = (int) (System.currentTimeMillis() & 0xFFFFFFFF);

    loadFonts(display, GameScreen.getActiveScreen());

    GameScreen.getActiveScreen().initialize();
    GameScreen.initGame(lives, 15, score, level);

    gameThread = new Thread() {

      private long framePeriod = 100; // in millisec
      private long lastCall = 0; // in millisec

      { 
        lastCall = System.currentTimeMillis();
      }

      public void setFrameRate(int frameRate) { 
        // Rounds to the nearest millisecond, e.g. 15 frames per second gives (1000+7)/15 = 67.
        framePeriod = (1000+frameRate/2)/frameRate;
      }

      public void run() {
        while (true) {
          long curTime = 0;
          long delay = 0; // in millisec

          try {
            // Polls every 100 ms while paused, so the thread outlives pauseApp and carries on
            // after startApp.
            while (!active) {
              Thread.sleep(100);
            }

            if (waitGameTime > 0) {
              waitGameTime--;
              GameScreen.onResume();
            }

            // Sleeps in 5 ms steps until no more than 5 ms of the frame period is left, so each
            // frame starts about framePeriod after the previous one.
            while (true) {
              curTime = System.currentTimeMillis();
              delay = curTime - lastCall; // in millisec
              long wait = framePeriod - delay; 

              if (wait>5) {
                Thread.sleep(5);
              }

              if (wait>5) continue; // to sleep again
              else break; // end of loop
            }

          }
          catch (Exception e) {
          }

          // Holds the real time since the last frame, which exceeds framePeriod when update or
          // painting runs long.
          frameTime = delay;
          lastCall = curTime;

          GameScreen.getActiveScreen().update();
          // True only while this thread requests and services the repaint.
          painting = true;
          GameScreen.getActiveScreen().repaint(0, 0, 176, 208);
          GameScreen.getActiveScreen().serviceRepaints();
          painting = false;
        }
      }
    };

    gameThread.setPriority(Thread.MAX_PRIORITY);
    gameThread.start();
  }

  public static void reloadSounds() {
    loadSounds();
  }

  // linear congruential generator, returns 15 bits
  public static int nextRandom() {
    // Returns bits 16 to 30 of the new seed, in the range 0 to 32767.
    randomSeed = randomSeed * 214013 + 2531011;
    return (randomSeed >> 16) & 0x7FFF;
  }

  public static int setBit(int value, int bit) {
    return value | (1 << bit);
  }

  public static int clearBit(int value, int bit) {
    return value & ~(1 << bit);
  }

  public static boolean testBit(int value, int bit) {
    return (value & (1 << bit)) != 0;
  }

  public static void loadSounds() {
    try {
      Class c = instance.getClass();

      sounds = new Sound[SOUND_FILES.length];
      soundData = new byte[SOUND_FILES.length][];

      // slot 1 is a generated tone, slots 2..8 are wav resources
      sounds[1] = new Sound(1000, 30000L);

      for (int i = 2; i < SOUND_FILES.length; i++) {
        int size = SOUND_SIZES[i];

        DataInputStream in = new DataInputStream(c.getResourceAsStream(SOUND_FILES[i]));

        soundData[i] = new byte[size];
        // Reads exactly the listed size. A missing or shorter resource throws, which sets
        // soundError and leaves the later slots empty.
        in.readFully(soundData[i], 0, size);
        in.close();

        System.gc();

        sounds[i] = new Sound(soundData[i], 5);
        sounds[i].init(soundData[i], 5);
      }
    }
    catch (Exception e) {
      soundError = true;
    }
  }

  public static void playSound(int number) {
    if (soundVolume == 0) return;

    try {
      if (number == 1) {
        // Slot 1 is re-armed as a tone, and the other slots are re-armed from their stored bytes
        // before each play.
        sounds[number].init(1000, 30000L);
      }
      else {
        sounds[number].init(soundData[number], 5);
      }

      // For example, soundVolume 2 gives a gain of 115.
      sounds[number].setGain(soundVolume * 70 - 25);
      sounds[number].play(1);
    }
    catch (Exception e) {
      soundError = true;
    }
  }

  public static int keyAction(int keyCode) {
    // Scans the parallel arrays; the first match wins, and an unknown code gives 0.
    for (int i = 0; i < keyCodes.length; i++) {
      if (keyCodes[i] == keyCode) {
        return keyActions[i];
      }
    }

    return 0;
  }



  public static void loadFonts(Display display, GameScreen gameScreen) {
    largeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE);
    smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
  }
}
