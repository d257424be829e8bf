/*
 * Lowered-bevel strip that shows one left-aligned line of text, replaced on each setMessage call.
 */
package polygon.view;

import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class StatusBar extends JPanel{
  private static final long serialVersionUID = 1L;
  private JLabel messageLabel;
  
  StatusBar() {
    super();
    setBorder(BorderFactory.createLoweredBevelBorder());
    setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
    messageLabel = new JLabel();
    messageLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
    add(messageLabel);
  }
  
  public void setMessage(String message) {
    messageLabel.setText(message);
  }
}
