/*
 * Checks the main menu's text pages, the sound label, the top-5 table, the scorecard banner and
 * the name entry after a win. Each test runs a MIDlet without its loop and drives it key by key.
 * askName() builds a game won at a chosen time, with a known full table, so the tests can see
 * where an entry lands or that it stays out. The assertions read the logic's state and the view's
 * screenState numbers directly.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest
{
  static final int UP = Harness.UP, DOWN = Harness.DOWN, SELECT = Harness.SELECT;
  static final int STAR = Harness.STAR, POUND = Harness.POUND, FIVE = Harness.FIVE;

  /** A game won in the given time, on the Submit page with a full top 5, asking the name. */
  static MineSweeper_N40_128_160 askName(int time)
  {
    // A single mine at 0,0 under the starting cursor: THREE flags it, which is every mine and no
    // other tile, so the game is won at once.
    MineSweeper_N40_128_160 game = Harness.play(new int[] {0, 0});
    Harness.keys(game, new int[] {Harness.THREE});
    // commandAction enters frames / 25, so time * 25 + 24 still divides down to time: 25 gives
    // 649, and 649 / 25 = 25.
    game.logic.frames = time * 25 + 24;
    // Six steps put up the game-over image; FIVE then opens the win screen and a second FIVE the
    // Submit page, state 13 on screenState 8.
    Harness.steps(game, 6);
    Harness.keys(game, new int[] {FIVE, FIVE});
    // The table is replaced before STAR, which on the Submit page opens the name box.
    game.logic.menu.scores = new int[] {10, 20, 30, 40, 50};
    game.logic.menu.names = new String[] {"A", "B", "C", "D", "E"};
    Harness.keys(game, new int[] {STAR});
    return game;
  }

  @Test
  public void textPagesScrollAndReturnAndSoundLabelFlips()
  {
    MineSweeper_N40_128_160 game = Harness.menu();
    GameLogic logic = game.logic;
    TextPage page = game.view.textPage;
    // Row 1 opens the Instructions page; on screenState 9 any key other than up or down returns to
    // the menu.
    Harness.keys(game, new int[] {DOWN, SELECT});
    assertEquals(13, logic.state);
    assertEquals(9, game.view.screenState);
    assertEquals("Instructions", page.title);
    Harness.keys(game, new int[] {DOWN, DOWN, UP});
    assertEquals(1, page.firstLine);
    Harness.keys(game, new int[] {FIVE});
    assertEquals(3, logic.state);

    // The menu highlight is still on row 1 after the page closes, so one DOWN reaches the Sound
    // row; each SELECT flips only its label.
    Harness.keys(game, new int[] {DOWN, SELECT});
    assertEquals("Sound On", logic.menuItems[2]);
    Harness.keys(game, new int[] {SELECT});
    assertEquals("Sound Off", logic.menuItems[2]);

    // Three more DOWNs reach row 5, the About page, also on screenState 9, so STAR returns from
    // it.
    Harness.keys(game, new int[] {DOWN, DOWN, DOWN, SELECT});
    assertEquals("About Blowfin Games", page.title);
    assertEquals(9, game.view.screenState);
    Harness.keys(game, new int[] {STAR});
    assertEquals(3, logic.state);
  }

  @Test
  public void topScoreShowsTheTableAndAKeyReturns()
  {
    MineSweeper_N40_128_160 game = Harness.menu();
    // Row 3 opens the table, state 12 on screenState 10; only the second painted frame is checked.
    Harness.keys(game, new int[] {DOWN, DOWN, DOWN, SELECT});
    assertEquals(10, game.view.screenState);
    Harness.frame(game);
    int[] frame = Harness.frame(game);
    assertTrue(Harness.count(frame, StartTest.HIGHLIGHT_FONT) > 0); // "TOP 5"
    // The index is y * 128 + x, here x 100, y 77, a pixel of the first row's text.
    assertEquals(0xF0F0F0, frame[(73 + 4) * 128 + 100]);            // "xxx" in the first row
    // Any key returns from state 12, here '0'.
    Harness.keys(game, new int[] {'0'});
    assertEquals(3, game.logic.state);
  }

  @Test
  public void globalScorecardContinueShowsTheCardAndBackReturns()
  {
    MineSweeper_N40_128_160 game = Harness.menu();
    // Row 4 opens the scorecard page on screenState 11, where POUND returns to the menu.
    Harness.keys(game, new int[] {DOWN, DOWN, DOWN, DOWN, SELECT});
    assertEquals("Global Scorecard", game.view.textPage.title);
    assertEquals(11, game.view.screenState);
    Harness.keys(game, new int[] {POUND});
    assertEquals(3, game.logic.state);

    // Set before STAR because the banner copies the wins when the scoreboard is shown, not when it
    // is drawn.
    game.logic.menu.wins = 2;
    // The highlight is still on row 4, so SELECT reopens the same page, and STAR on screenState 11
    // moves on to the scoreboard.
    Harness.keys(game, new int[] {SELECT, STAR});
    assertEquals(17, game.logic.state);
    assertEquals(13, game.view.screenState);
    // The first score is still 999, so best reads xxx.
    assertEquals("xxx", game.view.bannerView.best);
    assertEquals(2, game.view.bannerView.wins);
    int[] frame = Harness.frame(game);
    // The banner fills the whole screen with black first.
    assertEquals(0, frame[0]);
    assertTrue(Harness.count(frame, StartTest.HIGHLIGHT_FONT) > 0);
    assertTrue(Harness.count(frame, StartTest.MENU_FONT) > 0);
    Harness.keys(game, new int[] {FIVE});
    assertEquals(3, game.logic.state);
  }

  @Test
  public void aNameEntersTheTimeInOrderAndShowsTheScorecard() throws Exception
  {
    MineSweeper_N40_128_160 game = askName(25);
    MenuScreen menu = game.logic.menu;
    // The Display changes screens on its own thread, so the test waits rather than checks once.
    assertTrue(Harness.shows(game, menu.nameBox));

    // An empty name is ignored: the box stays up and the state stays 13.
    menu.nameBox.setString("");
    menu.commandAction(menu.ok, menu.nameBox);
    assertTrue(Harness.shows(game, menu.nameBox));
    assertEquals(13, game.logic.state);

    // 25 is below 30 but not below 20, so it takes index 2, C and D move down one, and E with 50
    // falls off the end.
    menu.nameBox.setString("Ann");
    menu.commandAction(menu.ok, menu.nameBox);
    assertEquals(10, menu.scores[0]);
    assertEquals(20, menu.scores[1]);
    assertEquals(25, menu.scores[2]);
    assertEquals("Ann", menu.names[2]);
    assertEquals(30, menu.scores[3]);
    assertEquals("C", menu.names[3]);
    assertEquals(40, menu.scores[4]);
    assertEquals(17, game.logic.state);
    // best reads the first entry, which is unchanged.
    assertEquals("A 10", game.view.bannerView.best);
    assertTrue(Harness.shows(game, game.canvas));
  }

  @Test
  public void aTimeWorseThanTheFifthEntryStaysOutAndBackReturns() throws Exception
  {
    MineSweeper_N40_128_160 game = askName(60);
    MenuScreen menu = game.logic.menu;
    menu.nameBox.setString("Bob");
    menu.commandAction(menu.ok, menu.nameBox);
    // 60 is below no entry, so the loop ends without a change.
    assertEquals(50, menu.scores[4]);
    assertEquals("E", menu.names[4]);

    game = askName(5);
    menu = game.logic.menu;
    menu.nameBox.setString("Cy");
    // Back leaves the table as it was even for a time of 5, which would have taken the top place.
    menu.commandAction(menu.back, menu.nameBox);
    assertEquals(10, menu.scores[0]);
    assertEquals(3, game.logic.state);
    assertTrue(Harness.shows(game, game.canvas));
  }
}
