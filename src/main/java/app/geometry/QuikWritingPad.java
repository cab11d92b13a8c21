/*
 * Pie-menu text entry pad that edits a TextInput. A SceneDispatcher holds a nine-slot menu centred
 * at (120, 120), the middle of the 240x240 preferred size, and every mouse move or drag goes to it
 * before a repaint. Letter submenus insert their character at the caret, and a Shift key
 * uppercases the next insertion. A back submenu moves the caret or deletes the character before
 * it, and each action ends by calling resetElements(120, 120) again.
 */
package app.geometry;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public final class QuikWritingPad extends Component implements RepaintTarget
{
  private final static Dimension PREFERRED_SIZE = new Dimension(240, 240);

  private SceneDispatcher dispatcher;
  private TextInput writer;

  /**
   * Set by the Shift key and cleared after one inserted letter. Letter keys and the submenu
   * painter read it to show uppercase labels.
   */
  private boolean shifted = false;

  public QuikWritingPad(TextInput windowFactory)
  {
    writer = windowFactory;
    dispatcher = new SceneDispatcher();
    final KeyButton back = buildMenu();
	final KeyButton shift = new KeyButton("Shift", new Visitor()
	  {
	    public final void visit(KeyButton button)
	     {
	      shifted = true;
	     }
	  });

    Visitor instructor = new Visitor()
     {
      public final void visit(KeyButton menu)
       {
		String oldText = writer.getText();
		int caret = writer.getCaretPosition();
		String addtext = menu.getLabel();
		// Inserts the key's label at the caret and advances the caret by one, which matches
		// single-character labels.
		if(shifted) { addtext = addtext.toUpperCase(); shifted = false; }
		String newText = oldText.substring(0, caret)+ addtext+ oldText.substring(caret);
		writer.setText(newText);
		writer.setCaretPosition(caret+1);
		dispatcher.resetElements(120, 120);
	  }
     };
    // Letter menus sit at indices 2 to 4 and 6 to 8, each built with a base equal to its own
    // index. Shift is at index 1 and the back menu at index 5.
    KeyButton[] elements =
     {
       new KeyButton("QuikWriting"), shift, 
	   buildLetterMenu(2, instructor), buildLetterMenu(3, instructor), buildLetterMenu(4, instructor),
	   back, buildLetterMenu(6, instructor), buildLetterMenu(7, instructor),
	   buildLetterMenu(8, instructor),
     };

    dispatcher.setElements(elements);
    dispatcher.resetElements(120, 120);
    addMouseMotionListener
     (
    new MouseMotionListener()
     {
	  public void mouseMoved(MouseEvent arg1) 
	   {
		dispatcher.handleMouse(arg1);
		repaint();
	   }
      public void mouseDragged(MouseEvent arg)
       {
        dispatcher.handleMouse(arg);
        repaint();
       }
     }
     );
   }

  /**
   * Slots 4, 6 and 5 hold left, right and backspace. Every other non-empty slot shares one blank
   * key bound to the dispatcher's listener.
   */
  private KeyButton buildMenu()
   {
    KeyButton[] arr = new KeyButton[9];
	arr[0] = new KeyButton("");
    KeyButton iconbox = new KeyButton("", dispatcher.listener);
    arr[4] = new KeyButton("left", new Visitor()
		{
		  public final void visit(KeyButton button) {
			int caret = writer.getCaretPosition(); 
			// Left stops at caret 0, and backspace likewise does nothing there.
			if(caret>0) {
		      writer.setCaretPosition(caret-1);
			}
			dispatcher.resetElements(120, 120);
		  }
		} );
    arr[6] = new KeyButton("right", new Visitor()
		{
		  public final void visit(KeyButton button) {
			int caret = writer.getCaretPosition(); 
		    writer.setCaretPosition(caret+1);
			dispatcher.resetElements(120, 120);
		  }
		} );
	arr[5] = new KeyButton("backspace", new Visitor()
		{
		  public final void visit(KeyButton button) {
			String oldText = writer.getText();
			int caret = writer.getCaretPosition(); 
			if(caret>0) {
			  String newText = oldText.substring(0, caret-1)+ oldText.substring(caret);
		      writer.setText(newText);
		      writer.setCaretPosition(caret-1);
			}
			dispatcher.resetElements(120, 120);
		  }
		} );
    arr[7] = iconbox;
    arr[8] = iconbox;
    arr[1] = iconbox;
    arr[2] = iconbox;
    arr[3] = iconbox;
    return new KeyButton("< bs >", arr);
   }

  private KeyButton buildLetterMenu(int base, Visitor instructor){
    String where = I18n.getText("quikwriting."+base);

    KeyButton[] arr = new KeyButton[9];
	arr[0] = new KeyButton("");
    KeyButton iconbox = new KeyButton("", dispatcher.listener);
	for(int i=1; i<arr.length; i++) {
      arr[i] = iconbox;
	}

	/* this is to account for the anchor letters */
	int offset = base-where.length()/2;

	for(int i=offset; i<(offset+where.length()); i++) {
	  int position = i;
	  if(i<=0) { position += 8; }
	  if(position>8) { position -= 8;}
      arr[position] = new KeyButton(""+where.charAt(i-offset), instructor)
	   {
	    // Overridden so the shown label follows the shift state.
	    public final String getLabel()
		 {
		  if(shifted) return super.getLabel().toUpperCase();
		  else return super.getLabel();
		 }
	   };
	}

    final KeyButton letterKey = new KeyButton(where, arr);
    letterKey.renderer = new KeyButton.LabelPainter()
     {
      public final Dimension getSize()
       { return null; }

      public final boolean isOpaque()
       { return false; }

	  public final void draw(Graphics g1, double radius, int startAngle, double length, int x, int y)
	   {
		String str;
		Point ptmp;

		double angle = radius;
	    // Each character gets 90 percent of length divided by the character count. startx starts
	    // half the count (integer division) of widths before radius and advances one width per
	    // character.
	    double width = length*0.9/letterKey.getLabel().length();
		double startx = angle-letterKey.getLabel().length()/2*width;

		for(int i=0; i<letterKey.getLabel().length(); i++) {
		  str = ""+letterKey.getLabel().charAt(i);
		  if(shifted) str=str.toUpperCase();
		  ptmp = GeometryUtil.rotatePointAboutCenter(g1.getFontMetrics().stringWidth(str), g1.getFontMetrics().getAscent(), startx);
		  Point tmp = GeometryUtil.polarPoint(startx, startAngle);
		  g1.drawString(str , tmp.x-ptmp.x+x, y-(tmp.y-ptmp.y));

		  startx += width;
		}
	   }
     };

    return letterKey;
   }

  public final Dimension getPreferredSize()
   {
    return PREFERRED_SIZE;
   }

  public final void paint(Graphics g)
   {
    // Draws around the same centre the dispatcher is reset to after every action.
    dispatcher.drawScene(null, g, 120, 120);
   }
}
