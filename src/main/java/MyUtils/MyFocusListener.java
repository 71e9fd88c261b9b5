/*
 * Makes a JTextField select all of its text whenever it gains focus, so typing replaces the old
 * value instead of adding to it.
 */
package MyUtils;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;

public class MyFocusListener {
  public void AddFocusAdapter(JTextField text) {
    // The final copy lets the anonymous FocusAdapter refer to the field.
    final JTextField textfield = text;

    textfield.addFocusListener(
        new FocusAdapter() {
          public void focusGained(FocusEvent e)
          {
            SelectAllText(textfield);
          }
        }
    );
  }

  private void SelectAllText(JTextField text) {
    text.selectAll();
  }
}
