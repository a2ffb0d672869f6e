/*
 * Plays level boards through the key handler with the canvas loop off: the level select and its
 * opening pan, cursor moves and scrolling, uncovering, flagging, the pause menu, a loss, a win and
 * pausing the MIDlet. Most tests start from Harness.play with a hand-built 8x8 board, so mine
 * places and counts are known, and move time on with steps(). They read the cover array (0
 * covered, 1 flagged, 2 uncovered), the cursor in moveX and moveY, and the state numbers directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest
{
  static final int UP = Harness.UP, DOWN = Harness.DOWN, LEFT = Harness.LEFT, RIGHT = Harness.RIGHT;
  static final int SELECT = Harness.SELECT, SOFT = Harness.SOFT, FIVE = Harness.FIVE, THREE = Harness.THREE;

  @Test
  public void levelSelectThenOpeningPanThenPlay()
  {
    MineSweeper_N40_128_160 game = Harness.menu();
    GameLogic logic = game.logic;
    // DOWN moves the level-select highlight to row 1 before POUND returns.
    Harness.keys(game, new int[] {SELECT, DOWN});
    assertEquals(11, logic.state);
    assertEquals(6, game.view.screenState);
    Harness.keys(game, new int[] {Harness.POUND});
    assertEquals(3, logic.state);

    // UP takes the menu highlight back to Start Game; in the level select three DOWNs stop on the
    // last of its 3 rows, so level 2 begins with a board 32 tiles wide, in state 18.
    Harness.keys(game, new int[] {UP, SELECT, DOWN, DOWN, DOWN, SELECT});
    assertEquals(2, logic.level);
    assertEquals(18, logic.state);
    assertEquals(32, logic.cover.length);
    assertEquals(4, game.view.screenState);
    // After 150 steps the pan is still running and short of its end; by 250 steps play has begun
    // at scroll 452, 160.
    Harness.steps(game, 150);
    assertEquals(18, logic.state);
    assertTrue(game.view.scrollX != 452);
    Harness.steps(game, 100);
    assertEquals(4, logic.state);
    assertEquals(452, game.view.scrollX);
    assertEquals(160, game.view.scrollY);
  }

  @Test
  public void cursorMovesAlongTheAxesAndStopsAtTheEdge()
  {
    MineSweeper_N40_128_160 game = Harness.play(new int[] {7, 7});
    GameLogic logic = game.logic;
    // '2' and '4' are the keypad forms of up and left; at 0,0 all four keys are ignored.
    Harness.keys(game, new int[] {UP, LEFT, '2', '4'});
    assertEquals(0, logic.moveX);
    assertEquals(0, logic.moveY);
    // RIGHT and '6' each add one to moveX, DOWN one to moveY.
    Harness.keys(game, new int[] {RIGHT, '6', DOWN});
    assertEquals(2, logic.moveX);
    assertEquals(1, logic.moveY);
    // Nine rounds would pass the edge, but moveX stops at cover.length - 1 and moveY at
    // cover[0].length - 1, both 7 on the 8x8 board.
    for (int i = 0; i < 9; i++)
      Harness.keys(game, new int[] {RIGHT, '8'});
    assertEquals(7, logic.moveX);
    assertEquals(7, logic.moveY);
  }

  @Test
  public void scrollsWhenTheCursorNearsTheScreenEdge()
  {
    MineSweeper_N40_128_160 game = Harness.play(new int[] {7, 7});
    GameLogic logic = game.logic;
    int scrollY = game.view.scrollY;
    for (int i = 0; i < 7; i++)
      Harness.keys(game, new int[] {RIGHT, DOWN});
    Harness.frame(game); // painting puts the cursor tile's screen position in cursorScreenX/Y
    Harness.steps(game, 1);
    // With the cursor at 7,7 near the screen edge, one step starts a scroll, state 5.
    assertEquals(5, logic.state);
    // State 5 has no case in handleKey, so UP is dropped.
    Harness.keys(game, new int[] {UP});
    assertEquals(7, logic.moveY); // keys wait for the scroll
    Harness.steps(game, 20);
    assertEquals(4, logic.state);
    assertEquals(scrollY + 76, game.view.scrollY);
  }

  @Test
  public void uncoverOpensEmptyNeighboursAndThreeFlags()
  {
    MineSweeper_N40_128_160 game = Harness.play(new int[] {7, 7, 0, 7});
    GameLogic logic = game.logic;
    // 0,0 has a count of 0 and every tile that is not a mine is reachable from it, so uncovering
    // spreads to all of them; only 0,7 and 7,7 stay covered.
    Harness.keys(game, new int[] {FIVE});
    for (int x = 0; x < 8; x++)
      for (int y = 0; y < 8; y++)
        assertEquals(x + "," + y, (y == 7 && (x == 0 || x == 7)) ? 0 : 2, logic.cover[x][y]);

    // Seven DOWNs move the cursor to 0,7, onto a mine.
    for (int i = 0; i < 7; i++)
      Harness.keys(game, new int[] {DOWN});
    Harness.keys(game, new int[] {THREE});
    assertEquals(1, logic.cover[0][7]);
    assertEquals(1, logic.flagsPlaced);
    Harness.keys(game, new int[] {SELECT}); // a flagged tile is not uncovered
    assertEquals(4, logic.state);
    // Unflagging the mine takes both counters back to 0.
    Harness.keys(game, new int[] {THREE});
    assertEquals(0, logic.cover[0][7]);
    assertEquals(0, logic.flagsPlaced);
    assertEquals(0, logic.minesFlagged);
  }

  @Test
  public void pauseMenuContinueNewGameMainMenuExit()
  {
    MineSweeper_N40_128_160 game = Harness.play(new int[] {7, 7});
    GameLogic logic = game.logic;
    // SOFT opens the pause menu with its highlight reset to row 0, so SELECT continues and keeps
    // moveX at 1.
    Harness.keys(game, new int[] {RIGHT, SOFT});
    assertEquals(7, logic.state);
    assertEquals(3, game.view.screenState);
    assertEquals("Continue", logic.menuItems[0]);
    Harness.keys(game, new int[] {SELECT});
    assertEquals(4, logic.state);
    assertEquals(1, logic.moveX);

    // -7 opens the pause menu like SOFT; row 1 restarts the level, which sets the cursor back to
    // 0.
    Harness.keys(game, new int[] {-7, DOWN, SELECT});
    assertEquals(18, logic.state);
    assertEquals(0, logic.moveX);
    Harness.steps(game, 101);

    // Row 2 goes to the main menu, whose first item reads Start Game again.
    Harness.keys(game, new int[] {SOFT, DOWN, DOWN, SELECT});
    assertEquals(3, logic.state);
    assertEquals("Start Game", logic.menuItems[0]);

    // The highlight comes back on row 2, so two UPs reach row 0 and two SELECTs start level 0
    // again.
    Harness.keys(game, new int[] {UP, UP, SELECT, SELECT});
    Harness.steps(game, 101);
    // destroyed is static and shared, so it is cleared before the exit is checked.
    Harness.destroyed = false;
    // Four DOWNs stop on row 3, the last of the pause menu's 4 rows, which quits.
    Harness.keys(game, new int[] {SOFT, DOWN, DOWN, DOWN, DOWN, SELECT});
    assertTrue(game.quitting);
    assertTrue(Harness.destroyed);
  }

  @Test
  public void uncoveringAMineShowsTheBlastThenGameOverThenMenu()
  {
    MineSweeper_N40_128_160 game = Harness.play(new int[] {1, 0});
    GameLogic logic = game.logic;
    // The mine sits at 1,0, one step right of the starting cursor.
    Harness.keys(game, new int[] {RIGHT, FIVE});
    assertEquals(8, logic.state);
    assertEquals(1, logic.outcome);
    Harness.frame(game);
    // Only the second painted frame is checked.
    assertTrue(Harness.count(Harness.frame(game), 0xFF6020) > 0); // a blast frame
    // State 8 has no case in handleKey, so this FIVE does nothing; the 17 steps carry the blast on
    // to the game-over screen.
    Harness.keys(game, new int[] {FIVE});
    Harness.steps(game, 17);
    assertEquals(10, logic.state);
    assertEquals(5, game.view.screenState);
    Harness.frame(game);
    assertEquals(0xE08020, Harness.frame(game)[100 * 128 + 64]); // go.png
    // Any key in state 10 returns to the main menu.
    Harness.keys(game, new int[] {FIVE});
    assertEquals(3, logic.state);
    assertEquals(3, game.view.screenState);
  }

  @Test
  public void flaggingEveryMineAndNoOtherTileWinsThenSubmit()
  {
    MineSweeper_N40_128_160 game = Harness.play(new int[] {7, 0, 0, 7});
    GameLogic logic = game.logic;
    Harness.keys(game, new int[] {THREE});          // a wrong flag on 0,0
    for (int i = 0; i < 7; i++)
      Harness.keys(game, new int[] {RIGHT});
    Harness.keys(game, new int[] {THREE});          // 7,0
    for (int i = 0; i < 7; i++)
      Harness.keys(game, new int[] {LEFT, DOWN});
    Harness.keys(game, new int[] {THREE});          // 0,7
    assertEquals(4, logic.state);                   // the wrong flag blocks the win

    for (int i = 0; i < 7; i++)
      Harness.keys(game, new int[] {UP});
    Harness.keys(game, new int[] {THREE});          // 0,0 unflagged: won
    // The win is reached the moment the last wrong flag comes off.
    assertEquals(9, logic.state);
    assertEquals(2, logic.outcome);
    assertEquals(1, logic.menu.wins);

    Harness.keys(game, new int[] {FIVE});
    assertEquals(9, logic.state);                   // not before the game-over image
    Harness.steps(game, 6);
    assertEquals(5, game.view.screenState);
    // FIVE on screenState 5 moves to the win screen, state 14 on screenState 7, where any key
    // opens the Submit page.
    Harness.keys(game, new int[] {FIVE});
    assertEquals(7, game.view.screenState);
    Harness.keys(game, new int[] {FIVE});
    assertEquals(13, logic.state);
    assertEquals(8, game.view.screenState);
    assertEquals("Submit", game.view.textPage.title);
    Harness.keys(game, new int[] {Harness.POUND});
    assertEquals(3, logic.state);
  }

  @Test
  public void pauseAppShowsPausedUntilAKey()
  {
    MineSweeper_N40_128_160 game = Harness.play(new int[] {7, 7});
    game.pauseApp();
    assertTrue(game.logic.paused);
    int[] frame = Harness.frame(game);
    assertEquals(0xFFFFFF, frame[72 * 128 + 2]);                        // the band
    assertTrue(Harness.count(frame, StartTest.HIGHLIGHT_FONT) > 0);     // "PAUSED"
    // The first key after resuming only clears paused and, over the map, is consumed, so moveX
    // moves on the second RIGHT.
    game.startApp();
    Harness.keys(game, new int[] {RIGHT});
    assertFalse(game.logic.paused);
    assertEquals(0, game.logic.moveX);
    Harness.keys(game, new int[] {RIGHT});
    assertEquals(1, game.logic.moveX);
  }
}
