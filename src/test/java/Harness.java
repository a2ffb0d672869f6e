/*
 * Runs the real MIDlet under MicroEmulator without a window. The first start() installs a J2SE
 * device, with this object as its emulator context and display component, and later calls reuse
 * it; each call then builds and starts a new MIDlet. menu() and play() drive the game to known
 * points by feeding key codes to the canvas and calling the logic's step() directly. frame()
 * paints into an off-screen image so tests can check pixels. The static context and destroyed flag
 * are shared by every test in the run.
 */
import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.RecordStoreManager;
import org.microemu.app.launcher.Launcher;
import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.MutableImage;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Gives MicroEmulator a device without a window, builds the real MIDlet and presses its keys.
 */
final class Harness implements EmulatorContext, DisplayComponent, MicroEmulator
{
  /**
   * Raw codes handed to the canvas's keyPressed: negative for the navigation and soft keys, the
   * character itself for keypad keys.
   */
  static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT = -6;
  static final int STAR = '*', POUND = '#', FIVE = '5', THREE = '3';

  /**
   * Set by the first start() call and kept, so the device is initialised once however many tests
   * run.
   */
  static Harness context;
  /**
   * Raised only by notifyDestroyed; tests that expect an exit clear it first, since it stays set
   * across tests.
   */
  static boolean destroyed;
  final J2SEDeviceDisplay display = new J2SEDeviceDisplay(this);
  final J2SEFontManager fonts = new J2SEFontManager();
  final J2SEInputMethod input = new J2SEInputMethod();

  /** The MIDlet, started; its canvas loop runs only when loop is set. */
  static MineSweeper_N40_128_160 start(boolean loop)
  {
    if (context == null)
    {
      context = new Harness();
      J2SEDevice device = new J2SEDevice();
      DeviceFactory.setDevice(device);
      device.init(context, "org/microemu/device/default/device.xml");
      MIDletBridge.setMicroEmulator(context);
    }
    MineSweeper_N40_128_160 game = new MineSweeper_N40_128_160();
    // With quitting set before startApp the canvas loop does not run, so only steps() moves the
    // game on; with loop true the test must set quitting itself to stop it.
    game.quitting = !loop;
    game.startApp();
    return game;
  }

  /** From the splash through the story page to the main menu. */
  static MineSweeper_N40_128_160 menu()
  {
    MineSweeper_N40_128_160 game = start(false);
    // The steps bring the game to the screen that waits for any key; FIVE there opens the story
    // page and SELECT leaves it for the main menu.
    steps(game, 26);
    keys(game, new int[] {FIVE, SELECT});
    return game;
  }

  /** Level 0 in play, its board replaced by one with mines at the given x,y pairs. */
  static MineSweeper_N40_128_160 play(int[] mines)
  {
    MineSweeper_N40_128_160 game = menu();
    // The highlight starts on row 0, so SELECT opens the level select and a second SELECT begins
    // level 0; the 101 steps let its opening pan end so the tests can play at once.
    keys(game, new int[] {SELECT, SELECT});
    steps(game, 101);
    GameLogic logic = game.logic;
    // The generated board is replaced by an 8x8 one with every tile covered (0), whatever size the
    // level had.
    logic.cover = new int[8][8];
    logic.counts = new int[8][8];
    // One mine per x,y pair: {7, 0, 0, 7} gives 2.
    logic.bombCount = mines.length / 2;
    // Each mine adds 9 to its own tile and 1 to each neighbour on the board, so a value of 9 or
    // more marks a mine; a mine at 0,0 adds 9 to 0,0 and 1 to 1,0, 0,1 and 1,1, the rest of its
    // 3x3 block being off the board.
    for (int i = 0; i < mines.length; i += 2)
      for (int x = mines[i] - 1; x <= mines[i] + 1; x++)
        for (int y = mines[i+1] - 1; y <= mines[i+1] + 1; y++)
          if (x >= 0 && x < 8 && y >= 0 && y < 8)
            logic.counts[x][y] += (x == mines[i] && y == mines[i+1]) ? 9 : 1;
    return game;
  }

  static void keys(MineSweeper_N40_128_160 game, int[] codes)
  {
    // Codes go to keyPressed in order on the calling thread, so a test can assert right after this
    // returns.
    for (int i = 0; i < codes.length; i++)
      game.canvas.keyPressed(codes[i]);
  }

  static void steps(MineSweeper_N40_128_160 game, int count)
  {
    for (int i = 0; i < count; i++)
      game.logic.step();
  }

  /** Paints one frame, as the canvas does, and returns its pixels (0xRRGGBB, row by row). */
  static int[] frame(MineSweeper_N40_128_160 game)
  {
    Image image = Image.createImage(128, 160);
    // Paints through the game's view rather than the canvas, so no repaint request or display
    // thread is involved.
    game.view.paint(image.getGraphics());
    int[] pixels = new int[128 * 160];
    image.getRGB(pixels, 0, 128, 0, 0, 128, 160);
    for (int i = 0; i < pixels.length; i++)
      pixels[i] &= 0xFFFFFF;
    return pixels;
  }

  /** Whether the Display, which changes screens on its own event thread, comes to show screen. */
  static boolean shows(MineSweeper_N40_128_160 game, Displayable screen) throws InterruptedException
  {
    // Polls up to 100 times at 20 ms, about two seconds, before giving up.
    for (int i = 0; i < 100 && Display.getDisplay(game).getCurrent() != screen; i++)
      Thread.sleep(20);
    return Display.getDisplay(game).getCurrent() == screen;
  }

  static int count(int[] pixels, int rgb)
  {
    int n = 0;
    for (int i = 0; i < pixels.length; i++)
      if (pixels[i] == rgb) n++;
    return n;
  }

  /**
   * The emulator callbacks hand out the headless display, font manager and input method; the
   * others return null or false, do nothing, or return 1 for every permission.
   */
  public DisplayComponent getDisplayComponent() { return this; }
  public InputMethod getDeviceInputMethod() { return input; }
  public DeviceDisplay getDeviceDisplay() { return display; }
  public FontManager getDeviceFontManager() { return fonts; }
  /**
   * Resources, such as the device description and the game's images, come from the test classpath.
   */
  public InputStream getResourceAsStream(String name) { return Harness.class.getResourceAsStream(name); }
  public boolean platformRequest(String url) { return false; }
  public void addDisplayRepaintListener(DisplayRepaintListener l) {}
  public void removeDisplayRepaintListener(DisplayRepaintListener l) {}
  public MutableImage getDisplayImage() { return null; }
  public void repaintRequest(int x, int y, int width, int height) {}
  public RecordStoreManager getRecordStoreManager() { return null; }
  public Launcher getLauncher() { return null; }
  public String getAppProperty(String key) { return null; }
  /**
   * Only records the call, so a test can see that Exit reached the MIDlet's destroy path.
   */
  public void notifyDestroyed(MIDletContext midlet) { destroyed = true; }
  public void destroyMIDletContext(MIDletContext midlet) {}
  public int checkPermission(String permission) { return 1; }
}
