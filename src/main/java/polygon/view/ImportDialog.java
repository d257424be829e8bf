package polygon.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import polygon.model.Area;
import polygon.model.Importer;
import polygon.model.Model;
import polygon.model.Rectangle;

/**
 * Modal import dialog: the numbers in the text become the points of one polygon. The constructor
 * shows it and returns only after it closes.
 */
public class ImportDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  private JTextArea textArea;
  private Model model;

  public enum ImportActionID {
    CANCEL, OK
  }

  ImportDialog(JFrame frame, Model model) {
    super(frame, "Import", ModalityType.DOCUMENT_MODAL);

    this.model = model;

    JPanel panel = new JPanel(new BorderLayout());
    textArea = new JTextArea(10, 40);
    panel.add(new JScrollPane(textArea), BorderLayout.CENTER);

    JPanel subPanel = new JPanel();
    subPanel.add(new JButton(getAction(ImportActionID.OK)));
    Action cancelAction = getAction(ImportActionID.CANCEL);
    subPanel.add(new JButton(cancelAction));
    panel.add(subPanel, BorderLayout.SOUTH);

    setContentPane(panel);

    // Only Escape is bound: Enter stays a line break in the text area.
    panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
        KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), cancelAction.getValue(Action.NAME));
    panel.getActionMap().put(cancelAction.getValue(Action.NAME), cancelAction);

    pack();
    setVisible(true);
  }

  private Action getAction(ImportActionID id) {
    switch(id) {
      case CANCEL:
        return new AbstractAction("Cancel") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
          }
          public void actionPerformed(ActionEvent e){
            close();
          }
        };
      case OK:
        return new AbstractAction("OK") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_O);
          }
          public void actionPerformed(ActionEvent e){
            Importer importer = new Importer();
            importer.process(textArea.getText());
            Area area = importer.getArea();
            Rectangle box = area.getBoundingBox();
            // Too few numbers for a point off one line keep the current area and the dialog.
            if (!box.isEmpty()) {
              // setArea tells no listener; resize tells the frame and marks the unsaved change.
              model.setArea(area);
              model.resize(box.getWidth(), box.getHeight(), false);
              close();
            }
          }
        };
    }
    return null;
  }

  protected void close() {
    setVisible(false);
    dispose();
  }
}
