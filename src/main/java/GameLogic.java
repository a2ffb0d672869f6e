/*
 * Runs the minesweeper game's state machine: step is called once per tick, every 80 ms from run or
 * from the canvas thread, and advances whichever state is current. The states cover the splash
 * timer, the opening camera pan, play, edge scrolling, and the short countdowns after a bomb hit
 * or a cleared board. beginLevel builds a level by filling the cover and counts grids through
 * startLevel and placeBombs, then starts the pan. reveal and toggleFlag are the player's moves,
 * and they switch to state 8 or 9 when the game ends. The renderer reads and writes the same
 * scroll position, and most transitions set both state here and painter.screenState there, so the
 * two must be changed together.
 */
import java.util.Random;

final class GameLogic implements Runnable
{
	  // game states handled here:
	  // 1 - splash, 3 - main menu, 4 - playing, 5 - vertical scroll, 6 - horizontal scroll,
	  // 7 - pause menu, 8 - bomb hit, 9 - board cleared, 10 - after the explosion,
	  // 11 - level select, 12 - top 5, 13 - text page, 14 - win screen,
	  // 16 - help, 17 - scores, 18 - opening pan over the level

	  GameRenderer painter;
	  InputController input;
	  MineSweeper_N40_128_160 midlet; 
	  int state = 1;
	  MenuScreen menu;
	  Random random;
	 
	  /**
	   * reveal and toggleFlag also handle a value of 3, and both treat it like a covered tile.
	   */
	  int[][] cover; // 0 covered, 1 flagged, 2 revealed
	  /**
	   * A mine cell is set to 9 and may be raised further by neighbouring mines, up to 17, so
	   * every test uses >= 9 rather than == 9.
	   */
	  int[][] counts; // neighbouring mine count, 9 or more for a mine
	  
	  int bombCount = 0;
	  int hitX;          // location of a bomb that was hit
	  int hitY;          
	  int moveX = 0;
	  int moveY = 0;
	  /**
	   * chooseTargetX starts a horizontal scroll when this drops below 0 or rises above
	   * screenWidth - 32, which is 96 on the 128-pixel screen.
	   */
	  int cursorScreenX; // horizontal position checked against the screen edges
	  /**
	   * chooseTargetY starts a vertical scroll when this drops below 20 or rises above
	   * screenHeight - 16, which is 144.
	   */
	  int cursorScreenY; // vertical position checked against the screen edges
	  int outcome = 0;   // 1 means bomb, 2 clear
	  int frames = 0;    // number of steps spent playing
	  int flagsPlaced = 0;   // number of flagged tiles
	  int minesFlagged = 0;   // number of flags placed on mines
	  int level = 0;    // level number
	  /**
	   * Scroll destination shared by states 5 and 6: it holds a y value during a vertical scroll
	   * and an x value during a horizontal one.
	   */
	  int targetPos;
	  int screenWidth = 128;
	  int screenHeight = 160;
	  
	  String[] menuItems;
	  boolean paused = false;
	  /**
	   * Frame counter reused by every timed state; reveal, toggleFlag, beginLevel and the end of
	   * the pan reset it to 0 before the next timed state reads it.
	   */
	  int timer = 0;
	  
	  public GameLogic(MineSweeper_N40_128_160 midlet) 
	  {
	    this.midlet = midlet;
	    random = new Random();
	    // resetMenu restores this same seven-entry list after the pause menu has replaced it.
	    menuItems = new String[]{"Start Game","Instructions","Sound Off","Top Score", "Global Scorecard","About Blowfin Games","Exit"};
      menu = new MenuScreen(this);
	  }      


	  final void setHandlers(GameRenderer view, InputController inp)
	  {        
	    painter = view;        
	    input = inp;      
	  }      


	    /**
	     * An exception from sleep is printed and the loop keeps ticking until quitting is set.
	     */
	    public final void run()      
	   {
	        while (!midlet.quitting)        
	           { 	
	      	   step();      	  
	  
	             try         
	               {          
	               Thread.sleep(80);
	               }         
	             catch(Exception ex)         
	               {         
	          	 ex.printStackTrace();        
	               } 
	             
	           }      
	     }   

	  /**
	   * Both menus use renderer screen 3, so state 3 versus 7 is what tells the main menu from the
	   * pause menu.
	   */
	  final void resetMenu()
	  { 
		menuItems = new String[]{"Start Game","Instructions","Sound Off","Top Score", "Global Scorecard","About Blowfin Games","Exit"};
		state = 3;
        painter.screenState = 3;
	  }
	  
	  
	  final void showPauseMenu()
	  {
		  menuItems = new String[]{"Continue","New Game", "Main Menu","Exit"};   		  
		  
		   state = 7;
		   painter.screenState = 3;
	  }

