/*
 * Drives the Baba MIDlet headlessly through MicroEmulator and checks its menu, pause handling,
 * sound, key mapping and random generator. The MIDlet is started once and shares its static state
 * across all tests. Keys are posted through the emulator's display and handled on other threads,
 * so tests poll with waitFor instead of checking at once.
 */
import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;

import JGP.GameScreen;
import JGP.Gl;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

// The tests run in name order on one MIDlet: Exit, in the main menu test, comes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BabaTest {
  @BeforeClass
  public static void startBaba() throws Exception {
    Headless.main(new String[] { "--usesystemclassloader", "Baba" });
    waitFor(() -> Gl.active && Gl.waitGameTime == 0);
  }

  static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // Polls every 10 ms. After 5 seconds the assertion fails the test instead of letting it hang.
    long end = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean()) {
      assertTrue("timed out", System.currentTimeMillis() < end);
      Thread.sleep(10);
    }
  }

  static MainMenuScreen menu() {
    return (MainMenuScreen) GameScreen.getActiveScreen();
  }

  static void press(int keyCode) {
    MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(keyCode);
  }

  @Test
  public void test1Start() throws Exception {
    assertTrue(GameScreen.getActiveScreen() instanceof MainMenuScreen);
    assertNotNull(Gl.largeFont);
    assertNotNull(Gl.smallFont);
    assertFalse(Gl.soundError);
    assertArrayEquals(new int[] { 1, 15, 0, 0 }, new int[] { GameScreen.lives, GameScreen.health, GameScreen.score, GameScreen.level });

    press(-2);
    waitFor(() -> menu().selected == 1);
    press(-1);
    waitFor(() -> menu().selected == 0);
  }

  @Test
  public void test2PauseAndResume() throws Exception {
    MIDletBridge.getMIDletAccess().pauseApp();
    assertFalse(Gl.active);
    Thread.sleep(300); // lets a frame under way end

    // While paused, the press must still set its bit, but the menu must not move.
    press(-2);
    waitFor(() -> Gl.testBit(GameScreen.keys, 4));
    Thread.sleep(300);
    assertEquals(0, menu().selected);

    MIDletBridge.getMIDletAccess().startApp();
    waitFor(() -> Gl.waitGameTime == 0);
    assertEquals(0, GameScreen.keys);
    assertEquals(0, menu().selected);
  }

  @Test
  public void test3Sound() {
    Gl.soundVolume = 2;
    Gl.playSound(6);
    assertFalse(Gl.soundError);

    Gl.soundVolume = 0;
    Gl.playSound(0);
    assertFalse(Gl.soundError);

    Gl.soundVolume = 2;
    Gl.playSound(0);
    // Sound 0 is expected to fail at volume 2 but not at volume 0. The flag is then reset so
    // test9's check is unaffected.
    assertTrue(Gl.soundError);
    Gl.soundError = false;
  }

  @Test
  public void test4Keys() {
    for (int i = 0; i < Gl.keyCodes.length; i++) {
      assertEquals(Gl.keyActions[i], Gl.keyAction(Gl.keyCodes[i]));
    }
    assertEquals(0, Gl.keyAction(Canvas.KEY_POUND));

    // Bit 3 is 8, so 1 | 8 = 9, and clearing it from 9 gives 1 again.
    assertEquals(9, Gl.setBit(1, 3));
    assertTrue(Gl.testBit(9, 3));
    assertEquals(1, Gl.clearBit(9, 3));
    assertFalse(Gl.testBit(1, 3));
  }

  @Test
  public void test5Random() {
    Gl.randomSeed = 1;
    assertEquals(41, Gl.nextRandom());
    assertEquals(18467, Gl.nextRandom());
    assertEquals(6334, Gl.nextRandom());

    Gl.randomSeed = -1;
    for (int i = 0; i < 1000; i++) {
      int value = Gl.nextRandom();
      assertTrue(value >= 0 && value <= 32767);
    }
  }

  @Test
  public void test9MainMenu() throws Exception {
    // Five presses make one full volume cycle. Each press waits for a change, so update handles it
    // before the next press.
    for (int i = 0; i < 5; i++) {
      int volume = Gl.soundVolume;
      press(-5);
      waitFor(() -> Gl.soundVolume != volume);
      assertEquals((volume + 1) % 5, Gl.soundVolume);
    }
    assertFalse(Gl.soundError);

    press(-2);
    waitFor(() -> menu().selected == 1);
    press(-5);
    // Choosing Exit should destroy the app, which turns started false.
    waitFor(() -> !Gl.started);
  }
}
