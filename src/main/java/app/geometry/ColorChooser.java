/*
 * Non-modal dialog with three sliders from 0 to 255, one per colour channel, each backed by an
 * ObservableValue. Every channel change notifies this observer, which combines the three values
 * and sets them on target. setTarget loads the target's colour with updating set, so the three
 * separate setValue calls push no partial colours, then pushes once. The dialog is held in a
 * static field, so each create replaces it and show displays the latest one.
 */
package app.geometry;

import java.awt.Color;
import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public final class ColorChooser extends CommandHelper implements Serializable, Observer {
    public ObservableValue redChannel;
	public ObservableValue greenChannel;
	public ObservableValue blueChannel;
	/**
	 * Shared by all instances; each create overwrites it.
	 */
	private static BufferedDialog frame;

	private ColorChooser() {
		redChannel = new ObservableValue("red", 0, true);
		greenChannel = new ObservableValue("green", 0, true);
		blueChannel = new ObservableValue("blue", 0, true);
		redChannel.addObserver(this);
		greenChannel.addObserver(this);
		blueChannel.addObserver(this);
	}

	public static final ColorChooser create() 
	{
		frame =
			ButtonFactory.createDialog( ImageCache.getFrame(), "colorChooserFrame" );
			
		ColorChooser colChooser = new ColorChooser();

		frame.setModal(false);
		frame.setTitle(I18n.getText("colorChooserTitle"));
		frame.setLayoutManager(new GridLayout2());

		putColor(frame, Color.red);

		CommandHelper.dispatch(frame, colChooser.redChannel, 0, 255, Color.red, false);
		CommandHelper.dispatch(
				frame,
				colChooser.greenChannel,
				0,
				255,
				Color.green,
				false);
		CommandHelper.dispatch(frame, colChooser.blueChannel, 0, 255, Color.blue, false);
		frame.pack();
		frame.setResizable(false);
		frame.addWindowListener(WindowFocusListener.getInstance());
		return colChooser;
	}

	public static final void putColor(
		ComponentContainer frame,
		Color col )
	{
		ColorSwatch swatch = new ColorSwatch();
		swatch.setColor( col );

		frame.addNamed( "Cn", swatch );
	}

	public ColorSource target;
	/**
	 * While true, pushColor does nothing; setTarget uses it to set all three channels before a
	 * single push.
	 */
	public boolean updating = false;

	public final void setTarget(ColorSource tgt) 
	{
		target = tgt;

		updating = true;
		Color c = target.getColor();
		redChannel.setValue(c.getRed());
		greenChannel.setValue(c.getGreen());
		blueChannel.setValue(c.getBlue());
		updating = false;

		pushColor();
	}

	public final void pushColor()
	{
		// Requires target to be set through setTarget before any channel changes.
		if(!updating) 
		{
			Color col = new Color(redChannel.value, greenChannel.value, blueChannel.value);
			target.setColor(col);
		}
	}

	public final void update(Observable obs, Object arg) 
	{
		pushColor();
	}
	
	public final void show() {
	    frame.show();
	}
}
