/*
 * Modal dialog that lets the user pick a new width and height for the area and choose between
 * scaling and cropping/extending, then applies the choice with model.resize. The constructor fills
 * the fields with the current area size, builds buttons from getAction and binds their accelerator
 * keys. It then shows the dialog; since the dialog is modal, that call returns only after close()
 * hides it. getAction makes a new action object on each call, so buttons and key bindings hold
 * separate instances that read the same fields.
 */
package polygon.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import polygon.model.Model;
import polygon.model.Rectangle;

public class ResizeDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  private JTextField widthTextField;
  private JTextField heightTextField;
  private Model model;
  private JRadioButton scaleRadioButton;
  private JRadioButton cropRadioButton;
  
  /**
   * bindKeys walks every value here, so a new ID needs a case in getAction to be bound.
   */
  public enum ResizeActionID {
    CANCEL, OK, FIT 
  }
  
  ResizeDialog(JFrame frame, Model model) {
    super(frame, "Resize", ModalityType.DOCUMENT_MODAL);
    
    this.model = model;

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

    JPanel subPanelA = new JPanel();
    float areaWidth = model.getArea().getWidth();
    float areaHeight = model.getArea().getHeight();
    JLabel widthLabel = new JLabel("Width");
    subPanelA.add(widthLabel);
    // Prefilled from the current size as Float.toString text, e.g. 640.0, which parseFloat reads
    // back unchanged.
    widthTextField = new JTextField(Float.toString(areaWidth), 5);
    subPanelA.add(widthTextField);
    JLabel heightLabel = new JLabel("Height");
    subPanelA.add(heightLabel);
    heightTextField = new JTextField(Float.toString(areaHeight), 5);
    subPanelA.add(heightTextField);
    JButton fitButton = new JButton(getAction(ResizeActionID.FIT));
    subPanelA.add(fitButton);

    // Lays out labels and text fields in two aligned columns, with the Fit button to their right.
    GroupLayout layout = new GroupLayout(subPanelA);
    subPanelA.setLayout(layout);
    layout.setAutoCreateContainerGaps(true);
    layout.setAutoCreateGaps(true);

    layout.setVerticalGroup(
      layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup()
            .addComponent(widthLabel)
            .addComponent(widthTextField)
            .addComponent(fitButton)
        )
        .addGroup(layout.createParallelGroup()
            .addComponent(heightLabel)
            .addComponent(heightTextField)
            .addComponent(fitButton)
        )
    );
    
    layout.setHorizontalGroup(
      layout.createSequentialGroup()
        .addGroup(layout.createParallelGroup()
            .addComponent(widthLabel)
            .addComponent(heightLabel)
        )
        .addGroup(layout.createParallelGroup()
            .addComponent(widthTextField)
            .addComponent(heightTextField)
        )
        .addGroup(layout.createParallelGroup())
        .addComponent(fitButton)
    );

    panel.add(subPanelA);

    // Scale is the default; the button group below makes the two choices exclusive.
    scaleRadioButton = new JRadioButton("Scale", true);
    cropRadioButton = new JRadioButton("Crop/extend");
    
    JPanel subPanelB = new JPanel();
    subPanelB.add(scaleRadioButton);
    subPanelB.add(cropRadioButton);
    panel.add(subPanelB);
    
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(scaleRadioButton);
    buttonGroup.add(cropRadioButton);
    
    JPanel subPanelC = new JPanel();
    subPanelC.add(new JButton(getAction(ResizeActionID.OK)));
    subPanelC.add(new JButton(getAction(ResizeActionID.CANCEL)));

    // Added last, so the OK and Cancel row ends up at the bottom of the vertical box.
    panel.add(subPanelC, BorderLayout.SOUTH);

    setContentPane(panel);

    // WHEN_IN_FOCUSED_WINDOW makes the bound keys work whichever component in the dialog has
    // focus.
    InputMap inputMap = panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
    ActionMap actionMap = panel.getActionMap();
    bindKeys(inputMap, actionMap);
    
    // The dialog is shown last because a modal setVisible(true) blocks, so everything must be
    // built first.
    pack();
    setResizable(false);
    setVisible(true);
  }
  
  private Action getAction(ResizeActionID id) {
    switch(id) {
      case CANCEL:
        return new AbstractAction("Cancel") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
          }
          public void actionPerformed(ActionEvent e){         
            close();
          }
        };
      case OK:
        return  new AbstractAction("OK") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
          }
          public void actionPerformed(ActionEvent e){
            // A non-numeric entry makes parseFloat throw before close(), so the dialog stays open;
            // true in the third argument requests scaling, false crop/extend.
            model.resize(Float.parseFloat(widthTextField.getText()),
                         Float.parseFloat(heightTextField.getText()),
                         scaleRadioButton.isSelected());
            close();
          }
        };
      case FIT:
        return new AbstractAction("Fit") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_F);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_F, 0));
          }
          public void actionPerformed(ActionEvent e){
            // propose the size of the content's bounding box
            Rectangle contentBounds = model.getArea().getBoundingBox();
            // With an empty bounding box (no content), the fields stay unchanged; otherwise they
            // take the content's size and crop/extend is selected.
            if (!contentBounds.isEmpty()) {
              widthTextField.setText(Float.toString(contentBounds.getWidth()));
              heightTextField.setText(Float.toString(contentBounds.getHeight()));
              cropRadioButton.setSelected(true);
            }
          }
        };
    }
    return null;
  }
  
  /**
   * Hiding ends the blocking modal show; dispose then releases the dialog's window resources.
   */
  protected void close() {
    setVisible(false);
    dispose();
  }

  /**
   * Buttons don't act on an action's ACCELERATOR_KEY, so each one is registered here: keystroke
   * maps to the action's name and the name to the action. Escape then cancels, Enter confirms and
   * F fits.
   */
  private void bindKeys(InputMap inputMap, ActionMap actionMap) {
    ResizeActionID[] ids = ResizeActionID.values();
    for (ResizeActionID id : ids) {
      Action action = getAction(id);
      Object object = action.getValue(Action.ACCELERATOR_KEY);
      if (object != null) {
        KeyStroke keyStroke = (KeyStroke)object;
        object = action.getValue(Action.NAME);
        inputMap.put(keyStroke, object);
        actionMap.put(object, action);
      }
    }
  }
}