	  /**
	   * The board is left untouched, so play continues exactly where it was paused.
	   */
	  final void resume()
	  {
		  state = 4;
		  painter.screenState = 4;  
	  }

	  
	  /**
	   * States without a case here, such as 2, 3, 7, 16 and 17, are left unchanged by a tick.
	   */
	  final void step()
	  {
	   
	    switch (state)
	    {
	     case 0:
	    	     break;
	       
	      case 1:
	                
	        // The splash adds 4 per tick, so it reaches 100 after 25 ticks (about 2 seconds at 80
	        // ms) and then moves to state 2.
	        if (timer >= 100)
	        {
	          painter.screenState = 2;
	           state = 2;
	        }
	        else
	        {
	          timer = timer + 4;
	        }
	        break;
	        
	      case 4:
	        // The X check runs before the Y check, so if the cursor is past both edges the
	        // vertical scroll wins and its target overwrites the horizontal one.
	        frames++;
	        chooseTargetX();
	        chooseTargetY();
	        break;
	      case 5:
	        scrollVertical();
	        break;
	      case 6:
	        scrollHorizontal();
	       break;
	       
	      // timer starts at 0 from reveal, and timer/2 first exceeds 7 at 16, so the hit lasts 16
	      // ticks before state 10.
	      case 8:
	        if (timer/2 > 7) // note integer division!
	        {
	          state = 10;
	          painter.screenState = 5;  
	        }
	        else
	        {
	          timer++;
	        }
	        break;
	        
	      case 9:

	        // Counts to 5, then switches the renderer to screen 5 once and bumps timer to 6, so
	        // neither branch fires again.
	        if(timer < 5) 
	          { timer++;    }
	        else if(timer == 5){ painter.screenState = 5; timer++; }
	        
	        break;
	      
	      case 10:
	    	  break;
	      case 18:
	          
		        // Each level pans through four equal phases whose moves sum to zero, so the view
		        // ends where startLevel put it; for level 0, 25 ticks per phase gives x +100 -100
		        // -100 +100 = 0 and y +50 +50 -50 -50 = 0.
		        switch (level)
		        {

		          case 0:
		        	  
		            switch (timer / 25)
		            {
		              case 0:
		                painter.scrollX = painter.scrollX + 4;
		                painter.scrollY = painter.scrollY + 2;
		                break;
		              case 1:
		            	painter.scrollX = painter.scrollX - 4;
			            painter.scrollY = painter.scrollY + 2;
		                break;                  
		              case 2:
		                painter.scrollX = painter.scrollX - 4;
		                painter.scrollY = painter.scrollY - 2;
		                break;
		              case 3:
		                painter.scrollX = painter.scrollX + 4;
		                painter.scrollY = painter.scrollY - 2;
		                break;
		              case 4:
		            	  state = 4;
		                timer = 0;
		                break;
		            }     
		            break;
		                   
		          case 1:
		        	  
		            switch (timer / 25)
		            {
		              case 0:
		                painter.scrollX = painter.scrollX + 8;
		                painter.scrollY = painter.scrollY + 4;
		                break;
		              case 1:
		            	painter.scrollX = painter.scrollX - 8;
			            painter.scrollY = painter.scrollY + 4;
			            break;                  
		              case 2:
		                painter.scrollX = painter.scrollX - 8;
		                painter.scrollY = painter.scrollY - 4;
		                break;
		              case 3:
		                painter.scrollX = painter.scrollX + 8;
		                painter.scrollY = painter.scrollY - 4;
		                break;
		              case 4:
		            	  state = 4;
		                timer = 0;
		                break;		              
		            }     
		            break;
		            
		          case 2:
		        	
		            // Level 2 uses 50-tick phases at unequal speeds: x moves +500, -200, -500,
		            // +200 and y moves +250, +100, -250, -100, so it still ends at zero offset.
		            switch (timer / 50)
		            {
		            
		              case 0:
		                painter.scrollX = painter.scrollX + 10;
		                painter.scrollY = painter.scrollY + 5;
		                break;
		              case 1:
		            	painter.scrollX = painter.scrollX - 4;
			            painter.scrollY = painter.scrollY + 2;
			            break;                  
		              case 2:
		                painter.scrollX = painter.scrollX - 10;
		                painter.scrollY = painter.scrollY - 5;
		                break;
		              case 3:
		                painter.scrollX = painter.scrollX + 4;
		                painter.scrollY = painter.scrollY - 2;
		                break;
		              case 4:
		            	  state = 4;
		                timer = 0;
		                break;		              
		            }     
		            break;
		        }     
		        // This also runs on the tick that switches to play, so play begins with timer at
		        // 1.
		        timer++;
		  }
	  }
	 
