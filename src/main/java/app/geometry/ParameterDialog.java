/*
 * Shows a non-modal, fixed-size dialog as soon as it is built, with title and label text looked up
 * from the type plus "Title" and "Text", and a text input created from the preset; getValue reads
 * the current input text.
 */
package app.geometry;

public final class ParameterDialog
{
  private BufferedDialog dialog;
  private TextInput input;
  
  public ParameterDialog(String type, String preset)
  {
    dialog = ButtonFactory.createDialog(ImageCache.getFrame(), "ParameterEditor");
    
    dialog.setModal(false);
    
    dialog.setTitle(I18n.getText(type + "Title"));
    dialog.addNamedComponent("c", ButtonFactory.createLabel(I18n.getText(type + "Text")));
    input = ButtonFactory.createStyleByName(preset, 15);
    dialog.addNamedComponent("cn", input);
    dialog.pack();
    
    dialog.setResizable(false);
    dialog.addWindowListener(WindowFocusListener.getInstance());
    dialog.show();
  }
  
  public final String getValue() {
    return input.getText();
  }
  
  public final void setDialogVisible(boolean b) {
    dialog.setVisible(b);
  }
}
