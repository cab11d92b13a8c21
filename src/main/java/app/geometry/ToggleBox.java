/*
 * Check box that reports user-driven state changes to every registered SliderListener, handing
 * each a ValueConverter that reads the current selection; changes made through setValue or
 * receiveValue stay silent.
 */
package app.geometry;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JCheckBox;

/**
 * Check Box, which notifies a list of SliderListeners when the state
 * changes.
 */
public final class ToggleBox extends JCheckBox implements PortDrawable
{
    private ArrayList listeners;
    private ValueConverter valueSource;
    private boolean suppressEvents;

    public ToggleBox()
    {
        listeners = new ArrayList(2);
        // Reads isSelected when asked, so listeners see the state at call time.
        valueSource = new ValueConverter()
        {
            public final boolean asBoolean()
            {
                return ToggleBox.this.getValue();
            }
        };
        suppressEvents = false;
        initListener();
    }

    public final boolean getValue()
    {
        return this.isSelected();
    }

    public final void setValue(boolean state)
    {
        // The flag is raised around setSelected so the item listener, which Swing calls
        // synchronously from it, returns early.
        suppressEvents = true;
        this.setSelected(state);
        suppressEvents = false;
    }

    public final void receive(SliderListener listener)
    {
        listeners.add(listener);
    }

    public final void receiveValue(Object value)
    {
        // A null value unchecks the box.
        if (value == null)
            setValue(false);
        else
            setValue(((Boolean) value).booleanValue());
    }

    private void initListener()
    {
        addItemListener(new ItemListener()
	{
	    public final void itemStateChanged(ItemEvent e)
	    {
                if (suppressEvents) return;

                for (Iterator i = listeners.iterator(); i.hasNext(); )
                    ((SliderListener) i.next()).valueChanged(valueSource);
	    }
      	});
    }
}
