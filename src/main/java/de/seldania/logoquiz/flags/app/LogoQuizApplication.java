package de.seldania.logoquiz.flags.app;

import android.app.Application;

import de.seldania.logoquiz.flags.model.Game;
import de.seldania.logoquiz.flags.model.Level;
import de.seldania.logoquiz.flags.model.Logo;

/**
 * Holds the state that the screens share: the game, the chosen level and logo, and the settings.
 */
public class LogoQuizApplication extends Application {

  /**
   * Static, so these outlive every activity; MainMenuActivity reads game without a null check, so
   * it must be set first.
   */
  public static Game game;

  public static Level currentLevel;

  public static Logo currentLogo;

  public static boolean adfree;

  public static boolean sound = true;

  public static boolean vibration = true;

}
