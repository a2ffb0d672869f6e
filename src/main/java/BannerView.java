import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The Global Scorecard banner. There is no network service behind it: the card is the phone's
 * own, the wins and the best entry of the top 5.
 */
final class BannerView
{
  int wins;
  String best;

  final void show(GameLogic game)
  {
    wins = game.menu.wins;
    // 999 marks an empty slot, so an empty top 5 shows the bare "xxx" instead of "xxx 999"; slot 0
    // holds the best time.
    if (game.menu.scores[0] == 999)
      best = "xxx";
    else
      best = (new StringBuffer()).append(game.menu.names[0]).append(" ").append(game.menu.scores[0]).toString();
  }

  final void drawBanner(Graphics g, TextRenderer text, Image titleFont, Image lineFont)
  {
    g.setColor(0);
    g.fillRect(0, 0, 128, 160);
    text.setFontImage(titleFont, 1);
    text.drawText(g, "Scorecard", 64, 30);
    text.setFontImage(lineFont, 1);
    text.drawText(g, (new StringBuffer()).append("Wins ").append(wins).toString(), 64, 60);
    text.drawText(g, "Best", 64, 85);
    text.drawText(g, best, 64, 100);
  }
}
