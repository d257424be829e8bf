/*
 * Draws the model's area in a Swing panel and turns mouse input into model actions at area
 * coordinates. Mouse positions go through the shared ViewTransformation (pixels to area) before
 * reaching the model. Wheel events zoom that transformation, and resize events keep its view size
 * current. paintComponent reads the model on every repaint and stacks layers in a fixed order, so
 * later layers cover earlier ones. The ViewPanControl created here pans the same transformation
 * from its own thread and requests repaints; setModel must be called before a left click, since
 * mousePressed uses the model without a null check.
 */
package polygon.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import polygon.model.Area;
import polygon.model.Edge;
import polygon.model.Model;
import polygon.model.Point;
import polygon.model.Polygon;
import polygon.model.SymmetryPolygon;

public class PolygonAreaPanel extends JPanel implements MouseListener, MouseMotionListener, MouseWheelListener, ComponentListener {
  private static final long serialVersionUID = 1L;
  private Model model;
  private JPopupMenu popupMenu;
  private ViewTransformation viewTransformation;  
  /**
   * Built as the panel is constructed; its constructor starts the panning thread, which later
   * reads this panel's transformation and size.
   */
  private ViewPanControl viewPanControl = new ViewPanControl(this);

  PolygonAreaPanel() {
    addMouseListener(this);
    addMouseMotionListener(this);
    addMouseWheelListener(this);
    viewTransformation = new ViewTransformation();
    // A new panel has zero width and height here, so componentResized supplies the real size once
    // the panel is laid out.
    viewTransformation.setViewSize(getWidth(), getHeight());
    addComponentListener(this);
  }
  
  /**
   * Copies the area's size into the transformation so pixel and area coordinates map consistently;
   * areaResized repeats this after the area changes size.
   */
  public void setModel(Model model) {
    this.model = model;
    Area area = model.getArea();
    viewTransformation.setAreaSize(area.getWidth(), area.getHeight());
  }
  