	 /**
	  * Moves 4 pixels per tick and returns to play once within 4 pixels; from 80 away it takes 19
	  * steps and stops 4 short of targetPos.
	  */
	 private void scrollVertical()
	 {        
	    //which way to scroll?         
	    if (Math.abs(painter.scrollY-targetPos) > 4){          

	      if (painter.scrollY < targetPos) painter.scrollY = painter.scrollY + 4;          

	      else if (painter.scrollY > targetPos) painter.scrollY = painter.scrollY - 4;      
	    }        
	    else {
	      state = 4;
	    }      
	  }

	  private void scrollHorizontal()
	  {        
	    //which way to scroll?         
	    if (Math.abs(painter.scrollX-targetPos) > 4){          

	      if (painter.scrollX < targetPos) painter.scrollX = painter.scrollX + 4;          

	      else if (painter.scrollX > targetPos) painter.scrollX = painter.scrollX - 4;     	    	      
	    }        
	    else {
	      state = 4;
	    }      
	  }

	  /**
	   * Targets a fixed 80-pixel jump of the view; the cursor position itself is not changed here.
	   */
	  private void chooseTargetX()
	  {

	    if (cursorScreenX<0)  //scroll left
	    {
	      state = 6;
	      targetPos = painter.scrollX-80;       
	    }        
	    else if(cursorScreenX>(screenWidth - 32)){   //scroll right        
	      state = 6; 
	      targetPos = painter.scrollX+80; 	    	 
	    }      
	  }        
	  
	  
	  private void chooseTargetY()
	  {
	        if (cursorScreenY<20)  //scroll up
	    {
	      state = 5;
	      targetPos = painter.scrollY-80;
	      System.out.println("-1-1-1-1-1-");
	    }        
	    else if(cursorScreenY>screenHeight-16){   //scroll down        
	      state = 5;    
	      targetPos = painter.scrollY+80;   
	      System.out.println("+1+1+1+1+1+");
	    }
	    
	  }        

	  /**
	   * Resets the per-game counters, then sets the level's starting view, decoration positions
	   * and board: 8x8 with 10 mines, 16x16 with 40, or 32x16 with 99. Level 2 sets no walker
	   * positions, so the renderer keeps whatever it already holds.
	   */
	  private void startLevel(int lv)
	  {
	    outcome = 0;
	    frames = 0;
	    flagsPlaced = 0;
	    minesFlagged = 0;
	    level = lv;  
	    
	    switch (level)
	    {
	    
	      case 0:              
	    	painter.scrollX = 250;   
	        painter.scrollY = 140;        
	        painter.carXs = new int[]{305,236,167,386,448};
	        painter.carYs = new int[]{159,196,220,293,235};    
	        painter.walkerX = new int[]{1216};
	        painter.walkerY = new int[]{720};
	        // The first index is x and the second is y, so level 2's 32x16 board is 32 tiles wide.
	        cover = new int[8][8];  
	        counts = new int[8][8];
	        bombCount = 10;
	        moveX = 0;
	        moveY = 0;
	        cursorScreenX = 86;
	        cursorScreenY = 47;
	        clearEdges(8,8);   
	  
	        break;
	      
	      case 1:                    
	        painter.scrollX = 424;  
	        painter.scrollY = 160;        	
	        painter.carXs = new int[]{450,350,208,740,540};
	        painter.carYs = new int[]{180,226,297,360,443};  
	        painter.walkerX = new int[]{2560};
	        painter.walkerY = new int[]{1620};
	        cover = new int[16][16];
	        counts = new int[16][16];
	        bombCount = 40;
	        moveX = 0;
	        moveY = 0;
	        cursorScreenX = 45;
	        cursorScreenY = 56;
	        clearEdges(16,16);   
	        	        
	        break;
	        
	      case 2:
	        
	        painter.carXs = new int[]{277,382};
	        painter.carYs = new int[]{265,201};
	        painter.scrollX = 452;            
	        painter.scrollY = 160;
	        cover = new int[32][16];
	        counts = new int[32][16];
	        bombCount = 99;
	        moveX = 0;
	        moveY = 0;
	        cursorScreenX = 66;
	        cursorScreenY = 54;
	        clearEdges(32,16);   
	        
	        break;
	            
	    }
	    placeBombs();   
	  }        

