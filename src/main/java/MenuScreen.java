import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * The menu's text pages, the top 5 (best time first, 999 for an empty slot) and the name asked
 * for a won game.
 */
final class MenuScreen implements CommandListener
{
  GameLogic game;
  int wins = 0;
  int[] scores = {999, 999, 999, 999, 999};
  String[] names = {"xxx", "xxx", "xxx", "xxx", "xxx"};
  TextBox nameBox;
  Command ok = new Command("OK", Command.OK, 1);
  Command back = new Command("Back", Command.BACK, 1);

  MenuScreen(GameLogic logic)
  {
    game = logic;
  }

  final void openTopic(int index)
  {
    game.painter.textPage.setTopic(index);
    game.state = 13;

    // The screen state chooses what InputController accepts on the page: 11 and 8 take star, and 9
    // returns on any key.
    switch (index)
    {
      case 2:
        game.painter.screenState = 11;
        break;
      case 3:
        game.painter.screenState = 8;
        break;
      default:
        game.painter.screenState = 9;
        break;
    }
  }

  final void askName()
  {
    nameBox = new TextBox("Name", "", 8, TextField.ANY);
    nameBox.addCommand(ok);
    nameBox.addCommand(back);
    nameBox.setCommandListener(this);
    game.midlet.display.setCurrent(nameBox);
  }

  public final void commandAction(Command command, Displayable screen)
  {
    if (command == back)
    {
      game.returnToMenu();
    }
    else if (nameBox.getString().length() > 0)
    {
      // Time in units of 25 frames, rounded down: 649 frames give 25.
      enterScore(nameBox.getString(), game.frames / 25);
      game.showScoreboard();
    }
  }

  // Puts the time in its place when it beats the fifth entry; the entries below move down one.
  private void enterScore(String name, int time)
  {
    for (int i = 0; i < 5; i++)
    {
      // Strictly less: a tie goes below the entries it equals, and a time not under the fifth is
      // dropped.
      if (time < scores[i])
      {
        for (int j = 4; j > i; j--)
        {
          scores[j] = scores[j-1];
          names[j] = names[j-1];
        }
        scores[i] = time;
        names[i] = name;
        return;
      }
    }
  }
}
