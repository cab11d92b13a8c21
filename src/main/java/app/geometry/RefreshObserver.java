package app.geometry;

import de.telnetec.geometry.PGElement;

import java.util.Observable;
import java.util.Observer;

/**
   On every notification, refreshes the construction texts and the
   ports of the kernel and schedules an update of the kernel.
 */

public final class RefreshObserver  implements Observer {
	public ConstructionKernel kernel;

	public RefreshObserver(ConstructionKernel kernel) {
		this.kernel=kernel;
	}

	/**
	 * Both arguments are ignored. Every notification refreshes texts and ports before the kernel
	 * update is requested.
	 */
	public final void update(Observable o, Object e) {
		kernel.construction.refreshTexts((PGElement)null);
		kernel.portList.refresh();
		ConstructionKernel.eventBus.fire(kernel);
	}
}