  @Override
  public void paintComponent(Graphics graphics) {
    Graphics2D g2 = (Graphics2D)graphics;
    g2.setBackground(Color.BLACK);
    g2.clearRect(0, 0, getWidth(), getHeight());
    // The clear happens first, so a panel without a model still shows plain black.
    if (model == null) {
      return;
    }     
    Area area = model.getArea();
    // area corners in pixel coordinates
    Point a = viewTransformation.areaToPixel(new Point(0, area.getHeight()));
    Point b = viewTransformation.areaToPixel(new Point(area.getWidth(), 0));
    // visible view corners in area coordinates
    Point ao = viewTransformation.pixelToArea(0,getHeight());
    Point bo = viewTransformation.pixelToArea(getWidth(),0);
    BufferedImage bi = model.getBackgroundImage();
    if(bi != null) {
      // Maps the whole source image onto the a–b rectangle, so it stretches with zoom and with the
      // area's shape.
      g2.drawImage(bi,
                   (int)a.getX(), (int)a.getY(), (int)b.getX(), (int)b.getY(),
                   0, 0, bi.getWidth(), bi.getHeight(),null);
      }
    if (area.isGridEnabled()) {
      g2.setColor(Color.DARK_GRAY);
      float x, y;
      Line2D.Float line = new Line2D.Float();
      float d = area.getGridSpace(); 
      // vertical grid lines, aligned to the area center
      line.y1 = 0;
      line.y2 = getHeight();
      // Truncation snaps the first line to a multiple of d from the center, e.g. width 100, d 10,
      // ao.x -23: (50 + 23) / 10 = 7.3 → 7, x = 50 - 70 = -20, the first line right of the left
      // edge.
      x = (area.getWidth()/2 - 
           (int)((area.getWidth()/2 - ao.getX())/d) * d);
      // Continuing the example with bo.x 130: (130 + 20) / 10 + 1 = 16 lines, at -20, -10, …, 130.
      int n = (int)((bo.getX() - x)/d) + 1;
      for(int i = 0; i < n; i++) {
        line.x1 = viewTransformation.areaToPixel(new Point(x + i * d, 0)).getX();
        line.x2 = line.x1;
        g2.draw(line);
      }
      // horizontal grid lines, aligned to the area center
      line.x1 = 0;
      line.x2 = getWidth();
      y = (area.getHeight()/2 - 
          (int)((area.getHeight()/2 - ao.getY())/d) * d);
      n = (int)((bo.getY() - y)/d) + 1;
      for(int i = 0; i< n; i++) {
        line.y1 = viewTransformation.areaToPixel(new Point(0, y + i * d)).getY();
        line.y2 = line.y1;
        g2.draw(line);
      }
    }
    Polygon hp = model.getHighlightPolygon();
    if(hp != null) {
      // Half-transparent gray, so the grid and image show through the fill.
      g2.setColor(new Color(0.5f,0.5f,0.5f, 0.5f));
      java.awt.Polygon awtPolygon = new java.awt.Polygon();
      // The polygon stores indices into the area's point list, resolved to coordinates here.
      for (int i : hp.getPoints()) {
        Point p = viewTransformation.areaToPixel(area.getPoint(i));
        awtPolygon.addPoint((int)p.getX(), (int)p.getY());
      }
      g2.fill(awtPolygon);
    }
    if (area.getSymmetryX()) {
      g2.setColor(Color.GREEN);
      // The axis spans the whole visible height from ao to bo, not just the area's height.
      Point p1 = viewTransformation.areaToPixel(new Point(area.getWidth()/2, ao.getY()));
      Point p2 = viewTransformation.areaToPixel(new Point(area.getWidth()/2, bo.getY()));
      g2.draw(new Line2D.Float(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
    }
    if (area.getSymmetryY()) {
      g2.setColor(Color.GREEN);
      Point p1 = viewTransformation.areaToPixel(new Point(ao.getX(), area.getHeight()/2));
      Point p2 = viewTransformation.areaToPixel(new Point(bo.getX(), area.getHeight()/2));
      g2.draw(new Line2D.Float(p1.getX(), p1.getY(), p2.getX(), p2.getY()));
    }
    // area border
    g2.setColor(Color.RED);
    g2.draw(new Rectangle2D.Float(a.getX(), a.getY(), b.getX() - a.getX(), b.getY() - a.getY()));
    for(Polygon p : area.getPolygons()) {
      for(Edge edge : p.getEdges()) {
        if (model.isHighlightedEdge(edge)) {
          g2.setColor(Color.WHITE);
        }
        else {
          g2.setColor(Color.LIGHT_GRAY);
        }
        g2.draw(getLineShape(viewTransformation.areaToPixel(area.getPoint(edge.getFirst())), 
                             viewTransformation.areaToPixel(area.getPoint(edge.getLast()))));
      }
    }
    // direction arrows at the middle of each edge of the highlighted polygon
    if(hp != null) {
      g2.setColor(Color.WHITE);
      for (Edge edge : hp.getEdges()) {
        Point aa = viewTransformation.areaToPixel(area.getPoint(edge.getFirst()));
        Point bb = viewTransformation.areaToPixel(area.getPoint(edge.getLast()));
        Point c = aa.clone();
        c.add(bb);
        c.scale(0.5f);
        Point v = bb.clone();
        v.subtract(aa);
        float r = (float)Math.sqrt(v.getX() * v.getX() + v.getY() * v.getY());
        // Edges of 12 pixels or less get no arrow. Otherwise v is cut to 3 pixels, the tip sits 3
        // pixels past the midpoint, and each wing ends 6 back and 3 aside. For example, an edge
        // (0,0)–(20,0) gives tip (13,0) and wings (7,3) and (7,-3), pointing from first to last
        // point.
        if (r > 12) {
          v.scale(3 / r);
          c.add(v);
          Point normal = new Point(-v.getY(), v.getX());
          Point base = c.clone();
          base.subtract(v);
          Point b1 = base.clone();
          b1.add(normal);
          b1.subtract(v);
          g2.draw(getLineShape(c, b1));
          Point b2 = base.clone();
          b2.subtract(normal);
          b2.subtract(v);
          g2.draw(getLineShape(c, b2));
        }        
      }      
    }
    g2.setColor(Color.WHITE);
    Polygon polygon = model.getWorkingPolygon();
    if (polygon != null) {
      // Starting at getFirst() links each listed point to the one before it, drawing the working
      // polygon as a chain in point order.
      Point prev = viewTransformation.areaToPixel(area.getPoint(polygon.getFirst()));
      for (int i : polygon.getPoints()) {
        Point p = viewTransformation.areaToPixel(area.getPoint(i));
        g2.draw(getLineShape(prev, p));
        prev = p;
      }
    }
    // working edges are stored as consecutive point pairs
    ArrayList<Point> edges = model.getWorkingEdges();
    if (edges != null) {
      // Each edge uses two consecutive entries, so the list must hold an even number of points.
      for (int i = 0; i < edges.size(); i+=2) {
        g2.draw(getLineShape(viewTransformation.areaToPixel(edges.get(i)), 
                             viewTransformation.areaToPixel(edges.get(i+1))));
      }
    }
    g2.setColor(Color.GRAY);
    ArrayList<SymmetryPolygon> symmetryPolygons = model.getSymmetryPolygons();
    if (symmetryPolygons != null) {
      for (SymmetryPolygon symmetryPolygon : symmetryPolygons) {
        // A single point would draw nothing, so such polygons are skipped; the first loop pass
        // draws a zero-length segment from point 0 to itself.
        if (symmetryPolygon.getPoints().size() > 1) {
          Point prev = viewTransformation.areaToPixel(symmetryPolygon.getPoints().get(0));
          for (Point p : symmetryPolygon.getPoints()) {
            Point current = viewTransformation.areaToPixel(p);
            g2.draw(getLineShape(prev, current));
            prev = current;
          }
        }
      }
    }
    // Points are drawn after all lines so their markers stay visible on top.
    g2.setColor(Color.MAGENTA);
    for (Point point : area.getPoints()) {
      g2.draw(getPointShape(viewTransformation.areaToPixel(point)));
    }
    // The working polygon's starting point is marked cyan, redrawn over its magenta marker.
    if (polygon != null) {
      Point p = area.getPoint(polygon.getFirst());
      g2.setColor(Color.CYAN);
      g2.draw(getPointShape(viewTransformation.areaToPixel(p)));
    }
    // A negative index means no point is highlighted.
    int index = model.getHighlightPoint();
    if (index >= 0) {
      g2.setColor(Color.CYAN);
      g2.draw(getPointShape(viewTransformation.areaToPixel(area.getPoint(index))));
    }
  }
  
  /**
   * A 3-pixel square outline whose corner is one pixel up and left of p, roughly centring it on
   * the point.
   */
  private Shape getPointShape(Point p) {
    float rectOffset = 1;
    return new Rectangle2D.Float(p.getX() - rectOffset, p.getY() - rectOffset, 
                                 rectOffset * 2 + 1, rectOffset * 2 + 1);
  } 
  
  private Shape getLineShape(Point a, Point b) {
    return new Line2D.Float(b.getX(), b.getY(), a.getX(), a.getY());
  }
  
  public void mouseClicked(MouseEvent e) {    
  }
  
  public void mouseEntered(MouseEvent e) {
    viewPanControl.mouseAt(e.getX(), e.getY());
  }
  
  public void mouseExited(MouseEvent e) {
    viewPanControl.mouseOut();
  }
  
  /**
   * The popup trigger is checked on both press and release, because platforms report it on
   * different events; a left press sets the action point, then places there.
   */
  public void mousePressed(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showPopup(e.getX(), e.getY());
    }
    else if (e.getButton() == MouseEvent.BUTTON1){
      model.setActionPoint(
          viewTransformation.pixelToArea(e.getX(), e.getY()));
      model.place();
    }
  }
  
  /**
   * The action point moves to the click spot so that menu actions apply where the popup opened;
   * without a menu, nothing happens.
   */
  private void showPopup(int x, int y) {
    if (popupMenu != null) {
      model.setActionPoint(viewTransformation.pixelToArea(x, y));
      popupMenu.show(this, x, y);
      // stop mouse panning while the popup is open
      viewPanControl.mouseOut();
    }
  }
  
  public void mouseReleased(MouseEvent e) {
    if (e.isPopupTrigger()) {
      showPopup(e.getX(), e.getY());
    }
  }
  
  /**
   * While the popup is open the action point stays at the popup's spot; with no menu set, drags
   * and moves are ignored.
   */
  public void mouseDragged(MouseEvent e) {
    if(popupMenu != null && !popupMenu.isVisible()) {
      model.setActionPoint(viewTransformation.pixelToArea(e.getX(), e.getY())); 
    }
  }
  
  public void mouseMoved(MouseEvent e) {
    if(popupMenu != null && !popupMenu.isVisible()) {
      model.setActionPoint(viewTransformation.pixelToArea(e.getX(), e.getY()));
      viewPanControl.mouseAt(e.getX(), e.getY());
    }
  }
  
  public void mouseWheelMoved(MouseWheelEvent e) {
    viewTransformation.zoom(e.getX(), e.getY(), e.getWheelRotation());
    repaint();
  }
  
  public void setPopupMenu(JPopupMenu popupMenu) {
    this.popupMenu = popupMenu;
  }
  
  public void componentHidden(ComponentEvent arg0) {
  }

  public void componentMoved(ComponentEvent arg0) {
  }

  /**
   * Keeps the transformation's view size matched to the panel, so pixel conversions use the
   * current size.
   */
  public void componentResized(ComponentEvent arg0) {
    viewTransformation.setViewSize(getWidth(), getHeight());
  }

  public void componentShown(ComponentEvent arg0) {
  }
  
  public ViewTransformation getViewTransformation() {
    return viewTransformation;
  }
  
  public ViewPanControl getViewPanControl() {
    return viewPanControl;
  }
  
  public void reset() {
    viewTransformation.reset();
  }

  /**
   * Needed after the model's area changes size, since the transformation only holds a copy of the
   * width and height.
   */
  public void areaResized(){
    Area area = model.getArea();
    viewTransformation.setAreaSize(area.getWidth(), area.getHeight());
  }
}
