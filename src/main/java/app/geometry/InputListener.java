/*
 * Turns mouse and key events from view ports into tool events. Each press, release, click, drag
 * and move is wrapped, together with the active tool, the converted position and the source view,
 * and sent to ConstructionKernel.eventBus. A press picks the tool from the modifier keys unless a
 * sticky tool still holds control. Release and drag always go to that tool, and moves do too while
 * dragging. Exceptions in handlers are shown in a dialog instead of propagating.
 */
package app.geometry;

import de.telnetec.math.Vec;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

public class InputListener implements InputListener2 {
	public static ClassHandle log;

	/**
	 * Press, release, drag and move each overwrite this with the event point converted by the
	 * source view's coordinates.
	 */
	public Vec lastPosition = new Vec();

	private ConstructionKernel view;

	/**
	 * Blocks a second press before release; without a recorded press, release and drag are
	 * ignored.
	 */
	private boolean pressed;

	/**
	 * True while a sticky tool keeps control, so a press reuses activeTool instead of choosing one
	 * by modifiers.
	 */
	private boolean dragging;

	/**
	 * Pixel position of the press, used to tell a click from a drag.
	 */
	private int pressX;

	private int pressY;
	
	private AbstractMode activeTool;

	/**
	 * One listener per kernel, created on the first request.
	 */
	private static Hashtable instances = new Hashtable(3);

	static {
		log = ClassHandle.fromName("de.telnetec.ports.GenericListener");
	}
	
	public static final InputListener2 forView(ConstructionKernel context) {
		if (instances.get(context) == null) {
			// With the capture preference set, a MouseRecorder takes the place of the plain
			// listener.
			if (Preferences.getBoolean("cinderella.capture")) {
				instances.put(context, new MouseRecorder(context));
			} else {
				instances.put(context, new InputListener(context));
			}
		}
		return (InputListener) instances.get(context);
	}

	public InputListener(ConstructionKernel view) {
		this.pressed = false;
		this.dragging = false;
		this.view = view;
	}

	public final void mouseClicked(MouseEvent event) {
	}

	public final void mousePressed(MouseEvent event) {
		try {
			// Ignores a repeated press and a press above the component, where y is negative.
			if (this.pressed || event.getY() < 0) {
				return;
			}

			this.pressed = true;
			int modifiers = event.getModifiers();
			if (!dragging) {
				// OsInfo.margin picks the tool in mode2Setting, OsInfo.padding the tool in
				// mode3Setting, and neither picks the tool in modeSwitch.
				if ((modifiers & OsInfo.margin) != 0) {
					activeTool = (AbstractMode) ((ChoiceModel) this.view.mode2Setting).value;
				} else if ((modifiers & OsInfo.padding) != 0) {
					activeTool = (AbstractMode) ((ChoiceModel) this.view.mode3Setting).value;
				} else {
					activeTool = (AbstractMode) ((ChoiceModel) this.view.modeSwitch).value;
				}
				dragging = activeTool.isSticky();
			}
			ViewPort source;
			// In a polar view, a tool that isn't available cancels the press, so the matching
			// release is ignored.
			if ((source = (ViewPort) event.getSource()).polar && !activeTool.isAvailable()) {
				this.pressed = false;
				return;
			}

			source.coordinates.setFromPoint(event.getPoint(), this.lastPosition);
			this.pressX = event.getX();
			this.pressY = event.getY();
			firePress(activeTool, event, source);
			return;
		} catch (Exception e) {
			Exception caught = e;
			Dialogs.showException(e);
			return;
		}
	}

	/**
	 * Hands the event object built for the tool to handleEvent and then calls fire for this
	 * kernel; fireMove does not call fire.
	 */
	public void firePress(AbstractMode tool, MouseEvent event, ViewPort source) {
		ConstructionKernel.eventBus.handleEvent(PooledMouseHandler.obtain(tool, event, this.lastPosition, source));
		ConstructionKernel.eventBus.fire(this.view);
	}

	public void fireRelease(AbstractMode tool, MouseEvent event, ViewPort source) {
		ConstructionKernel.eventBus.handleEvent(MouseTool2.obtain(tool, event, this.lastPosition, source));
		ConstructionKernel.eventBus.fire(this.view);
	}

