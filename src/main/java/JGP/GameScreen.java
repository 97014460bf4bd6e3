package JGP;

import javax.microedition.lcdui.Canvas;

public abstract class GameScreen extends Canvas {
  /**
   * Null until setActiveScreen is first called.
   */
  private static GameScreen activeScreen = null;

  public static int lives = 0;
  public static int health = 0;
  public static int score = 0;
  public static int level = 0;

  // one bit for each game action pressed and not yet handled by update
  public static int keys = 0;

  public static void setActiveScreen(GameScreen screen) {
    activeScreen = screen;
  }

  public static GameScreen getActiveScreen() {
    return activeScreen;
  }

  public static void initGame(int startLives, int startHealth, int startScore, int startLevel) {
    lives = startLives;
    health = startHealth;
    score = startScore;
    level = startLevel;
  }

  protected void keyPressed(int keyCode) {
    // Presses of one action before update runs merge into one bit; keys with no action give 0 and
    // set bit 0.
    keys = Gl.setBit(keys, Gl.keyAction(keyCode));
  }

  // drops the key presses held over from before the pause
  public static void onResume() {
    keys = 0;
  }

  public abstract void initialize();

  public abstract void update();
}
