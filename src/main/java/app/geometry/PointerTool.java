package app.geometry;

import de.telnetec.math.Vec;

import java.awt.Component;
import java.awt.event.MouseEvent;

public final class PointerTool extends MouseJob {


	/**
	 * Instances come only from the pool. obtain initialises one, and recycle hands it back, after
	 * which it must not be used.
	 */
	private static ObjectPool2 pool=new ObjectPool2(new ElementFactory2() {
		public final TimedJob create() {
			return new PointerTool();
		}
	},50,200);
	private PointerTool(){}
	public static final TimedJob obtain(AbstractMode owner,MouseEvent event,Vec msp,ViewPort view) {
		PointerTool t;
		(t=(PointerTool)pool.acquire()).init(owner,event,msp,view);
		return t;
	}
	public final void cancel() {
		pool.release(this);
	}

	/**
	 * The event goes to the component under the pointer if there is one. Otherwise the owning mode
	 * receives it as a mouse drag.
	 */
	public final void execute() {
		Component comp;
		if ((comp=viewPort.findComponentAt(event))!=null) {
			viewPort.dispatchMouseEvent(event,comp);
		} else {
			super.mode.mouseDragged(event,position,viewPort);
		}
	}
}
