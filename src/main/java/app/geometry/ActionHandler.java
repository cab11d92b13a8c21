/*
 * Routes AWT action events to the event bus. actionPerformed finds the event's frame and hands it
 * to ImageCache. If that frame is a PortFrame, it also takes its ViewPort. It then posts a pooled
 * job carrying this action, that view and whether Shift was held, followed by followUpJob.
 * Subclasses supply performAction. createComponent and createItem build a button or menu item
 * labelled through I18n from getModeName and register this handler as its listener.
 */
package app.geometry;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class ActionHandler extends ActionBase implements ActionListener {
    private static final Logger logger = Logger.fromName("de.telnetec.actions.Action");
    
    public final void actionPerformed(ActionEvent event) {
        if (logger.isDebugEnabled()) logger.debug("ACTION: " + I18n.getName(getModeName()));
        
        Frame frame;
        
        // ImageCache is only updated when a frame is found for the event.
        if ( (frame = FrameLookup.frameOf(event)) != null )
            ImageCache.setFrame(frame);
        
        ViewPort construction = null;

        // instanceof is false for null, so construction stays null when no frame or a
        // non-PortFrame frame is found.
        if (frame instanceof PortFrame)
            construction = ((PortFrame) frame).port;
        
        TimedJob job = PooledDialogAction.obtain(
            this, 
            construction, 
            ((event.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
        );
        
        // The job is posted before followUpJob, so the bus receives them in that order.
        ConstructionKernel.eventBus.handleEvent(job);
        ConstructionKernel.eventBus.handleEvent(followUpJob);
    }

    public abstract void performAction(ViewPort construction, boolean silent);

    public final ActionControl createComponent() {
        ActionControl button = ButtonFactory.createButton(I18n.getName(getModeName()), I18n.getIconPath(getModeName()));
        button.addActionListener(this);
        
        String tooltip;
        
        // When I18n has a tooltip for the mode, it is passed to setText on the button built from
        // the name.
        if ((tooltip = I18n.getTooltip(getModeName())) != null)
            button.setText(tooltip);
        
        return button;
    }

    /**
     * name and mode are not used; the result is the same as the one-argument overload.
     */
    public final MenuItem createItem(String name, ModeSwitch mode, ViewPort construction) {
        return createItem(construction);
    }

    public final MenuItem createItem(ViewPort construction) {
        String name = I18n.getName(getModeName());
        // The menu item is bound to the frame looked up from the given construction.
        FrameMenuItem menuItem = new FrameMenuItem(name, FrameLookup.frameOf(construction));
        menuItem.addActionListener(this);
        registerMenuItem(menuItem);
        return menuItem;
    }
}
