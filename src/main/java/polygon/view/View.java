/*
 * Contract for views that are handed the Model they display.
 */
package polygon.view;

import polygon.model.Model;

public interface View {
  public void setModel(Model model);
}
