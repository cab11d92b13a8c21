package app.geometry;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public abstract class ActionHandler extends ActionBase implements ActionListener {
    private static final Logger logger = Logger.fromName("de.telnetec.actions.Action");
    
    /**
     * Resolves the source frame and its construction, then posts the action job followed by
     * followUpJob on the shared bus; the job is always posted first.
     */
    public final void actionPerformed(ActionEvent event) {
        if (logger.isDebugEnabled()) logger.debug("ACTION: " + I18n.getName(getKey()));
        
        Frame frame;
        
        // When the event yields no frame, the image cache keeps its previous frame and
        // construction stays null.
        if ( (frame = FrameLookup.frameOf(event)) != null )
            ImageCache.setFrame(frame);
        
        Construction construction = null;

        if (frame instanceof PortFrame)
            construction = ((PortFrame) frame).port;
        
        // The flag is true only while Shift was held as the action fired.
        TimedJob job = PooledDialogAction.obtain(
            this, 
            construction, 
            ((event.getModifiers() & ActionEvent.SHIFT_MASK) != 0)
        );
        
        ConstructionKernel.eventBus.post(job);
        ConstructionKernel.eventBus.post(followUpJob);
    }

    public abstract void performAction(Construction construction, boolean silent);

    public final ToolComponent createToolButton() {
        ActionControl button = ButtonFactory.createTextPair(I18n.getName(getKey()), I18n.getIconPath(getKey()));
        button.addActionListener(this);
        
        String tooltip;
        
        if ((tooltip = I18n.getTooltip(getKey())) != null)
            button.setText(tooltip);
        
        return button;
    }

    /**
     * Name and mode are ignored, so the result is the same as createMenuItem.
     */
    public final MenuItem createNamedMenuItem(String name, ModeSwitch mode, Construction construction) {
        return createMenuItem(construction);
    }

    public final MenuItem createMenuItem(Construction construction) {
        String name = I18n.getName(getKey());
        FrameMenuItem menuItem = new FrameMenuItem(name, FrameLookup.frameOf(construction));
        menuItem.addActionListener(this);
        registerMenuItem(menuItem);
        return menuItem;
    }
}
