/*
 * Starts the game once from the main menu, then resumes it.
 */
import JGP.Gl;

public class Baba extends Gl {
  public void startApp() {
    if (!started) {
      startGame(this, new MainMenuScreen(), 1, 0, 0);
    }
    super.startApp();
  }
}
