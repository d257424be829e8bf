/*
 * Pans the view from held arrow keys and, when enabled, from the mouse near the panel's border. A
 * thread started by the constructor loops forever, about every 10 ms, and adds the key directions
 * to the mouse direction. Each axis gives a step from -2 to 2, and a nonzero step calls panStep
 * and repaint. Key and mouse handlers run on the event thread and only write the volatile fields
 * the loop reads.
 */
package polygon.view;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class ViewPanControl implements KeyListener, Runnable {
  private final static float STEP_TIME = 0.01f;  
  // width of the border zone in which the mouse pans the view
  private final static int MOUSE_PAN_AREA_PIXELS = 50; 
  private volatile boolean left;
  private volatile boolean right;
  private volatile boolean up;
  private volatile boolean down;
  private PolygonAreaPanel polygonPanel;
  private volatile int mouseMoveX;
  private volatile int mouseMoveY;
  private volatile boolean mouseEnabled;
   
  public ViewPanControl(PolygonAreaPanel polygonPanel) {
    this.polygonPanel = polygonPanel;
    left = false;
    right = false;
    up = false;
    down = false;    
    mouseEnabled = false;
    new Thread(this).start();
  }
  
  @Override
  public void keyPressed(KeyEvent e) {
    switch(e.getKeyCode()) {
      case KeyEvent.VK_LEFT:
        left = true;
        break;
      case KeyEvent.VK_RIGHT:
        right = true;
        break;
      case KeyEvent.VK_DOWN:
        down = true;
        break;
      case KeyEvent.VK_UP:
        up = true;
        break;
     }
  }
  
  @Override  
  public void keyReleased(KeyEvent e) {
    switch(e.getKeyCode()) {
      case KeyEvent.VK_LEFT:
        left = false;
        break;
      case KeyEvent.VK_RIGHT:
        right = false;
        break;
      case KeyEvent.VK_DOWN:
        down = false;
        break;
      case KeyEvent.VK_UP:
        up = false;
        break;
     }
  }
  
  public void keyTyped(KeyEvent e) {  
  }
 
  @Override
  public void run(){
    while(true) {      
      int dx = 0;
      int dy = 0;
      if(left) {
        dx--;
      }
      if(right) {
        dx++;
      }
      if(up) {
        dy--;
      }
      if(down) {
        dy++;
      }
      // Mouse directions are tracked even while mouse panning is off, but only added to the step
      // when it is toggled on.
      if(isMousePanEnabled()) {
        dx += mouseMoveX;
        dy += mouseMoveY;
      }
      // Opposite keys cancel, e.g. left and right held together give dx 0 and no pan.
      if(dx != 0 || dy != 0) {
        polygonPanel.getViewTransformation().panStep(dx, dy, STEP_TIME);
        polygonPanel.repaint();
      }
      try{
        Thread.sleep(10);
      } catch(InterruptedException ee) {}
    }
  }
  
  public void mouseOut() {
    mouseMoveX = 0;
    mouseMoveY = 0;
  }
  
  public void mouseAt(int x, int y) {
    mouseMoveX = getMouseMove(x, polygonPanel.getWidth());
    mouseMoveY = getMouseMove(y, polygonPanel.getHeight());    
  }
  
  /**
   * With width 800, x below 50 gives -1, x above 750 gives 1, and anything between gives 0.
   */
  private int getMouseMove(int x, int width) {
    if(x < MOUSE_PAN_AREA_PIXELS) {
      return -1;
    } 
    else if (x > width - MOUSE_PAN_AREA_PIXELS) {
      return 1;
    }
    else {
      return 0;
    }
  }

  public void toggleMousePan() {
    mouseEnabled = !mouseEnabled;
  }

  public boolean isMousePanEnabled() {
    return mouseEnabled;
  }  
}
