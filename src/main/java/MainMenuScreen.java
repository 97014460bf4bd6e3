/*
 * Runs a two-entry menu. keyPressed sets bits in the shared keys field, and update reads them to
 * either toggle the selection or act on the selected entry. paint draws the title and the entries,
 * with a marker on the selected one and the current volume.
 */
import JGP.GameScreen;
import JGP.Gl;

import javax.microedition.lcdui.Graphics;

public class MainMenuScreen extends GameScreen {
  private static final String[] ENTRIES = { "Sound", "Exit" };

  int selected = 0;

  public void initialize() {
    Gl.loadSounds();
  }

  public void update() {
    // Either bit swaps the selection, since 1 - selected turns 0 into 1 and back. Both bits are
    // cleared so that one press moves the selection only once.
    if (Gl.testBit(keys, 2) || Gl.testBit(keys, 4)) {
      keys = Gl.clearBit(Gl.clearBit(keys, 2), 4);
      selected = 1 - selected;
    }

    if (Gl.testBit(keys, 7)) {
      keys = Gl.clearBit(keys, 7);

      if (selected == 0) {
        // The volume runs 0, 1, 2, 3, 4 and then wraps, since (4 + 1) % 5 = 0.
        Gl.soundVolume = (Gl.soundVolume + 1) % 5;
        Gl.playSound(6);
      }
      else {
        Gl.instance.destroyApp(true);
      }
    }
  }

  public void paint(Graphics g) {
    g.setColor(0xFFFFFF);
    g.fillRect(0, 0, getWidth(), getHeight());

    // the phone may paint before loadFonts has run; smallFont is set last
    if (Gl.smallFont == null) return;

    g.setColor(0x000000);

    g.setFont(Gl.largeFont);
    g.drawString("Baba", getWidth() / 2, 20, Graphics.TOP | Graphics.HCENTER);

    g.setFont(Gl.smallFont);
    for (int i = 0; i < ENTRIES.length; i++) {
      // With entry 0 selected at volume 3, this gives "> Sound 3".
      String entry = (i == selected ? "> " : "") + ENTRIES[i] + (i == 0 ? " " + Gl.soundVolume : "");
      g.drawString(entry, getWidth() / 2, 80 + i * 20, Graphics.TOP | Graphics.HCENTER);
    }
  }
}
