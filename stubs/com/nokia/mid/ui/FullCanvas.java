// Stand-in for the Nokia UI API's FullCanvas, which no registry serves: a MIDP Canvas that puts
// itself in full-screen mode, so the game paints the whole 128x160 screen.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Unlike Nokia's FullCanvas, addCommand does not throw here.
 */
public abstract class FullCanvas extends Canvas
{
  protected FullCanvas()
  {
    setFullScreenMode(true);
  }
}