	  private void clearEdges(int width, int height)
	  {
	    for(int x=0;x<width;x++)
	      for(;x<height;x++){
	        cover[x][0] = 0;
	        counts[x][0] = 0;
	      }
	  }
	  
	  
	  /**
	   * Redraws a position until it is not already a mine, so exactly bombCount distinct mines are
	   * placed; bombCount must be smaller than the number of cells or the loop never ends.
	   */
	  private void placeBombs()
	  {
	    int x,y,i;
	    for(i=0;i<bombCount;i++)
	    {
	      do
	      {
	        x = Math.abs(random.nextInt())%cover.length;
	        y = Math.abs(random.nextInt())%cover[0].length;
	      }
	      while(counts[x][y] >= 9);
	      
	      // Setting 9 discards any count the cell had from earlier neighbours but keeps it at 9 or
	      // more; the eight calls below then raise each neighbour, mines included.
	      counts[x][y] = 9;
	      
	      incrementCount(x-1,y-1);
	      incrementCount(x,y-1);
	      incrementCount(x+1,y-1);
	      incrementCount(x-1,y);
	      incrementCount(x+1,y);
	      incrementCount(x-1,y+1);
	      incrementCount(x,y+1);
	      incrementCount(x+1,y+1);
	    }
	  }
	  
	  
	  /**
	   * Ignoring off-board coordinates lets placeBombs call this for all eight neighbours of an
	   * edge or corner mine.
	   */
	  private void incrementCount(int x, int y)
	  {
	    if(x >= 0 && x < counts.length && y >= 0 && y < counts[0].length)
	      counts[x][y]++;    
	  }
	  
	  
	  /**
	   * Only covered tiles (0 or 3) react, so flagged and already revealed tiles stop the flood
	   * fill.
	   */
	  final void reveal(int x, int y)
	  {
	    // revealing an empty tile also reveals the tiles around it

	    if(x >= 0 && x < counts.length && y >= 0 && y < counts[0].length)
	    {
	      switch(cover[x][y])
	      {
	        case 3:
	        case 0:
	          {
	            if(counts[x][y] == 0)
	            {
	              // Marking the tile revealed before recursing keeps the flood fill from
	              // revisiting it forever; recursion depth can reach the board size, which is 512
	              // tiles on level 2.
	              cover[x][y] = 2;
	              
	              reveal(x-1,y-1);
	              reveal(x,y-1);
	              reveal(x+1,y-1);
	              reveal(x-1,y);
	              reveal(x+1,y);
	              reveal(x-1,y+1);
	              reveal(x,y+1);
	              reveal(x+1,y+1);
	            }
	            else if(counts[x][y] >= 9){          
	              // A mine leaves its tile covered, records where it was hit and starts the
	              // 16-tick hit countdown in step.
	              outcome = 1;                    
	              hitX = x;
	              hitY = y;
	              timer = 0;
	              state = 8;
	            }            
	            else 
	              cover[x][y] = 2;           
	          }
	      }
	      
	    }
	    
	  }
	  
	 /**
	  * There is no bounds check, so x and y must already be on the board. Placing a flag wins when
	  * every flag sits on a mine and there are exactly bombCount of them, for example 10 flags all
	  * on mines on level 0.
	  */
	 final void toggleFlag(int x, int y)
	  {
	    switch(cover[x][y])
	    {
	      case 0:
	        cover[x][y] = 1;
	        
	        flagsPlaced++;
	        
	        if(counts[x][y] >= 9)
	        {
	          minesFlagged++;
	          
	          if(minesFlagged == flagsPlaced && flagsPlaced == bombCount)
	          {             
	        	  menu.wins++;
	        	  outcome = 2;
	              state = 9;
	              timer = 0;
	          }
	        }
	        break;
	      case 1:
	        cover[x][y] = 0;	    
	        // Removing a flag undoes both counts that were added when it was placed; removing the
	        // last wrong flag wins.
	        flagsPlaced--;
	        
	        if(counts[x][y] >= 9){
	          minesFlagged--;
	        }
	        else if(minesFlagged == flagsPlaced && flagsPlaced == bombCount)
	        {
	          menu.wins++;
	          outcome = 2;
	          state = 9;
	          timer = 0;
	        }
	        break;
	      // A tile in state 3 simply returns to covered, and neither counter changes.
	      case 3:
	        cover[x][y] = 0;
	        break;
	    }
	  }
	 
	  
	  final void quit()
	  {
	    midlet.quit();
	  }

	 
	  /**
	   * Opens topic 0, the story text; input.firstLine is reset here, while setTopic resets the
	   * page's own firstLine.
	   */
	  final void showHelp()
	  {
		  state = 16;
		  input.firstLine = 0;
		  painter.textPage.setTopic(0);
		  painter.screenState = 12;
	  }    
      
	  
	  /**
	   * startApp makes the game canvas the current display again.
	   */
	  final void returnToMenu()
	  {
		  resetMenu();
		  
		  midlet.startApp();
	  }	  
	  
	  final void showScoreboard()
	  {
		  painter.bannerView.show(this);
		  state = 17;
		  painter.screenState = 13;
		  midlet.startApp();
	  }
	  
	  final void showTopic(int index)
	  {
		  menu.openTopic(index);
	  }
      
	  /**
	   * Builds the board first, then enters state 18 so that step pans over the level before play
	   * starts in state 4.
	   */
	  final void beginLevel(int lv)
	  {
		  startLevel(lv);      
		  state = 18;
		  timer = 0;
		  painter.screenState = 4;
	  }
	  
}
