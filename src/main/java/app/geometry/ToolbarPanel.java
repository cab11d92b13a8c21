/*
 * Keeps one int value shared by 22 indexed buttons, which are rebuilt for the renderer of each new
 * context. Listeners added through receive are told of every model change with a converter that
 * reads the current value, except while receiveValue is setting it.
 */
package app.geometry;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Panel of 22 buttons in a 2x11 grid, rebuilt when the current renderer changes.
 */

public final class ToolbarPanel extends app.geometry.LayoutPanel implements Receiver {

    /**
     * True only while receiveValue runs, so values set from outside reach no listener.
     */
    private boolean updating=false;

    private ObservableValue model;

    private ArrayList listeners=new ArrayList();

    private ValueConverter valueSupplier=new ValueConverter() {
        public final int asInt() { return model.value; }
    };

    private Renderer currentElement;

	public ToolbarPanel() {
		initModel();

		EventHub.getInstance().addListener(
                new ContextListener() {
					public final void contextChanged(ContextEvent e) {
						Renderer father=e.source.getRenderer();
						// Buttons are rebuilt only when the renderer object changes.
						if (currentElement!=father) {
							currentElement= father;
							rebuildButtons();
						}
					}
				}
		);
	}

    private void initModel() {
        model = new ObservableValue("ctv",0);
        model.addObserver(new Observer() {
            public final void update(Observable o, Object arg) {
                if (updating) return;
                Iterator it=listeners.iterator();
                while (it.hasNext()) ((SliderListener)it.next()).valueChanged(valueSupplier);
            }
        });
    }

    private void rebuildButtons() {
        // The old buttons are removed first so the grid holds exactly the 22 new ones.
        removeAll();
        setLayout2(new GridLayout(2,11));
        for (int i=0;i<22; i++) {
            addComponent(ButtonFactory.createIndexedValue(this.currentElement,i,model));
        }
    }

    public final void receive(SliderListener listener) {
        listeners.add(listener);
    }

    /** Sets the model without notifying listeners; null sets -1. */
    public final void receiveValue(Object obj) {
        updating = true;
        if (obj==null) model.setValue(-1);
        else model.setValue(((Integer)obj).intValue());
        updating = false;
    }

}
