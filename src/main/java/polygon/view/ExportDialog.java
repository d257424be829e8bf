/*
 * A modal dialog for editing the model's export options and previewing the output. The constructor
 * reads the current transformation, XML flag and orientation from the model, then adds listeners.
 * Each later change calls setExportTransformation or setExportOptions and refreshes the preview
 * from model.exportText(). Export asks for a target file and calls model.export. The constructor
 * blocks at setVisible until close() hides the dialog.
 */
package polygon.view;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import polygon.model.Model;

/**
 * Modal export dialog. It shows the model's export options and the exported text, and hands each
 * change of an option to the model. The constructor shows it and returns only after it closes.
 */
public class ExportDialog extends JDialog {
  private static final long serialVersionUID = 1L;
  private JTextField transformationTextField;
  private JCheckBox xmlCheckBox;
  // Indexed by the model's ORIENTATION_ values
  private JRadioButton[] orientationRadioButtons = new JRadioButton[3];
  private JTextArea textArea;
  private Model model;

  public enum ExportActionID {
    BROWSE, EXPORT, CLOSE
  }

  /**
   * Package-private; it returns only after the dialog has closed.
   */
  ExportDialog(JFrame frame, Model model) {
    super(frame, "Export", ModalityType.DOCUMENT_MODAL);

    this.model = model;

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));

    JPanel subPanelA = new JPanel();
    subPanelA.add(new JLabel("Transformation"));
    // A null transformation from the model shows as an empty field.
    transformationTextField = new JTextField(model.getExportTransformation(), 25);
    transformationTextField.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        applyTransformation();
      }
    });
    subPanelA.add(transformationTextField);
    subPanelA.add(new JButton(getAction(ExportActionID.BROWSE)));
    panel.add(subPanelA);

    // Listeners are added after the initial state is set, so opening the dialog changes nothing.
    ActionListener optionsListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        applyOptions();
      }
    };
    JPanel subPanelB = new JPanel();
    xmlCheckBox = new JCheckBox("XML", model.getExportXML());
    xmlCheckBox.addActionListener(optionsListener);
    subPanelB.add(xmlCheckBox);
    String[] orientationNames = {"As drawn", "Counter-clockwise", "Clockwise"};
    ButtonGroup buttonGroup = new ButtonGroup();
    for (int i = 0; i < orientationRadioButtons.length; i++) {
      // Button i is selected when i equals the model's orientation. A value outside 0 to 2 leaves
      // every button unselected.
      orientationRadioButtons[i] = new JRadioButton(orientationNames[i], i == model.getExportOrientation());
      orientationRadioButtons[i].addActionListener(optionsListener);
      buttonGroup.add(orientationRadioButtons[i]);
      subPanelB.add(orientationRadioButtons[i]);
    }
    panel.add(subPanelB);

    // The preview starts with the export text as the model produces it for the current options.
    textArea = new JTextArea(model.exportText(), 15, 50);
    textArea.setEditable(false);
    panel.add(new JScrollPane(textArea));

    JPanel subPanelC = new JPanel();
    subPanelC.add(new JButton(getAction(ExportActionID.EXPORT)));
    subPanelC.add(new JButton(getAction(ExportActionID.CLOSE)));
    panel.add(subPanelC);

    setContentPane(panel);

    // Enter in the transformation field applies it; elsewhere Enter exports.
    bindKeys(panel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), panel.getActionMap());

    pack();
    // Because the dialog is modal, this call does not return until close() hides it.
    setVisible(true);
  }

  private Action getAction(ExportActionID id) {
    // Each call builds a new action object, so the button and the key binding for Export or Close
    // are separate instances. They behave alike because they only read the dialog's fields.
    switch(id) {
      case BROWSE:
        return new AbstractAction("Browse") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_B);
          }
          public void actionPerformed(ActionEvent e){
            ExtensionFileFilter filter = new ExtensionFileFilter("xsl", "XSLT stylesheet (*.xsl)");
            JFileChooser fc = new JFileChooser(transformationTextField.getText());
            fc.setFileFilter(filter);
            // Passing false means the chosen path gets no extension added. A cancelled chooser
            // gives null, and the field is left unchanged.
            String path = filter.getFileChooserResult(fc, fc.showOpenDialog(ExportDialog.this), false);
            if (path != null) {
              transformationTextField.setText(path);
              applyTransformation();
            }
          }
        };
      case EXPORT:
        return new AbstractAction("Export") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_E);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
          }
          public void actionPerformed(ActionEvent e){
            // A field edited without Enter is applied first.
            String transformation = model.getExportTransformation();
            // The model's null transformation is compared as an empty string, so an empty,
            // unchanged field does not trigger a reapply.
            if (!transformationTextField.getText().equals(transformation == null ? "" : transformation)) {
              applyTransformation();
            }
            // The chooser opens at the model's path. The dialog closes only when a file is
            // approved; cancelling leaves it open.
            JFileChooser fc = new JFileChooser(model.getPath());
            if (fc.showSaveDialog(ExportDialog.this) == JFileChooser.APPROVE_OPTION) {
              model.export(fc.getSelectedFile().getPath());
              close();
            }
          }
        };
      case CLOSE:
        return new AbstractAction("Close") {
          private static final long serialVersionUID = 1L;
          {
            putValue(MNEMONIC_KEY, KeyEvent.VK_C);
            putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
          }
          public void actionPerformed(ActionEvent e){
            close();
          }
        };
    }
    // No current ExportActionID reaches this line, since the switch handles all three.
    return null;
  }

  private void applyTransformation() {
    model.setExportTransformation(transformationTextField.getText());
    textArea.setText(model.exportText());
  }

  private void applyOptions() {
    // Radio button i stands for orientation value i. If no button is selected, the orientation
    // falls back to ORIENTATION_DONT_CARE.
    int orientation = Model.ORIENTATION_DONT_CARE;
    for (int i = 0; i < orientationRadioButtons.length; i++) {
      if (orientationRadioButtons[i].isSelected()) {
        orientation = i;
      }
    }
    // Both options are sent together, so the XML flag and the orientation always reach the model
    // as one pair.
    model.setExportOptions(xmlCheckBox.isSelected(), orientation);
    textArea.setText(model.exportText());
  }

  protected void close() {
    setVisible(false);
    // setVisible(false) ends the modal wait in the constructor, and dispose releases the window.
    dispose();
  }

  /**
   * The action name is the key in both maps; actions without an accelerator get no binding.
   */
  private void bindKeys(InputMap inputMap, ActionMap actionMap) {
    // Only Export and Close have accelerators, so Enter and Escape are bound and Browse is not.
    for (ExportActionID id : ExportActionID.values()) {
      Action action = getAction(id);
      Object object = action.getValue(Action.ACCELERATOR_KEY);
      if (object != null) {
        inputMap.put((KeyStroke)object, action.getValue(Action.NAME));
        actionMap.put(action.getValue(Action.NAME), action);
      }
    }
  }
}
