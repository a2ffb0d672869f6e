/*
 * Checks the start-up screens with the canvas loop running, then the text renderer on its own. The
 * first test waits for the loop to leave the loading state, stops it, and then drives the story
 * page and menu by keys. The second draws into an off-screen image to check centring, the skipped
 * space, clipping, and that the caller's clip comes back unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest
{
  /**
   * Colours compared with pixels from Harness.frame, which have alpha removed.
   */
  static final int MENU_BACKGROUND = 0x203050, HIGHLIGHT_FONT = 0xFFD800, MENU_FONT = 0xFFFFFF;

  @Test
  public void loadingBarThenIntroThenStoryThenMenu() throws Exception
  {
    MineSweeper_N40_128_160 game = Harness.start(true);
    int[] loading = Harness.frame(game);
    assertEquals(0x203080, loading[80 * 128 + 64]); // loading.png, centred
    assertEquals(0, loading[120 * 128 + 14]);        // the bar's outline

    // Waits up to 100 times 50 ms for the running loop to leave state 1.
    for (int i = 0; i < 100 && game.logic.state == 1; i++)
      Thread.sleep(50);
    // Stops the loop so that only the test's keys move the state from here.
    game.quitting = true;
    assertEquals(2, game.logic.state);
    assertEquals(2, game.view.screenState);

    // Any key on state 2 opens the story page, state 16; SELECT leaves it for the menu.
    Harness.keys(game, new int[] {Harness.FIVE});
    assertEquals(16, game.logic.state);
    assertEquals(12, game.view.screenState);
    Harness.keys(game, new int[] {Harness.SELECT});
    assertEquals(3, game.logic.state);

    Harness.frame(game); // the first menu frame loads menubg.png
    int[] menu = Harness.frame(game);
    assertEquals(MENU_BACKGROUND, menu[0]);
    assertEquals(0x101010, menu[48 * 128 + 106]);    // mine.png marks the highlighted row
    assertEquals(HIGHLIGHT_FONT, menu[52 * 128 + 40]); // "Start Game"
    assertEquals(MENU_FONT, menu[(52 + 13) * 128 + 40]); // "Instructions"
  }

  @Test
  public void textIsCentredOnXAndLeavesTheClip() throws Exception
  {
    Harness.start(false);
    Image font = Image.createImage("/text/menu2.png");
    Image screen = Image.createImage(128, 160);
    Graphics g = screen.getGraphics();
    g.setColor(0);
    g.fillRect(0, 0, 128, 160);
    g.setClip(10, 20, 100, 100);
    TextRenderer text = new TextRenderer();
    text.setFontImage(font, 1);
    text.drawText(g, "ab c", 64, 30);

    // drawText restores the clip it found after each glyph, so the caller's 10, 20, 100, 100
    // survives.
    assertEquals(10, g.getClipX());
    assertEquals(20, g.getClipY());
    assertEquals(100, g.getClipWidth());
    assertEquals(100, g.getClipHeight());

    int[] row = new int[128];
    screen.getRGB(row, 0, 128, 0, 35, 128, 1);
    // four 6 px cells from 64 - 12: "a" and "b" drawn, the space left, then "c"
    assertEquals(0, row[51] & 0xFFFFFF);
    // left = 64 - 4 * 6 / 2 = 52, so a covers 52 to 57 and b 58 to 63.
    assertEquals(MENU_FONT, row[52] & 0xFFFFFF);
    assertEquals(MENU_FONT, row[63] & 0xFFFFFF);
    assertEquals(0, row[64] & 0xFFFFFF);
    // Columns 64 to 69 belong to the space, whose glyph index 0 is never drawn; c then covers 70
    // to 75.
    assertEquals(0, row[69] & 0xFFFFFF);
    assertEquals(MENU_FONT, row[70] & 0xFFFFFF);
    assertEquals(MENU_FONT, row[75] & 0xFFFFFF);
    assertEquals(0, row[76] & 0xFFFFFF);

    // a clip narrower than the text cuts it
    g.setClip(0, 0, 58, 160);
    // With the clip ending at x 58, a at 52 to 57 shows and b from 58 is cut off, since clipRect
    // only narrows the clip.
    text.drawText(g, "ab c", 64, 50);
    screen.getRGB(row, 0, 128, 0, 55, 128, 1);
    assertEquals(MENU_FONT, row[57] & 0xFFFFFF);
    assertEquals(0, row[58] & 0xFFFFFF);
    assertTrue(g.getClipWidth() == 58);
  }
}