	public void fireClick(AbstractMode tool, MouseEvent event, ViewPort source) {
		ConstructionKernel.eventBus.handleEvent(MouseTool.create(tool, event, this.lastPosition, source));
		ConstructionKernel.eventBus.fire(this.view);
	}

	public void fireDrag(AbstractMode tool, MouseEvent event, ViewPort source) {
		ConstructionKernel.eventBus.handleEvent(PointerTool.obtain(tool, event, this.lastPosition, source));
		ConstructionKernel.eventBus.fire(this.view);
	}

	public void fireMove(AbstractMode tool, MouseEvent event, ViewPort source) {
		ConstructionKernel.eventBus.handleEvent(MouseTool3.create(tool, event, this.lastPosition, source));
	}

	public final void mouseReleased(MouseEvent event) {
		try {
			if (!this.pressed) {
				return;
			}

			this.pressed = false;
			ViewPort source;
			(source = (ViewPort) event.getSource()).coordinates.setFromPoint(event.getPoint(), this.lastPosition);
			fireRelease(this.activeTool, event, source);

			// The squared distance must stay below 10: 2 px by 2 px (8) counts, but 3 by 1 (10)
			// doesn't. Release is fired before click.
			int dx;
			int dy;
			// a release close to the press position also counts as a click
			if ((dx = this.pressX - event.getX()) * dx + (dy = this.pressY - event.getY()) * dy < 10) {
				fireClick(this.activeTool, event, source);
			}

			// After a sticky gesture, dragging continues only if the tool reports isDefault.
			if (this.dragging) {
				this.dragging = this.activeTool.isDefault();
			}

			return;
		} catch (Exception e) {
			Exception caught = e;
			Dialogs.showException(e);
			return;
		}
	}

	public final void mouseEntered(MouseEvent event) {
	}

	public final void mouseExited(MouseEvent event) {
	}

	public final void mouseDragged(MouseEvent event) {
		try {
			if (!this.pressed) {
				return;
			}

			ViewPort source;
			(source = (ViewPort) event.getSource()).coordinates.setFromPoint(event.getPoint(), this.lastPosition);
			fireDrag(this.activeTool, event, source);
			return;
		} catch (Exception e) {
			Exception caught = e;
			Dialogs.showException(e);
			return;
		}
	}

	public final void mouseMoved(MouseEvent event) {
		try {
			ViewPort source;
			(source = (ViewPort) event.getSource()).coordinates.setFromPoint(event.getPoint(), this.lastPosition);
			// While dragging, moves go to the held tool and dragging is recomputed; otherwise they
			// go to the tool selected in modeSwitch.
			if (this.dragging) {
				fireMove(this.activeTool, event, source);
				this.dragging = this.activeTool.isDefault();
			} else {
				fireMove((AbstractMode) ((ChoiceModel) this.view.modeSwitch).value, event, source);
			}

			return;
		} catch (Exception e) {
			Exception caught = e;
			Dialogs.showException(e);
			return;
		}
	}

	public final void keyTyped(KeyEvent event) {
		try {
			if (log.isDebugEnabled()) {
				log.debug(event);
			}

			if (event.getKeyCode() == KeyEvent.VK_SPACE) {
				Preferences.getString("cinderella.menuname");
			}

			return;
		} catch (Exception e) {
			Exception caught = e;
			Dialogs.showException(e);
			return;
		}
	}

	/**
	 * Key presses are only logged, at debug level.
	 */
	public final void keyPressed(KeyEvent event) {
		if (log.isDebugEnabled()) {
			log.debug(event);
		}

	}

	public final void keyReleased(KeyEvent event) {
		try {
			// Escape calls exit and then enter on the current mode, in that order.
			if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
				((AbstractMode) ((ChoiceModel) this.view.modeSwitch).value).exit();
				((AbstractMode) ((ChoiceModel) this.view.modeSwitch).value).enter();
			}

			return;
		} catch (Exception e) {
			Exception caught = e;
			Dialogs.showException(e);
			return;
		}
	}
}
