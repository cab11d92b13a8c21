/*
 * Mouse-driven mode that creates and edits texts and renames elements through a TextInputDialog.
 * In MODE_INS_NEW a click takes one of three paths. A text that labels no element is reopened for
 * editing. Any other element, or a label, leads to renaming the element it names. An empty spot
 * starts a new Text. The first and last paths set MODE_INS_TEXT and the middle one MODE_INS_NAME.
 * While the dialog is open, further clicks insert names or references into it. commitText applies
 * the entered string for the current state, records undo commands through kernel.changeTracker and
 * calls reset to go back to MODE_INS_NEW.
 */
package app.geometry;

import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public final class AddTextMode extends AbstractMode
{
	public static final int MODE_INS_NAME	= 0;
	public static final int MODE_INS_TEXT	= 1;
	public static final int MODE_INS_NEW	= 2;
	private static final Logger log2 = Logger
			.fromName("de.telnetec.modes.AddText");

	/**
	 * Built in mouseClicked before any rename happens, and recorded by commitText only when a
	 * plain rename succeeds.
	 */
	private BindingCheck labelChange;
	public PGElement l;
	/**
	 * Null means a brand-new text; non-null means an existing text is being edited, which makes
	 * commitText remove and re-insert the element and record a TextChange.
	 */
	private String oldText;
	private Text textAlgorithm;
	public PGElement labelOf;
	public TextInputDialog dialog;
	/**
	 * Holds one of the MODE_INS_ constants; enter and reset set it to MODE_INS_NEW, and
	 * mouseClicked moves it on when it opens a dialog.
	 */
	public int state;

	public boolean keepOpen = false;

	public final void enter()
	{
		super.enter();

		state = MODE_INS_NEW;
	}

	public AddTextMode()
	{
	}

	public final void exit()
	{
		// Dialogs are opened only when the state leaves MODE_INS_NEW, so in that state there is
		// nothing to cancel.
		if( state != MODE_INS_NEW )
			dialog.cancel();
	}

	public final void reset()
	{
		dialog = null;

		state = MODE_INS_NEW;
	}

	/**
	 * Filter used to find text elements under the cursor.
	 */
	public final TextElementFilter labelNames = new TextElementFilter();
	
	// Inserts the name of the element under the cursor into the dialog.
	private void insertName( MouseEvent event, ViewPort worldCursor )
	{
		DrawableElement node;
		PGElement element;
		if((node = worldCursor.findElement(PGElement.class, event.getX(), event.getY(), true)) != null
			&&
			(element = node.element) != null)
		{
			dialog.insertText(element.name);
		}
	}

	// Inserts the content of a text element, or a quoted reference to any other element.
	private void insertReference( MouseEvent event, ViewPort worldCursor )
	{
		DrawableElement node;
		PGElement element;
		if((node = worldCursor.findElement(PGElement.class, event.getX(), event.getY(), true)) != null
			&&
			(element = node.element) != null)
		{
			if(element instanceof TextElement)
			{
				dialog.insertText(((Text) element.construction).getContent());
				return;
			}
			// Any non-text element is inserted as a quoted reference, so an element named A yields
			// @$"A".
			dialog.insertText("@$\"" + element.name + "\"");
		}
	}
	
	public final void mouseClicked(
		MouseEvent event,
		Vec worldPoint,
		ViewPort worldCursor )
	{
		switch( state )
		{
			case MODE_INS_NAME:
				insertName(event, worldCursor);
				return;
			case MODE_INS_TEXT:
				insertReference(event, worldCursor);
				return;
			case MODE_INS_NEW:
				// labelNames only matches text elements, so a hit here always has a Text
				// construction.
				DrawableElement existingElement2 =
					worldCursor.findElementByFilter(labelNames, event.getX(), event.getY() );
				if(existingElement2 != null)
					textAlgorithm = (Text) existingElement2.element.construction;
				else
					textAlgorithm = null;

				// If a text was found but not a label, continue editing this text

				PGElement labeled = null;
				System.out.println("textAlgorithm = " + textAlgorithm);
				if(textAlgorithm != null)
					labeled = textAlgorithm.getSingleElement();
				System.out.println("labelOf = " + labeled);
				// A text with no single element behind it is free text, whose content is edited; a
				// text that labels an element falls through to renaming that element.
				if(textAlgorithm != null 
					&&
					labeled == null)
				{
					if(log2.isDebugEnabled())
						log2.debug("Editing old Text: " + oldText);

					state = MODE_INS_TEXT;

					oldText = textAlgorithm.getContent();

					// l is the text's output element, which commitText repositions, removes and
					// inserts again.
					this.l = textAlgorithm.outputs[ 0 ];

				} else
				{
					// If an element or a label was found, edit its name
					
					DrawableElement existingElement4;
					if(textAlgorithm == null)
					{
						existingElement4 =
							worldCursor.findElement(
								PGElement.class,
								event.getX(),
								event.getY(),
								true );
					} else {
						// For a label, the rename targets the graphic of the labeled element, not
						// the label text itself.
						existingElement4 = worldCursor.getElementGraphic(labeled);
					}

					if(existingElement4 != null)
					{
						state = MODE_INS_NAME;
						this.labelOf = existingElement4.element;
						if(this.labelOf != null)
						{
							if(log2.isDebugEnabled())
								log2.debug("Editing label: " + this.labelOf.name);

							ElementBinding binding =
								new ElementBinding(this.labelOf, kernel );
							labelChange =
								new BindingCheck(
									binding,
									binding,
									this.labelOf,
									this.labelOf,
									"LabelChange" );

							dialog =
								TextInputDialog.createDialog(
									"changeName",
									this.labelOf.name,
									worldCursor,
									event,
									this, keepOpen );
						}

						// Renaming returns here, so startX, startY, startPoint and worldCursor are
						// set only for text editing.
						return;
					}
					
					// If nothing was found, insert a new Algorithm and string

					log2.debug( "creating new Text" );

					state = MODE_INS_TEXT;

					oldText = null;

					textAlgorithm = new Text();
					textAlgorithm.resolver = kernel.construction;

					this.l = textAlgorithm.getOutputElements()[0]; 
				}

				// The dialog opens pre-filled with the old content, or with null for a new text.
				dialog =
					TextInputDialog.createDialog(
						"enterText",
						oldText,
						worldCursor,
						event,
						this, keepOpen );
						

				// The screen position of the click is kept so commitText can place and dock the
				// text where the user clicked.
				this.startX = event.getX();
				this.startY = event.getY();

				this.worldCursor = worldCursor;
				this.startPoint = worldPoint;
				break;
			default:
				break;
		}
	}

	public int startX;
	public int startY;
	public Vec startPoint;
	public ViewPort worldCursor;

	public final void commitText( String text )
	{
		boolean modified = false;
		BindingCheck command = null;
		
		switch( state )
		{
			case MODE_INS_NAME :
				
				// A null or unchanged name changes nothing, but reset still runs at the end.
				if(text == null || text.equals(labelOf.name))
					break;
				
				// Double quotes are refused, as insertReference wraps element names in double
				// quotes.
				if(text.indexOf('\"') != -1)
					Dialogs.showMessage(
						"illegalCharTitle", "illegalCharMessage");
				else
				{
					kernel.flush();

					PGElement reusedLabel;
					if((reusedLabel =
							( kernel.construction.getElementByLabel( text ) )) != null)
					{
						int choice;
						// Only choice 1 swaps the names; any other answer leaves both elements
						// untouched.
						if((choice = Dialogs.showChoiceDialog2(
								"alreadyKnownTitle",
								"alreadyKnownMessage",
								"cancel",
								"exchange",
								1,
								0 )) == 1)
						{
							// swap the two names by way of a free temporary name
							String tmpName1 = text + "TMP";
							String oldName = labelOf.name;

							// Finds an unused temporary name: for text "P" it tries "PTMP", then
							// "PTMPX", "PTMPXX" and so on.
							while(
								kernel.construction.getElementByLabel(
									tmpName1 )
									!= null )
								tmpName1 += "X";

							CommandList commandList =
								new CommandList();

							// Three renames swap the names without a clash: labelOf takes the
							// temporary name, reusedLabel takes labelOf's old name, and labelOf
							// takes the requested one; every step adds its own LabelChange to one
							// command list.
							renameElement(tmpName1, commandList, labelOf);
							renameElement(oldName, commandList, reusedLabel);
							renameElement(text, commandList, labelOf);

							kernel.changeTracker.record(
								commandList );
						}
						// Breaking here leaves modified false, so the command list recorded above
						// is the only undo entry for the swap.
						break;
					}

					kernel.construction.renameElement(
							this.labelOf, text );
					labelOf.construction.updateStyle();

					modified = true;

					command = labelChange;
				}
				break;
			case MODE_INS_TEXT:
				BindingCheck textChange = null;

				// The snapshot is taken only for an existing text and before parse changes its
				// content.
				if( oldText != null )
				{
					LabelSnapshot labelSnapshot = new LabelSnapshot((TextElement) this.l, kernel);

					textChange = new BindingCheck(labelSnapshot, labelSnapshot, this.l, this.l, "TextChange");
				}

				// Converts the saved click from screen to world coordinates, writing them into the
				// text element's floatPosition.
				worldCursor.coordinates.toWorld( this.startX, this.startY, ( ( TextElement ) this.l ).floatPosition );

				textAlgorithm.parse( text );
				textAlgorithm.reset();

				// rebuild if it was a text before
				if( oldText != null )
					kernel.construction.removeElement2(
						this.l, kernel );

				TextElement textEl =
					( TextElement ) kernel.insertElement( this.l );

				worldCursor.dockElement(
					textEl,
					this.startX,
					this.startY,
					startPoint,
					kernel.construction );

				ConstructionKernel.eventBus.fire(kernel);

				kernel.notifyListenersNow();

				// A new text only flushes the change tracker and is not recorded as a TextChange.
				if(oldText == null)
				{
					kernel.changeTracker.flush();
					break;
				}
				
				modified = true;
				
				command = textChange;
				break;
			default:
				break;
		}

		if(modified)
		{
			kernel.changeTracker.record(command);
		}

		// Runs after every state, dropping the dialog and returning to MODE_INS_NEW.
		reset();
	}
	
	/**
	 * Renames e, refreshes its style and adds a LabelChange check for it to the given list without
	 * recording it.
	 */
	private void renameElement(String newName, 
			CommandList tmp, 
			PGElement e)
	{		
		kernel.construction.renameElement(e, newName);			
		e.construction.updateStyle();
		
		ElementBinding binding = new ElementBinding(e, kernel);
		BindingCheck action = 
			new BindingCheck(
				binding, 
				binding, 
				e, 
				e, 
				"LabelChange");

		tmp.addAction(action);
	}
}
