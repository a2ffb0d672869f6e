import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text from a bitmap font strip: one glyph cell per character from ' ' to '~', side by side.
 * Kind 1 is the 6x10 menu font, kind 2 the 5x8 help font.
 */
final class TextRenderer
{
  Image font;
  int cellWidth;
  int cellHeight;

  final void setFontImage(Image image, int kind)
  {
    font = image;
    cellWidth = (kind == 2) ? 5 : 6;
    cellHeight = (kind == 2) ? 8 : 10;
  }

  // Centred on x, top at y; a space only moves the pen.
  final void drawText(Graphics g, String text, int x, int y)
  {
    int clipX = g.getClipX();
    int clipY = g.getClipY();
    int clipWidth = g.getClipWidth();
    int clipHeight = g.getClipHeight();
    // "ab c" at x 64 in 6 px cells starts at 64 - 24 / 2 = 52.
    int left = x - text.length() * cellWidth / 2;

    for (int i = 0; i < text.length(); i++)
    {
      int glyph = text.charAt(i) - ' ';
      // Spaces and characters outside ' '..'~' draw nothing, yet keep their cell.
      if (glyph > 0 && glyph < 95)
      {
        int cellX = left + i * cellWidth;
        // clipRect intersects the caller's clip, so a narrower clip still cuts the glyph; the clip
        // is restored after each glyph.
        g.clipRect(cellX, y, cellWidth, cellHeight);
        g.drawImage(font, cellX - glyph * cellWidth, y, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
      }
    }
  }
}
