/*
 * Holds one help or info page as a title plus word-wrapped lines, and draws it as a scrolling
 * window. setTopic picks one of five fixed texts, splits it at spaces and packs the words into
 * lines of at most 22 characters. drawTitle and drawLines then draw through the given TextRenderer
 * at x = 64, showing nine lines from firstLine and a blinking marker below them when more text
 * exists. setTopic must run before drawing or scrolling, because lines starts out null.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class TextPage 
{    


  final void scrollUp()
  {
    if (firstLine>0) firstLine--;
  }

  final void scrollDown()
  {
    // The upper limit is lines.length - 8, so with 12 entries firstLine can reach 4.
    if (firstLine<lines.length-8) firstLine++;
  }        

  final void drawTitle(Graphics g, TextRenderer font, int top)
  {
    font.drawText(g, title, 64, top);
  }

  final void drawLines(Graphics g, TextRenderer font, int top, int lineHeight)
  {
    // Indexes past the end are skipped, and so is the null entry that wrapLines leaves at the end
    // of the array.
    for (int i=firstLine;i<firstLine+9;i++)
    {
      if (i < lines.length && lines[i] != null)
        font.drawText(g, lines[i], 64, top + (i-firstLine)*lineHeight);
    }
    
    // draw the more above/below indicator (the { or })
    drawMarker(g, font, top + lineHeight*9);
  }

  
  private void drawMarker(Graphics g, TextRenderer font, int top)
  {
    // marker flips on every call, so the indicator appears on every other frame and blinks; more
    // text below takes precedence over text above.
    if (marker)
    {
      if (firstLine+9 < lines.length)
        font.drawText(g, "}", 64, top);
      else if (firstLine > 0)
        font.drawText(g, "{", 64, top);
    }

    marker = !marker;
  }

  /**
   * Cuts inputStr at each occurrence of delim and keeps the empty pieces between repeated
   * delimiters. For "a b c" the loop adds "a" and "b" and the final substring adds "c"; a string
   * with no delimiter comes back as a single element.
   */
  private static String[] split(String inputStr, String delim)
  {
    Vector items = new Vector();
    int lastIndex = 0;
    
    int i = inputStr.indexOf(delim);      
    
    while (i < inputStr.length() && i != -1)      
    {        
      items.addElement(inputStr.substring(lastIndex, i));        
      lastIndex = i+delim.length();        
      i = inputStr.indexOf(delim, i+delim.length()); 
      
    }      
    
    // With a one-character delimiter the start index reduces to lastIndex, which is the text after
    // the last delimiter.
    items.addElement(inputStr.substring(lastIndex+1-delim.length()));
    
    // convert into a string array
    String[] strArray = new String[items.size()];
    
    for (int j= 0; j< items.size(); j++)
    {
      strArray[j] = (String)items.elementAt(j);  
    }
    
    return strArray;
  }
  
  
  private void wrapText(String inputText, int width)
  {
    String[] words = split(inputText, " ");
    
    lines = wrapLines(words, width);
  }

  
  /**
   * Greedily appends words while the line stays within width characters, and starts a new line
   * when the next word would exceed it. Each word is joined with a leading space, so the first
   * line begins with a space: " Press" is 6 characters. The returned array is one longer than the
   * number of lines, leaving a final null entry.
   */
  private static String[] wrapLines(String[] words, int width)
  {
    String line = "";
    Vector lines = new Vector();
    
    for (int i=0; i< words.length; i++)
    {
      String test = line+" "+words[i];
      if (test.length()> width)
      {
        lines.addElement(line);
        line = words[i];
      } else{
        line = test;
      }
    }
    lines.addElement(line);
    
    String[] wrappedLines = new String[lines.size()+1];
    
    for (int i=0; i< lines.size(); i++)
    {
      wrappedLines[i] = (String)lines.elementAt(i);    
    }
    
    return  wrappedLines;  
  }
  
  
  final void setTopic(int index)
	  {
		
		// Reopening any topic starts back at the top; an unknown index keeps the previous title
		// and lines.
		firstLine = 0;
	    
	    switch (index)
	    {
	      case 0:
	        title = " ";
	        wrapText("Pesky pranksters have littered Trafalgar Square with stink bombs and as a member of London's famed bomb disposal squad, you have been called in by your chief to sweep the area free of bombs. Do your job quickly and quietly and don't raise a 'whiff' of suspicion amongst the public. Fail, and everyone will smell your defeat (literally!!)", 22);    
	        break;
	      case 1:
	        title = "About Blowfin Games";
	        wrapText("Did you know that Blowfin is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.blowfingames.example. What r u waiting for? Get Hooked!", 22);  
	        break;
	      case 2:
	        title = "Global Scorecard";
	        wrapText("Retrieval of Global Scorecard depends on carrier network and handset compatibility", 22);  
	        break;
	      case 3:
	        title = "Submit";
	        wrapText("Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)", 22);    
	        break;
	      case 4:
	        title = "Instructions";
	        wrapText("Press 5 to uncover a square. If you uncover a bomb, you lose. If a number appears on a square, it indicates how many bombs are in the eight squares that surround the numbered one. To mark a square you suspect contains a bomb, press 3. Clear the area of bombs as quickly as possible and post your score", 22);  
	        break;
	    }   
	  
	  }

  String title;
  String[] lines;
  boolean marker = false;
  int firstLine = 0;
}
