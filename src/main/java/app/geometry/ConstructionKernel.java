/*
 * Coordinates one geometry document: it owns the Construction, the view port list, the undo
 * tracker, the color theme and the interaction modes, and keeps them consistent as elements are
 * added, copied or deleted. Kernels register themselves by key in the static instances table, and
 * most state changes end by firing the shared static eventBus with the kernel. Insertion runs
 * through insertElement, which resolves the element against the construction, styles it, registers
 * it with the ports and records undo steps; deletion runs through deleteElements and deleteElement
 * with matching port and listener updates. Script text is gathered by newScript, appendScript and
 * endScript and handed to a lazily created ScriptEditor.
 */
package app.geometry;

import de.telnetec.CindyApplet;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.ports.DrawMode;
import de.telnetec.ports.TextPort;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class ConstructionKernel
	implements ElementListener2, TreeNode, EventHandler {
	/**
	 * Debug and error output goes through a class handle looked up by name once, when the class
	 * loads.
	 */
	private static final ClassHandle logger =
		ClassHandle.fromName("de.telnetec.ports.Dispatcher");
	public ModeHandler primaryMode;
	public AnimationCollection secondaryMode;
	public SimulationController modeManager;
	public PointConstructor interactionHandler;
	public Construction construction;
	public ViewList portList;

	/**
	 * Logs every model event; only an Incidence payload is kept, overwriting lastIncidence, so
	 * just the most recent one is remembered.
	 */
	public final void onModelEvent(ModelEvent event) {
		System.out.println("pe = " + event);
		if (event.payload != null
			&& (event.payload instanceof Incidence)) {
			lastIncidence = (Incidence) event.payload;
			System.out.println(
				"lastIncidenceConjecture = " + lastIncidence);
		}
	}
	public CircuitCanvas overlay;
	public PhysMeter toolbox;
	public UndoManager changeTracker;
	public Theme colorSettings;
	public ElementStyler elementFactory;
	public ModeLoader modeLoader;
	public GeometryFormatter formatter = new GeometryFormatter(this);
	/**
	 * ConstructionListener callbacks, called in insertion order with the current construction; the
	 * constructor adds one that fires the event bus.
	 */
	private Vector updateCallbacks = new Vector();
	public String documentName;
	public FormulaScope sceneUpdater;
	private ActionBase[] altModes;
	public AbstractGraphAlgorithm currentScript;
	private LinkedList pendingActions = new LinkedList();
	public Incidence lastIncidence;
	public boolean animated = false;
	public ChoiceModel messageField;
	public ModeSwitch modeSwitch = new ModeSwitch("mode", true, this);
	public ChoiceModel mode2Setting = new ChoiceModel("mode2", true);
	public ChoiceModel mode3Setting = new ChoiceModel("mode3", true);
	public static boolean inited = false;
	public Logger2 layoutHelper;
	public boolean pendingRedraw = false;
	public SelectionState selectionState = null;

	public DrawMode drawMode = new DrawMode();

	/**
	 * Each kernel constructed with a key registers itself here; getInstance and newDocumentId
	 * consult it, and unregister removes the entry.
	 */
	public static Hashtable instances = new Hashtable(3, .75f);
	/**
	 * Shared by all kernels; fire(kernel) signals that a kernel's state changed, and
	 * reloadConstruction clears it first.
	 */
	public static JobQueue eventBus = new JobQueue();
	public ActionBase[] dragTools = null, moveTools = null, clickTools = null, hoverTools = null, pointTools;
	private StringBuffer scriptBuffer;
	private Vector modeMenus;
	private TreeNode[] inputHandlers;

	public static TextNode secondaryModeMenu, primaryModeMenu;

	public final TreeNode[] getChildren() {
		return inputHandlers;
	}

	/**
	 * Ordinal 55 yields the localized name of the mode held in mode2Setting and ordinal 54 that of
	 * mode3Setting; both values must be AbstractMode instances. Any other ordinal throws
	 * EvalError.
	 */
	public final Object evaluate(AbstractAttribute at,GeometryFormatter fo)throws EvalError {
		switch(at.ordinal){
		case 55:
			return I18n.getName(((AbstractMode) ((ChoiceModel) mode2Setting).value).getModeName());
		case 54:
			return I18n.getName(((AbstractMode) ((ChoiceModel) mode3Setting).value).getModeName());
		}
		throw new EvalError(this,at,null);
	}

	public final Vector listChildren() {
		return modeMenus;
	}

	/**
	 * Inverse of evaluate: the string is matched against the localized names of altModes, and the
	 * first match becomes the mode for ordinal 55 (mode2) or 54 (mode3), followed by a session
	 * refresh. When no name matches, nothing changes and no error is raised; only unknown ordinals
	 * throw.
	 */
	public final void visitWith(AbstractAttribute at,ValueConverter o)throws ParseFailure,EvalError{
		String s;
		switch(at.ordinal){
		case 55:
			s=o.asString();
			for (int i = 0; i < altModes.length; i++) {
				ActionBase md;
				String mds;
				if ((mds = I18n.getName((md = altModes[i]).getModeName())).equals(s)) {
					this.mode2Setting.setValue(md);
					ClientSession.getInstance().refresh(this);
					break;
				}
			}
			return;
		case 54:
			s=o.asString();
			for (int i = 0; i < this.altModes.length; i++) {
				ActionBase md;
				String s1;
				if ((s1 = I18n.getName((md = this.altModes[i]).getModeName())).equals(s)) {
					this.mode3Setting.setValue(md);
					ClientSession.getInstance().refresh(this);
					break;
				}
			}
			return;
		}
		throw new EvalError(this,at,o);
	}

	/**
	 * Only Animation elements are deselected and handed to the simulation controller; other
	 * elements are ignored.
	 */
	public final void addAnimation(PGElement obj) {
		if (obj instanceof Animation) {
			obj.onDeselect(this);
			this.modeManager.addComponent((Animation) obj);
		}
	}

	/**
	 * Builds a fresh primary mode but reuses an existing secondary mode, then refreshes it,
	 * activates the primary mode and wires both into modeManager. modeManager must already exist;
	 * the constructor creates it just before calling this.
	 */
	private void initModes() {
		this.primaryMode = new ModeHandler(this);
		if (this.secondaryMode == null) {
			this.secondaryMode = new AnimationCollection(this);
		}
		this.secondaryMode.updateAll(this);
		this.primaryMode.activate(this);
		this.modeManager.attach(this.secondaryMode);
		this.modeManager.attachPrimary(this.primaryMode);
		this.modeManager.simulation = this.primaryMode;
	}

	/**
	 * Counterpart of initModes; reloadConstruction calls it first, so the old primary mode is
	 * deactivated and the controller's components are cleared before new ones are attached.
	 */
	private void resetModes() {
		this.primaryMode.deactivate(this);
		this.secondaryMode.finishAll();
		this.modeManager.clearComponents();
	}

	/**
	 * Resets the document in place: the overlay, event bus, session, construction and undo history
	 * are cleared, the views are updated, the modes are rebuilt, and the views and bus are
	 * notified last.
	 */
	public final void reloadConstruction() {
		if (this.overlay != null) {
			this.overlay.reset();
			this.overlay.repaint();
		}
		this.secondaryMode.animationState.setValue(1);
		this.eventBus.clearAll();
		ClientSession e;
		if ((e = ClientSession.getInstance()) != null) {
			e.reset(this);
		}
		this.construction.reset();
		this.changeTracker.clearAll();
		this.portList.updateViews();
		this.resetModes();
		this.initModes();
		this.portList.applyChange(this);
		this.eventBus.fire(this);
	}

	public ConstructionKernel() {
		this(newDocumentId());
	}

	/**
	 * Loops until the millisecond clock string is not a registered key, so a clash waits for the
	 * clock to advance; the key is only taken once the constructor puts it into instances.
	 */
	private static String newDocumentId() {
		String id;
		for (;;) {
			id = "" + System.currentTimeMillis();
			if (instances.get(id) == null) {
				break;
			}
		}
		return id;
	}

	public final synchronized void refreshApplet() {
		this.applet.restart();
	}
	public CindyApplet applet = null;

	/**
	 * Elements flagged neverShown are skipped; the others are announced to the views and marked
	 * locked, which insertElement and drawPortElements read as already registered.
	 */
	private void registerElement(PGElement obj) {
		if (!obj.neverShown) {
			this.portList.onElementChanged(obj, this);
			obj.locked = true;
		}
	}

	/**
	 * Adds an element hidden and unselectable: it is styled, given visibility 0, queued as pending
	 * in the construction and reported to the views.
	 */
	public final void prepareElement(PGElement obj) {
		obj.initialize(this.elementFactory);
		obj.appearance.selectable = false;
		obj.appearance.visibility = 0;
		this.construction.addToPending(obj);
		this.portList.onElementUpdate(obj);
	}

	/**
	 * Completes any requested move frame before refreshing the views, so they redraw after the
	 * draw script has run.
	 */
	public final void flush() {
		endFrame();
		this.portList.refreshAll();
	}

	public final void removeFromPorts(PGElement obj) {
		this.portList.deselectElement(obj);
	}

	public final void addPort(ViewPort port) {
		this.portList.addView(port);
	}

	/**
	 * Calls each update callback with the construction; notifyListenersAfterDelete and
	 * notifyListenersNow do exactly the same and differ only in where they are called.
	 */
	private void notifyListeners() {
		for (int i = 0; i < this.updateCallbacks.size(); i++) {
			ConstructionListener cb;
			(cb = (ConstructionListener) this.updateCallbacks.elementAt(i)).constructionChanged(this.construction);
		}
	}

	private void notifyListenersAfterDelete() {
		for (int i = 0; i < this.updateCallbacks.size(); i++) {
			ConstructionListener cb;
			(cb = (ConstructionListener) this.updateCallbacks.elementAt(i)).constructionChanged(this.construction);
		}
	}

	public final void notifyListenersNow() {
		for (int i = 0; i < this.updateCallbacks.size(); i++) {
			ConstructionListener cb;
			(cb = (ConstructionListener) this.updateCallbacks.elementAt(i)).constructionChanged(this.construction);
		}
	}

	public final void addUpdateCallback(ConstructionListener cb) {
		this.updateCallbacks.add(cb);
	}

	/**
	 * The construction may return an existing equal element instead of obj. Elements outside a
	 * macro are promoted, styled and registered below; every result then gets the current mode and
	 * this kernel as its default mode.
	 */
	public final PGElement insertElement(PGElement obj) {
		logger.debug("adding");
		logger.debug(obj);
		PGElement el = this.construction.addIntersectionElement(obj, this);
		if (!obj.inMacro) {
			logger
				.debug("is not in Macro");
			// The element existed only as a macro intermediate, so it takes obj's appearance and
			// becomes a real element, with both changes recorded for undo.
			if (el.inMacro) {
				el.applyAppearance(obj.appearance);
				el.inMacro = false;
				this.changeTracker.recordMove(el, null, el.appearance);
				this.changeTracker.recordFlags(el, true, false);
			}
			// Level 0 is what executeAt gives macro outputs; the old style is copied first so that
			// undo can restore it.
			if ((el.appearance != null)
				&& (el.appearance.level == 0)) {
				StyleAttributes old = new StyleAttributes(el.appearance);
				el.appearance.level = ((ObservableValue)this.elementFactory.visibilityProp).value;
				this.changeTracker.recordMove(el, old, el.appearance);
			}
			if (el.appearance == null) {
				el.appearance = this.elementFactory.styleFor(el);
				el.appearance.highlighted = this.elementFactory.renderActiveProp.enabled;
			}
			// A locked element is already registered, so each element is registered and selected
			// at most once.
			if (!el.locked) {
				logger
					.debug("was not in ports");
				registerElement(el);
				this.changeTracker.selection.add(el);
				if (this.construction.pointDragMode) {
					if (this.construction.view != null) {
						this.construction.view.attachElement(el);
					}
				}
			}
		}
		el.construction.setContext(this.construction
			.getCurrentMode());
		el.defaultMode = this;
		if (el.isDirty()) {
			el.onDetach(this);
		}
		// Listeners hear only of genuinely new elements, not of an existing element returned in
		// place of obj.
		if (el == obj) {
			notifyListenersAfterDelete();
		}
		return el;
	}

	/**
	 * When labeling is enabled, a free point gets a Text algorithm bound to the construction. The
	 * text is parsed from a string holding the point's name in quotes, placed relative to the
	 * point with offset 10, and inserted. It returns false and adds nothing for other elements or
	 * when labeling is off.
	 */
	public final boolean addTextFor(PGElement el) {
		if (!this.elementFactory.labeledProp.enabled) {
			return false;
		}
		if (el instanceof FreePointElement) {
			Text text = new Text();
			text.resolver = this.construction;
			PGElement out = text.getOutputElements()[0];
			text.parse("@$\"".concat(el.name).concat("\""));
			DragTool.initState(text.element, (FreePointElement) el, 10);
			text.reset();
			insertElement(out);
			return true;
		}
		return false;
	}

	/**
	 * Adds the element without running the solver and deselects the copy; unlike insertElement, it
	 * does no styling, port registration or undo recording.
	 */
	public final PGElement copyElement(PGElement el) {
		PGElement copy;
		(copy = this.construction.addElementWithoutSolver(el, null)).onDeselect(this);
		if (copy.isDirty()) {
			copy.onDetach(this);
		}
		return copy;
	}

	/**
	 * Returns false only when the construction's view accepts the element while pointDragMode is
	 * off, and then nothing is removed. In drag mode an accepted element leaves the selection and
	 * the ports but stays in the construction. Otherwise it is fully removed, with its trace
	 * disabled and its name cleared.
	 */
	public final boolean deleteElement(PGElement el) {
		if (el.fallback != null) {
			this.primaryMode.release(el.fallback);
		}
		if (this.construction.view != null
			&& this.construction.view.addElement(el)) {
			if (!this.construction.pointDragMode) {
				return false;
			}
			this.changeTracker.selection.remove(el);
			removeFromPorts(el);
			notifyListeners();
			return true;
		}
		el.traceEnabled = false;
		this
			.changeTracker
			.selection
			.remove(el);
		this.construction.removeElement2(el, this);
		removeFromPorts(el);
		el.name = null;
		notifyListeners();
		return true;
	}

	public final void resetView() {
		this.construction.clearPending();
		this.portList.clearViews();
	}

	public final void finishLoading() {
		this.construction.recomputePending();
	}

	/**
	 * Re-adds the drawable elements to each view, then repaints that view.
	 */
	public final void repaintAllPorts() {
		for (int k = 0; k < this.portList.count(); k++) {
			drawPortElements(this.portList.viewAt(k));
			this.portList.viewAt(k).repaint();
		}
	}

	/**
	 * Macro intermediates are never added. Any other element is added when it is already locked,
	 * when point-drag mode is off, when there is no view, or when the view has no drawable for it;
	 * each added element is then marked locked.
	 */
	public final void drawPortElements(ViewPort port) {
		for (int i = 0; i < this.construction.elements.size(); i++) {
			PGElement el;
			if ((!(el =
				(PGElement) this.construction.elements.elementAt(
					i))
				.inMacro)
				&& (el.locked
					|| (!this.construction.pointDragMode)
					|| (this.construction.view == null)
					|| (!this.construction.view.findDrawable(el)))) {
				port.addElement(el);
				port.addPortButton(el, this);
				el.locked = true;
			}
		}
		if (port instanceof TextPort) {
			((TextPort) port).resetScroll();
		}
	}

	/**
	 * The undo tracker's context is switched to the port before the port leaves the list.
	 */
	public final void closePort(ViewPort port) {
		logger.debug("Closing port " + port);
		this.changeTracker.setContext(port);
		this.portList.removeView(port);
	}

	public final boolean hasPendingWork() {
		if ((this.construction.changed)
			|| (this.overlay != null && this.overlay.dirty)) {
			return true;
		}
		return false;
	}

	public final void saveState(PrintWriter pw) {
		if (this.construction.messageSink != null) {
			this.construction.messageSink.writeScripts(pw);
		}
	}

	/**
	 * Only the real parts are used, truncated to int. java.awt.Color throws
	 * IllegalArgumentException when any part falls outside 0 to 255, so 255.9 becomes 255 but
	 * 256.0 fails. The black and highlight setters below behave the same way.
	 */
	public final void setBackgroundColor(Complex red, Complex greenComplex, Complex blueC) {
		this.colorSettings.setBackgroundColor(
			new Color(
				(int) red.re,
				(int) greenComplex.re,
				(int) blueC.re));
	}

	public final void setBlackColor(Complex red, Complex greenComplex, Complex blueC) {
		this.colorSettings.setBlackColor(
			new Color(
				(int) red.re,
				(int) greenComplex.re,
				(int) blueC.re));
	}

	public final void setHighlightColor(Complex red, Complex greenComplex, Complex blueC) {
		this.colorSettings.setHighlightColor(
			new Color(
				(int) red.re,
				(int) greenComplex.re,
				(int) blueC.re));
	}

	/**
	 * Writes the three theme colors as script property calls, then the class of the current script
	 * if there is one, then one object block per view in list order, each filled by the view
	 * itself.
	 */
	public final void saveKernelSettings(PrintWriter pw) {
		ScriptWriter script = new ScriptWriter(pw);
		script.writeColorProperty("kernel.setBackgroundColor", this.colorSettings.background);
		script.writeColorProperty("kernel.setBlackColor", this.colorSettings.labelColor);
		script.writeColorProperty("kernel.setHighlightColor", this.colorSettings.highlightColor);
		if (this.currentScript != null) {
			script.beginObject("object", this.currentScript.getClass().getName());
			script.endObject();
		}
		for (int i = 0; i < this.portList.count(); i++) {
			ViewPort view = this.portList.viewAt(i);
			script.beginObject("port", view.getPortType());
			view.save(script);
			script.endObject();
		}
	}

	/**
	 * Instantiates the class named prefix followed by message through its no-argument constructor.
	 * It returns null on failure: a missing class is logged as an error, and instantiation or
	 * access problems print a stack trace.
	 */
	public static final Object createInstance(String message,
		String prefix) {
		logger.debug(message);
		Class clazz;
		Object helper = null;
		try {
			clazz = Class.forName(prefix.concat(message));
			try {
				helper  = clazz.newInstance();

			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		} catch (ClassNotFoundException e) {
			logger.error("Did not find instance for " + message,e);
		}
		return helper;

	}

	public final void setMessage(String message) {
		if (this.messageField != null) {
			this.messageField.setValue(message);
		}
	}

	/**
	 * The views receive both the old and the new value before the element's appearance alpha is
	 * overwritten.
	 */
	public final void setElementHeight(PGElement el, int height) {
		int old;
		this.portList.moveElement(el, old = el.appearance.alpha, height);
		el.appearance.alpha = height;
	}

	public final void registerTool(DragTarget tool) {
		this.construction.addStep(tool);
	}

	/**
	 * Shows a dialog when deleteElements reports that at least one element could not be deleted.
	 */
	public final void deleteSelection() {
		if (deleteElements(this.construction.elements.selectEnabled())) {
			Dialogs
				.showMessage(
				"deleteImportantTitle",
				"deleteImportantMsg");
		}
	}

	/**
	 * Freezes the given elements, runs markPrintable, and deletes every flagged element from last
	 * to first. Refused deletions are dropped from the set and make the result true. The deleted
	 * elements form one DeleteCommand, and their names keep the original order because each is
	 * inserted at the front.
	 */
	public final boolean deleteElements(AbstractList elements) {
		boolean important = false;
		this.construction.elements.clearFlags();
		for (int i = elements.size() - 1; i > -1; i--) {
			PGElement el = (PGElement) elements.get(i);
			el.frozen = true;
		}
		this.construction.markPrintable();
		ElementStore chElements = this.construction.elements.selectFlagged();
		Vector oldNames = new Vector();
		for (int i = chElements.size() - 1; i > -1; i--) {
			PGElement el = chElements.get(i);
			String name = el.name;
			logger.debug("deleting");
			logger.debug(el);
			if (!deleteElement(el)) {
				important = true;
				chElements.remove(el);
			} else {
				oldNames.insertElementAt(name, 0);
			}
		}
		// No undo step is recorded when nothing was deleted.
		if (!chElements.isEmpty()) {
			DeleteCommand dc = new DeleteCommand(this,chElements, oldNames);
			this.changeTracker.record(dc);
		}
		this.portList.refresh();
		this.eventBus.fire(this);
		return important;
	}

	public final PGElement runCommand(ElementContainer dt,PGElement[] elements,boolean absolute) {
		return runCommandAt(dt, elements, 0, absolute);
	}

	/**
	 * Setup runs in a fixed order: context, arguments, outputs, reset, argument count, refresh.
	 * The values returned by getOutputElements and getArgumentCount are discarded.
	 */
	public final PGElement runCommandAt(ElementContainer dt,PGElement[] elements,int index
											  ,boolean absolute) {
		dt.setContext(this.construction.getCurrentMode());
		dt.setElements(elements);
		dt.getOutputElements();
		dt.reset();
		dt.getArgumentCount();
		dt.refresh();
		return executeAt(dt, index, absolute, null);
	}

	/**
	 * Inserts every output, but returns the container's own output array, not the elements that
	 * insertElement may have resolved them to.
	 */
	public final PGElement[] runCommandAll(ElementContainer dt,PGElement[] elements,boolean absolute) {
		dt.setContext(this.construction.getCurrentMode());
		dt.setElements(elements);
		dt.getOutputElements();
		dt.reset();
		dt.getArgumentCount();
		dt.refresh();
		for (int i = 0; i < dt.getOutput().length; i++) {
			executeAt(dt, i, absolute, null);
		}
		return dt.getOutput();
	}

	public final PGElement runCommandMarked(ElementContainer dt,
																PGElement[] elements, boolean absolute) {
		return runCommandMarkedAt(dt, elements, 0, absolute);
	}

	/**
	 * Inserts only the output at index, then flags every output neverShown so that registerElement
	 * skips them later.
	 */
	public final PGElement runCommandMarkedAt(ElementContainer dt,
		PGElement[] elements, int index, boolean absolute) {
		dt.setContext(this.construction.getCurrentMode());
		dt.setElements(elements);
		dt.getOutputElements();
		dt.reset();
		dt.getArgumentCount();
		dt.refresh();
		PGElement first = executeAt(dt, index, absolute, null);
		for (int i = 0; i < dt.getOutput().length; i++) {
			PGElement el;
			((PGElement) (el = dt.getOutput()[i])).neverShown = true;
		}
		return first;
	}

	/**
	 * Re-inserts output index of the element's own container without repeating the setup.
	 */
	public final PGElement rerunElement(PGElement el, int index ,boolean absolute) {
		return executeAt(el.construction, index, absolute, null);
	}

	/**
	 * When absolute is false, the output is marked as a macro intermediate before insertion and
	 * its level is set to 0 afterwards, so insertElement skips styling and registration for it.
	 * Every caller here passes a null callback.
	 */
	private PGElement executeAt(ElementContainer dt,int index,boolean absolute,ElementTemplate callback) {
		PGElement newElement;
		if (absolute == false) {
			(newElement = dt.getOutput()[index]).inMacro = true;
		} else {
			newElement = dt.getOutput()[index];
		}
		if (callback != null) {
			newElement.applyAppearance(callback.getAttributes());
		}
		PGElement ins = insertElement(newElement);
		if (absolute == false) {
			if (newElement.appearance != null) {
				newElement.appearance.level = 0;
			}
		}
		return ins;
	}

	/**
	 * A wire of the circuit overlay, as the hardware section of a file gives it.
	 */
	public final void addWire(Complex startId, Complex startX, Complex startY, Complex endId,
			Complex endX, Complex endY) {
		// Creates the overlay on first use; each value is truncated from its real part.
		ensureOverlay();
		this.overlay.addWire((int) startId.re, (int) startX.re, (int) startY.re, (int) endId.re,
			(int) endX.re, (int) endY.re);
	}

	public final void ensureOverlay() {
		if (this.overlay == null) {
			this.overlay = new CircuitCanvas(this);
			this.overlay.theme = this.colorSettings;
		}
	}

	/**
	 * Views are registered with the client session when one exists, and script algorithms go
	 * through applyScript; other event objects are ignored.
	 */
	public final void handleEvent(Object event) {
		ClientSession cs;
		if ((event instanceof ViewPort) && (cs = ClientSession.getInstance()) != null) {
			cs.registerPort((ViewPort) event, this);
		}
		if ((event instanceof AbstractGraphAlgorithm)) {
			applyScript((AbstractGraphAlgorithm) event);
		}
	}

	public static final boolean hasNoInstances() {
		if (instances.size() == 0) {
			return true;
		}
		return false;
	}

	public final void unregister() {
		instances.remove(this.documentName);
	}

	/**
	 * The truncated real part becomes the secondary mode's width bits; setFrames does the same for
	 * the height bits.
	 */
	public final void setAcc(Complex c) {
		this.secondaryMode.setWidthBits((int) c.re);
	}

	public final void setFrames(Complex c) {
		this.secondaryMode.setHeightBits((int) c.re);
	}

	/**
	 * Starts a ScriptEditor bound to this kernel, adds a listener that resets it on every
	 * construction change, and installs it as the construction's message sink. Each call adds
	 * another editor and listener, which is why getAssignments calls it only when the sink is
	 * null.
	 */
	public final void createAssignments() {
		logger.debug("CREATE ASSIGNMENTS");
		ScriptEditor script = new ScriptEditor();
		script.start();
		script.attach(this);
		this.addUpdateCallback( new ConstructionListener() {
			private final ScriptEditor editor;

			{
				editor = script;
			}

			public final void constructionChanged(Construction struct) {
				editor.resetAll();
			}
		});
		this.construction.messageSink = script;
	}

	public final ScriptEditor getAssignments() {
		if (this.construction.messageSink == null) {
			createAssignments();
		}
		return this.construction.messageSink;
	}

	public final void setScript(String script) {
		int head = 0;
		script = script.replace('\u00a4', '\n');
		System.err.println("LOADING SCRIPT");
		System.err.println(script);
		getAssignments().selectScript("Draw", "draw");
		getAssignments().updateCurrent(script);
		getAssignments().register("Draw", script,"draw");
		this.construction.showMessage(this.drawer,"init");
	}

	/**
	 * appendScript needs a buffer, so it throws NullPointerException unless a newScript call came
	 * first; endScript commits the lines.
	 */
	public final void newScript(String type, String trigger) {
		this.scriptBuffer = new StringBuffer();
		System.err.println("Found Script: " + type + " " + trigger);
		getAssignments().selectScript(type, trigger);
	}

	public final void newScript() {
		getAssignments().selectScript("Draw", "draw");
		this.scriptBuffer = new StringBuffer();
	}

	public final void appendScript(String text) {
		this.scriptBuffer.append(text);
		this.scriptBuffer.append("\n");
	}

	/**
	 * Commits the buffered text to the selected script and sends init. It then drops the buffer,
	 * so the next script must start with newScript.
	 */
	public final void endScript() {
		String script = this.scriptBuffer.toString();
		getAssignments().updateCurrent(script);
		getAssignments().updateScript(script);
		this.construction.showMessage(this.drawer,"init");
		this.scriptBuffer = null;
	}

	/**
	 * Returns the registered kernel or constructs one, which registers itself; the lock on
	 * instances stops two callers from creating kernels for the same key at once.
	 */
	public static final ConstructionKernel getInstance(String key) {
		synchronized (instances) {
			ConstructionKernel dispatcher;
			if ((dispatcher =
				(ConstructionKernel) instances.get(key)) == null) {
				dispatcher = new ConstructionKernel(key);
			}
			return dispatcher;
		}
	}

	/**
	 * Order matters: the construction, theme and styler exist before modeLoader creates the
	 * default move mode, and modeManager exists before initModes uses it. The handler array is
	 * filled only after initModes has built primaryMode.
	 */
	public ConstructionKernel(String key) {
		this.construction = new Construction();
		this.construction.addHandler(new ValueUpdater() {
			private final ConstructionKernel kernel;

			{
				kernel = ConstructionKernel.this;
			}

			public final void update() {
				ConstructionKernel.eventBus.fire(this.kernel);
			}
		});
		this.construction.addSettingsListener(this);
		instances.put(key, this);
		this.changeTracker = new UndoManager(this);
		this.colorSettings = new Theme();
		this.colorSettings.addObserver(new Observer() {
			private final ConstructionKernel kernel;

			{
				kernel = ConstructionKernel.this;
			}

			public final void update(Observable o, Object o1) {
				ConstructionKernel.eventBus.fire(
					this.kernel);
			}
		});
		new ColorBinding(this.colorSettings.colors);
		new ColorBinding(this.colorSettings.colors);
		this.sceneUpdater = new FormulaScope(this);
		addUpdateCallback(new ConstructionListener() {
			private final ConstructionKernel kernel;

			{
				kernel = ConstructionKernel.this;
			}

			public final void constructionChanged(Construction struct) {
				ConstructionKernel.eventBus.fire(
					this.kernel);
			}
		});
		this.elementFactory = new ElementStyler(this);
		this.interactionHandler = new PointConstructor(this);
		this.portList = new ViewList();
		this.modeLoader = new ModeLoader(this);
		this.messageField = new ChoiceModel("message");
		AbstractMode primaryModeSelection = this.modeLoader.createMode("modes.Move()",null);
		this.modeSwitch.setValue(primaryModeSelection);
		this.mode2Setting.setValue(primaryModeSelection);
		this.mode3Setting.setValue(primaryModeSelection);
		this.modeManager = new SimulationController(this);
		initModes();
		this.documentName = key;
		this.inputHandlers =
			new TreeNode[] {
				this.primaryMode,
				this.modeManager,
				this.secondaryMode };
		this.modeMenus = new Vector();
		// The localized names of the alternative modes feed both menus, whose ordinals 54 and 55
		// match evaluate and visitWith. The menu fields are static, so each new kernel replaces
		// them for every kernel.
		this.altModes = this.modeLoader.loadModes(Preferences.getString("dispatcher.altmodes"));
		String[] menu = new String[this.altModes.length];
		for (int i = 0; i < this.altModes.length; i++) {
			menu[i] = I18n.getName(this.altModes[i].getModeName());
		}
		this.primaryModeMenu = new TextNode(5, 2, 0, 54, menu);
		this.secondaryModeMenu = new TextNode(5, 2, 0, 55, menu);
		this.modeMenus.add(this.primaryModeMenu);
		this.modeMenus.add(this.secondaryModeMenu);
	}

	public DrawBuffer drawer = new DrawBuffer();
	public boolean moveRequested=false, drawPending=false;
	public PGElement focusedElement = null;

	/**
	 * Swaps the draw buffer's lists only on the first call in a frame; drawPending stays true
	 * until endFrame completes a move.
	 */
	public final void beginFrame() {
		if(!drawPending) drawer.swapLists();
		drawPending=true;
	}

	public final void beginMove() {
		beginFrame();
		construction.showMessage(this.drawer,"move");
		moveRequested=true;
	 }

	/**
	 * Does nothing unless beginMove asked for a move; otherwise it runs the draw script and clears
	 * both flags, so the next beginFrame swaps again.
	 */
	public final void endFrame() {
		if(moveRequested) {
			beginFrame();
			construction.showMessage(this.drawer,"draw");
			moveRequested=false;
			drawPending=false;
		}
	}

	/**
	 * A null argument leaves that tool set unchanged.
	 */
	public final void setToolSets(String point, String move, String drag, String click, String hover) {
		if (point != null) this.pointTools = modeLoader.loadModes(point);
		if (move != null) this.moveTools = modeLoader.loadModes(move);
		if (drag != null) this.dragTools = modeLoader.loadModes(drag);
		if (click != null) this.clickTools = modeLoader.loadModes(click);
		if (hover != null) this.hoverTools = modeLoader.loadModes(hover);
	}

	public final void drawElementOnPort(PGElement element) {
		ViewPort view = this.portList.viewAt(0);
		view.dockDefault(element);
	}

	/**
	 * Selectable elements are collected first, so the second loop does not walk the element list
	 * while addTextFor inserts into the construction. Elements that receive a label lose their
	 * selectable flag.
	 */
	public final void redrawChanged() {
		ArrayList list = new ArrayList();
		for (Iterator it = this.construction.elements.iterator(); it.hasNext();) {
				PGElement el;
			if ((el = (PGElement) it.next()).appearance != null && el.appearance.selectable) {
				list.add(el);
			}
		}
		for (Iterator it = list.iterator(); it.hasNext();) {
				PGElement el;
			if (this.addTextFor(el = (PGElement) it.next())) {
				el.appearance.selectable = false;
			}
		}
	}

	public final void onDeleted(PGElement obj) {
		deleteDependents(obj, null, null);
	}

	/**
	 * Deletes each text whose single element is el. The text and its name are added to the given
	 * undo collections unless those are null.
	 */
	public final void deleteDependents(PGElement el,ElementStore chElements,Vector oldNames) {
		ArrayList deps = findDependents(this.construction.textElements, el);
		for (Iterator it = deps.iterator(); it.hasNext();) {
				PGElement dependent;
			dependent = (PGElement) it.next();
			if (chElements != null) {
				chElements.add(dependent);
			}
			if (oldNames != null) {
				oldNames.add(dependent.name);
			}
			deleteElement(dependent);
		}
	}

	public final boolean isAccepted(PGElement element) {
		ArrayList elements;
		if (!(elements =
			this.findDependents(
				this.construction.textElements,
				element)).isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Each entry must be an Evaluable2; an entry matches when its single element is el by
	 * identity, and the first output of each match is collected.
	 */
	private ArrayList findDependents(Vector elements,PGElement el) {
		ArrayList list = new ArrayList();
		for (int i = 0; i < elements.size(); i++) {
			Evaluable2 command = (Evaluable2) elements.elementAt(i);
				ElementContainer t = command;
				PGElement target;
			if ((target = command.getSingleElement()) == el) {
				list.add(t.getOutput()[0]);
			}
		}
		return list;
	}

	/**
	 * A label is added only when no text refers to the element yet, so repeated creation events do
	 * not duplicate labels.
	 */
	public final void onCreated(PGElement el) {
		ArrayList existingText;
		if ((existingText =
			findDependents(this.construction.textElements, el))
			.size() == 0) {
			addTextFor(el);
		}
	}

	/**
	 * Labels only genuinely new elements, not an existing element the construction returned
	 * instead.
	 */
	public final PGElement addElement(PGElement obj) {
		PGElement inserted;
		if ((inserted = insertElement(obj)) == obj) {
			addTextFor(inserted);
		}
		return inserted;
	}

	/**
	 * Marks the construction changed, so hasPendingWork reports true, then lets the script install
	 * itself on this kernel.
	 */
	public final void applyScript(AbstractGraphAlgorithm script) {
		this.currentScript = script;
		this.construction.changed = true;
		script.install(this);
		clearPendingActions();
	}

	private void clearPendingActions() {
		for (Iterator iter = pendingActions.iterator(); iter.hasNext();) {
			Object action = iter.next();
			Object pending = null;
		}
	}

	public final void clearElements() {
		this.construction.setElements(new PGElement[0]);
	}
}
