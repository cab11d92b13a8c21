/*
 * Binds a toggle button to a model: it shows as selected when the model's value matches its own,
 * and writes its value into the model when clicked. It can bind to a ChoiceModel holding an
 * object, an ObservableValue holding an int, or an ObservableFlag. It observes the bound model and
 * refreshes its selection on each notification. Label, icon and tooltip come from I18n keys made
 * by appending the value to the model's name.
 */
package app.geometry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

public class RadioButton extends ImageButton implements
    ActionListener, Observer, ToggleControl
{
    private static final ClassHandle classRef =
        ClassHandle.fromName("de.telnetec.toolkit.awtimpl.RadioButton");
    
    public ChoiceModel group;
    public Object groupValue;
    public ObservableValue intGroup;
    public int intValue;
    public ObservableFlag booleanTarget;
    public boolean booleanValue;
    
    /**
     * Leaves every binding null, so actionPerformed and update do nothing until a setup method
     * runs.
     */
    public RadioButton()
    {
        
    }

    public RadioButton(ChoiceModel aGroup, Object aValue)
    {
        String imgPath = null;
        String label = null;

        // The key is the group name followed by the value's string form: name "mode" and value 3
        // give "mode3".
        imgPath = I18n.getIconPath(aGroup.name + aValue);
        label = I18n.getName(aGroup.name + aValue);
        tooltip = I18n.getTooltip(aGroup.name + aValue);
        
        setupGroup(aGroup, aValue, label, imgPath);
    }

    public RadioButton(ObservableValue bg, int aValue)
    {
        String imgPath = null;
        String label = null;

        imgPath = I18n.getIconPath(bg.name + aValue);
        label = I18n.getName(bg.name + aValue);
        tooltip = I18n.getTooltip(bg.name + aValue);

        setupIntGroup(bg, aValue, label, imgPath);
    }
    
    public RadioButton(ChoiceModel aGroup, Object aValue,
                       String aLabel, String anIconPath)
    {
        setupGroup(aGroup, aValue, aLabel, anIconPath);
    }

    public final void setupGroup(ChoiceModel aGroup, Object aValue,
                                 String aLabel, String anIconPath)
    {
        classRef.debug((Object)aLabel);
        classRef.debug((Object)anIconPath);
        
        // The icon path "NONE" forces the literal text "NONE"; other non-empty paths load images,
        // and a null or empty path falls back to the label.
        if (anIconPath != null && anIconPath.equals("NONE"))
        {
            setLabel("NONE");
        }
        else if (anIconPath != null && !anIconPath.equals(""))
        {
            loadImages(anIconPath);
        }
        else
        {
            setLabel(aLabel);                
        }
        
        addActionListener(this);

        group = aGroup;
        groupValue = aValue;
        group.addObserver(this);
        // Compares with ==, so the group's value must be the very same object as groupValue for
        // the button to show as selected.
        setSelected(((ChoiceModel)group).value == groupValue);
    }

    public final void setupIntGroup(ObservableValue aValueGroup, int aSelectedValue,
                                    String label, String anIconPath)
    {
        if (anIconPath != null && !anIconPath.equals(""))
        {
            loadImages(anIconPath);
        }
        else
        {
            setLabel(label);
        }
        
        addActionListener(this);

        intGroup = aValueGroup;
        intValue = aSelectedValue;
        intGroup.addObserver(this);

        setSelected(((ObservableValue)intGroup).value == intValue);
    }
    
    /**
     * Pushes this button's value into each bound model; selection is refreshed in update, not
     * here.
     */
    public final void actionPerformed(ActionEvent e)
    {
        if (group != null)
        {
            group.setValue(groupValue);
        }
        
        if (intGroup != null)
        {
            intGroup.setValue(intValue);
        }

        if (booleanTarget != null)
        {
            booleanTarget.setEnabled(booleanValue);
        }
    }
    
    /**
     * Each binding present sets the selection in turn, so with more than one bound model the last
     * check decides.
     */
    public final void update(Observable obs, Object o)
    {
        if (group != null)
        {
            setSelected(
                ((ChoiceModel)group).value == groupValue);
        }

        if (intGroup != null)
        {
            setSelected(
                ((ObservableValue)intGroup).value == intValue);
        }
        
        if (booleanTarget != null)
        {
            setSelected(
                booleanTarget.enabled == booleanValue);
        }        
    }
}
