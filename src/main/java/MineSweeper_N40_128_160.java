/*
 * Application entry point that creates the game's logic, renderer and input objects, links each to
 * the others and shows a full-screen canvas. The canvas's own thread, started in its constructor,
 * repaints and calls logic.step about every 80 ms until quitting is set. Key presses are
 * translated by mapKey into the game's key codes before they reach the input controller. quit sets
 * that flag so the loop ends, then tells the platform the MIDlet is finished.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

public class MineSweeper_N40_128_160 extends MIDlet
{      
    Display display = null;    
    GameCanvas canvas = null;    
    boolean quitting = false;  
    /**
     * Field initialisers run before the constructor body, so these three objects already exist
     * when the constructor wires them together.
     */
    GameLogic logic = new GameLogic(this);
    GameRenderer view = new GameRenderer();
    InputController input = new InputController();


      public MineSweeper_N40_128_160()
      {
        // The canvas starts its thread here, before the three objects are linked on the following
        // lines.
        canvas = new GameCanvas();      
        logic.setHandlers(view, input);
        view.attach(logic, input);
        input.bind(logic, view);
      }        


      public void startApp()
      {
        // The Display is fetched once and reused; returnToMenu and showScoreboard call this method
        // again to put the canvas back on screen.
        if(display == null)      
          display = Display.getDisplay(this);      
        display.setCurrent(canvas);      
      }        
      

      /**
       * Only sets a flag on the logic; the canvas thread keeps running.
       */
      public void pauseApp() { logic.paused = true; }   
      public void destroyApp(boolean flag) {}    


      final void quit()
      {
        // Setting quitting first ends both loops that check it.
        quitting = true;
        destroyApp(true);
        notifyDestroyed();
      }

      final class GameCanvas extends FullCanvas implements Runnable
      {  
         Thread thread;     
         public final void paint(Graphics g)      
            {        
         	 view.paint(g);
            }
         
          /**
           * Keys that mapKey does not recognise arrive at the input controller as -1.
           */
          public final void keyPressed(int keyCode)      
          {        
         	  input.handleKey(mapKey(keyCode));      
          }   
         
        public GameCanvas()      {        
          thread = new Thread(this);        
          thread.start();
        }      
        
        public final void run()      
          {        
          while (!quitting)        
             { 	
         	   repaint();      
         	   if (logic != null) logic.step();
         	  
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
          
        // maps a device key code to the game's own key code, -1 for keys the game ignores
        private int mapKey(int key)       
          {        
          int result = -1;        
         
          switch(key)         
             {        
             case Canvas.KEY_STAR:          
               result = 17;          
               break;         

             case Canvas.KEY_POUND:          
               result = 18;         
               break;        
         
             case Canvas.KEY_NUM0:         
             case Canvas.KEY_NUM1:         
             case Canvas.KEY_NUM2:         
             case Canvas.KEY_NUM3:         
             case Canvas.KEY_NUM4:         
             case Canvas.KEY_NUM5:         
             case Canvas.KEY_NUM6:         
             case Canvas.KEY_NUM7:         
             case Canvas.KEY_NUM8:         
             case Canvas.KEY_NUM9:         
               // KEY_NUM0 to KEY_NUM9 are consecutive character codes, so subtracting KEY_NUM0
               // gives the digit itself; for example, KEY_NUM5 becomes 5.
               result = key - Canvas.KEY_NUM0;         
               break;        
         
             // The remaining cases are raw device codes, each mapped to a game code from 10 to 16,
             // with -1 and 1 sharing code 11.
             case -1:
             case 1:
               result = 11;         
               break;        
         
             case -2:          
               result = 12;         
               break;        
         
             case -3:          
               result = 13;         
               break;        
         
             case -4:          
               result = 14;         
               break;        
         
             case -5:          
               result = 10;         
               break;        
            
             case -6:
               result = 15;         
               break;        
               
             case -7:
               result = 16;         
               break;        
             }        
         
             return result;      
          }  
      }

}
