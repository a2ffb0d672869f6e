/**
 * Turns the game's key codes (see MineSweeper_N40_128_160.mapKey) into moves of the state machine:
 * up 11 or 2, down 12 or 8, left 13 or 4, right 14 or 6, select 10 or 5, soft keys 15 and 16,
 * star 17, pound 18.
 */
final class InputController
{
  GameLogic logic;
  GameRenderer view;
  /**
   * Shared by the main menu, the level select and the pause menu, and kept between them; only
   * opening the pause menu resets it.
   */
  int firstLine = 0; // highlighted row of the option menu and the level select

  final void bind(GameLogic game, GameRenderer renderer)
  {
    logic = game;
    view = renderer;
  }

  final void handleKey(int key)
  {
    // A code of -1 is dropped before anything else, so it does not even clear PAUSED.
    if (key == -1) return;

    boolean up = key == 11 || key == 2;
    boolean down = key == 12 || key == 8;
    boolean left = key == 13 || key == 4;
    boolean right = key == 14 || key == 6;
    boolean select = key == 10 || key == 5;
    boolean soft = key == 15 || key == 16;

    // Any key clears PAUSED; over the map it does nothing else.
    if (logic.paused)
    {
      logic.paused = false;
      if (view.screenState == 4) return;
    }

    switch (logic.state)
    {
      case 2:
        logic.showHelp();
        break;

      case 16:
        if (up) view.textPage.scrollUp();
        else if (down) view.textPage.scrollDown();
        else if (select || soft) logic.resetMenu();
        break;

      case 3:
        if (select) openMenuItem();
        else moveHighlight(up, down, logic.menuItems.length);
        break;

      case 11:
        if (select) logic.beginLevel(firstLine);
        else if (soft || key == 18) logic.resetMenu();
        else moveHighlight(up, down, 3);
        break;

      case 4:
        // cover is [x][y]; x runs down-right on the screen, y down-left.
        if (up && logic.moveY > 0) logic.moveY--;
        else if (down && logic.moveY < logic.cover[0].length - 1) logic.moveY++;
        else if (left && logic.moveX > 0) logic.moveX--;
        else if (right && logic.moveX < logic.cover.length - 1) logic.moveX++;
        else if (select) logic.reveal(logic.moveX, logic.moveY);
        else if (key == 3) logic.toggleFlag(logic.moveX, logic.moveY);
        else if (soft)
        {
          // The pause menu always opens on Continue.
          firstLine = 0;
          logic.showPauseMenu();
        }
        break;

      case 7:
        // Rows are Continue, New Game (same level), Main Menu and Exit; any row past 2 exits.
        if (!select) moveHighlight(up, down, 4);
        else if (firstLine == 0) logic.resume();
        else if (firstLine == 1) logic.beginLevel(logic.level);
        else if (firstLine == 2) logic.returnToMenu();
        else logic.quit();
        break;

      case 9:
        // The win screen follows once step() has put up the game-over image.
        if (view.screenState == 5)
        {
          logic.state = 14;
          view.screenState = 7;
        }
        break;

      case 14:
        logic.showTopic(3);
        break;

      case 13:
        if (up) view.textPage.scrollUp();
        else if (down) view.textPage.scrollDown();
        else if (view.screenState == 9 || key == 18) logic.returnToMenu();
        else if (key == 17 && view.screenState == 11) logic.showScoreboard();
        else if (key == 17) logic.menu.askName();
        break;

      case 10:
      case 12:
      case 17:
        logic.returnToMenu();
        break;
    }
  }

  private void openMenuItem()
  {
    switch (firstLine)
    {
      case 0:
        // Reached only with row 0 highlighted, so the level select opens on the first level.
        logic.state = 11;
        view.screenState = 6;
        break;
      case 1:
        logic.showTopic(4);
        break;
      case 2:
        // The game has no sound to switch; only the label flips.
        logic.menuItems[2] = logic.menuItems[2].equals("Sound Off") ? "Sound On" : "Sound Off";
        break;
      case 3:
        logic.state = 12;
        view.screenState = 10;
        break;
      case 4:
        logic.showTopic(2);
        break;
      case 5:
        logic.showTopic(1);
        break;
      case 6:
        logic.quit();
        break;
    }
  }

  /**
   * Clamps to 0..rows-1 without wrapping.
   */
  private void moveHighlight(boolean up, boolean down, int rows)
  {
    if (up && firstLine > 0) firstLine--;
    if (down && firstLine < rows - 1) firstLine++;
  }
}
