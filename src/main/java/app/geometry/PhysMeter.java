/*
 * Meter with three numeric channels fed by formulas. When one of the three text inputs fires an
 * action, its text is parsed in the current context into a formula node stored for that channel.
 * updateFromInputs later evaluates each stored node and keeps the real part of its complex result.
 * The type option offers the choices 0, 1 and 2, and the clear button's action ends without
 * effect.
 */
package app.geometry;

import de.telnetec.math.Complex;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

public final class PhysMeter extends CommandHelper implements ActionListener, ItemListener, Observer {

  public double value1;

  public double value2;
  public double value3;
  public TextInput typeSelector;
  public TextInput unitSelector;
  public TextInput modeSelector;

  public final ObservableValue typeOption = new ObservableValue("OsziType", 0);
  public ActionControl clearButton;
  public ValueNode input1;
  public ValueNode input2;
  public ValueNode input3;
  public ConstructionKernel context;

  static {
    Resources.loadBundle("PhysMeter");
  }

  public PhysMeter() {
    ButtonFactory.addChoice(typeOption, 0);
    ButtonFactory.addChoice(typeOption, 1);
    ButtonFactory.addChoice(typeOption, 2);

    clearButton =
        ButtonFactory.createButton(I18n.getName("clearOszi"),
    		  			I18n.getIconPath("clearOszi"));

    this.value1 = 0;
    this.value2 = 0;
    this.value3 = 0;
  }

  public final void setChannelValue(int channel, double value) {
    // Only channels 1 to 3 are stored; any other channel number is ignored.
    switch (channel) {
      case 1:
        this.value1 = value;
        break;
      case 2:
        this.value2 = value;
        break;
      case 3:
        this.value3 = value;
        break;
    }
  }

  public final void updateFromInputs(ConstructionKernel kernel) {
    if (input1 != null) {
      // A node that is set must evaluate to a Complex, or the cast fails; a null node leaves its
      // channel unchanged.
      setChannelValue(1, ((Complex)input1.evaluate()).re);
    }
    if (input2 != null) {
      setChannelValue(2, ((Complex)input2.evaluate()).re);
    }
    if (input3 != null) {
      setChannelValue(3, ((Complex)input3.evaluate()).re);
    }
  }

  public final void update(Observable observable, Object arg) {
  }

  public final void itemStateChanged(ItemEvent event) {
    ((SelectionChoice)event.getSource()).getSelectedIndex();
  }

  public final void actionPerformed(ActionEvent event) {
    // Checked first, so the clear button's events never reach the TextField cast and the parse
    // below.
    if (event.getSource() == clearButton) {
      return;
    }
    // The parser's context is static, so it is set on every event before parsing.
    FormulaParser.setContext(context);
    ValueNode node
        = FormulaParser.parseStripped(((TextField)event.getSource()).getText());
    // The node goes to the channel whose field sent the event; text from any other TextField is
    // parsed and then dropped.
    if (event.getSource() == typeSelector) {
      input1 = node;
    }
    if (event.getSource() == unitSelector) {
      input2 = node;
    }
    if (event.getSource() == modeSelector) {
      input3 = node;
    }
  }

}
