/*
 * Stroke analyzer for selecting by tap. It stays a candidate only while the stroke is brief and
 * nearly still, and when executed it selects or toggles the elements at the stroke's tracked
 * position. A second tap on the element remembered last, within a second, becomes a click for the
 * text tool instead. The remembered element and the time of the last selection persist between
 * executions, so the order of taps matters.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

public final class SelectableMode extends StrokeAnalyzer {

    /**
     * Set only when exactly one element was hit, and cleared when nothing was hit.
     */
    private DrawableElement lastElement = null;
    /**
     * Time in ms of the last completed selection, compared with the current time to detect a
     * repeated tap.
     */
    public long lastTime;

    /**
     * Reset to true for each new context; once a check fails it stays false and the count stays 0.
     */
    private boolean active;
    


    // ------------------------------------
    //  Stroke
    // ------------------------------------

    public final void setContext(AnalyzerContext context) {
        super.setContext(context);
        active = true;
    }

    public final int getParamCount() {
        if (!active) return 0;

        ObjectList list;
        // A stroke lasting longer than 250 rules out a tap.
        if ((list=super.context.getStroke()).getDuration()>250) {
            active = false;
            return 0;
        }

        double distance;
        // The squared distance is compared, so endpoints more than 10 units apart (100 squared)
        // rule it out.
        if ((distance=list.last().distanceSquared(list.first())) > 100) {
            active = false;
            return 0;
        }

        return 200;
    }

    /**
     * Draws a 2 by 2 dot centred in the given box as the icon.
     */
    public final void draw(Graphics gr, int baseX, int baseY, int width, int height) {
        gr.setColor(Color.black);
        gr.fillOval(baseX+width/2-1, baseY+height/2-1, 2, 2);
    }

    private Vec tmpVec = new Vec();

    public final void execute(ConstructionKernel kernel, ViewPort view) {
    	// find params
    	CenterTracker.CenterState s = CenterTracker.stateOf(super.context.getStroke());

		DrawableElement el;
		// A repeat tap must hit the remembered element less than 1000 ms after lastTime. For
		// example, lastTime 5000 with now 5800 passes, while now 6000 does not.
		if ((el=lastElement) != null) {

			boolean lastHot = el.hitTest(s.x, s.y);
			boolean timeOk = false;
			long currT;
			if ((currT=System.currentTimeMillis()) - lastTime < 1000) timeOk = true;

			if (log.isDebugEnabled())
				log.debug((Object) ("lastHot = "+lastHot+"; timeOk = "+timeOk+"; time = "+currT+
						"; lastTime = "+lastTime));

			// The early return skips the event fire and the lastTime update below.
			if (lastHot && timeOk) {
				view.coordinates.toWorld((double) s.x, (double) s.y, tmpVec);
				clickAddText(kernel, view, s.x, s.y, tmpVec);
				return;
			}
		}

		// unselected case, collect
		// hot stuff
		PointConstructor hotlist = kernel.interactionHandler;
		// Fills the kernel's shared hot list with the elements at the tracked point.
		view.drawAt(hotlist, s.x, s.y);
		if (log.isDebugEnabled()) log.debug((Object) ("hotlist.size() = "+hotlist.size()));

		// An element that performs its own action wins first. An empty list then clears the
		// remembered element, one hit is remembered for the repeat-tap test, and several hits are
		// toggled without changing it.
		if(hotlist.performActions()) {
			log.debug((Object) "performed action by PortElement, so that's it...");
		} else if (hotlist.size() == 0) {
			log.debug((Object) "resetting selection, lastElem");
			lastElement = null;
			kernel.construction.refreshAll();
		} else if (hotlist.size() == 1) {
			lastElement = view.getElementGraphic(hotlist.get(0));
			if (log.isDebugEnabled())
				log.debug((Object) ("lastElem set to "+lastElement.element.toString()));
			kernel.construction.toggleSelect(hotlist);

		} else {
			log.debug((Object) "toggleSelect()");
			kernel.construction.toggleSelect(hotlist);
		}
		
		ConstructionKernel.eventBus.fire(kernel);
		 
		// Stamped after the selection, so the next tap is measured from its end.
		lastTime = System.currentTimeMillis();

	}

    /**
     * Builds a text mode through the mode loader and replays one click at the given screen point,
     * passing its world vector.
     */
    public static final void clickAddText(ConstructionKernel kernel, ViewPort view, int posX, int posY, Vec vec) {
		log.debug((Object) "sending click to AddText");
        AddTextMode addTextMode;
        boolean wasKeep;
        addTextMode = (AddTextMode) kernel.modeLoader.createMode("modes.AddText()", null);
        wasKeep = addTextMode.keepOpen;
        // keepOpen is forced on during enter and the synthetic click, so the mode stays usable. The
        // earlier value is restored afterwards.
        addTextMode.keepOpen = true;
        addTextMode.enter();
        addTextMode.mouseClicked(
                new MouseEvent(
                        view, 0, System.currentTimeMillis(), 0, posX, posY, 1,
                        false
                ), vec, view);
		log.debug((Object) "sent click, am back");
        addTextMode.keepOpen = wasKeep;
        kernel.construction.refreshAll();
    }





    /**
     * The single argument type this analyzer needs, supplied by CenterTracker.
     */
    private static final AnalysisResult[] tools = { new CenterTracker() };
    private static final ClassHandle log = ClassHandle.fromName("de.telnetec.strokes.analyzer.SelectA");

    public final String getSimpleName() {
        return "SelectA";
    }

    public final AnalysisResult[] getArgTypes() {
        return tools;
    }
}
