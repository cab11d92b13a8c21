/*
 * Measures the area of a single selected conic or polygon and places a text label showing it.
 * createArea inserts a center point as the label anchor, using Center for a conic or PolygonCenter
 * for a polygon. It then runs the injected Area algorithm on the same snapshot and inserts a Text
 * that refers to the selected element and the area element by name. After each use a new Area of
 * the same runtime class replaces the used one, so setArgument must have run first.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;
import app.geometry.ViewPort;
import app.geometry.Construction;
import app.geometry.ElementStore;
import app.geometry.ConstructionKernel;
import app.geometry.DragTool;
import app.geometry.PointConstructor;
import app.geometry.Point2;

import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;

import java.awt.event.MouseEvent;

public class DefineArea extends AbstractMode {

	public Area area;

	/**
	 * Runtime class of the injected Area, used to create a fresh instance after each measurement.
	 */
	public Class areaClass;

	public PointConstructor selection;

	public final void enter() {
		super.enter();
		selection = kernel.interactionHandler;
		kernel.construction.refreshAll();
		ConstructionKernel.eventBus.fire(kernel);
	}

	/**
	 * Loads the Area class once and caches it in the static field shared by all instances. A
	 * missing class surfaces as NoClassDefFoundError through loadClass.
	 */
	public final Class getAlgorithmClass() {
		if (cachedAreaClass == null) {
			final String area = "de.telnetec.algorithms.Area";
			final Class areaClass = loadClass(area);
			return cachedAreaClass = areaClass;
		} else
			return cachedAreaClass;
	}

	/**
	 * A null argument passes the cast but fails on getClass; a non-Area fails the cast.
	 */
	public final void setArgument(Object arg) {
		area = (Area) arg;
		areaClass = arg.getClass();
	}

	/**
	 * Binds an already injected Area to the current mode and construction; without one, nothing
	 * happens.
	 */
	public final void attach(ConstructionKernel constructionContext) {
		super.attach(constructionContext);
		if (area != null) {
			area.setContext(kernel.construction.getCurrentMode());
			area.setConstruction(kernel.construction);
		}
	}

	public final void mouseReleased(MouseEvent e, Vec coords2,
			ViewPort construction) {
		construction.paintAt(selection, e.getX(), e.getY());
		kernel.construction.setSelection(selection);
		createArea();
	}

	public final void createArea() {

		ElementStore selection = kernel.construction.elements.snapshot();
		// Requires exactly one conic or exactly one polygon. If both counts are one, the conic
		// branch below wins.
		if (selection.countConics() != 1 && selection.countPolygons() != 1) {
			ConstructionKernel.eventBus.fire(kernel);
			return;
		}
		kernel.construction.refreshAll();
		
		Definable definable;
		
		if (selection.countConics() == 1) {
			definable = new Center();
		} else {
			definable = new PolygonCenter();
		}
		
		definable.fromDefinition(selection);

		PGElement[] output = definable.getOutputElements();
		definable.reset();
		definable.refresh();
		definable.getArgumentCount();
		PGElement element = output[0];

		Point2 drawable = (Point2) kernel.insertElement(element);
		if (output[0].appearance != null)
			output[0].appearance.level = 0;

		// The label is layered three levels above the center point.
		final int layer = drawable.appearance.level + 3;
		area.fromDefinition(selection);
		PGElement[] outputElements = area.getOutputElements();
		area.reset();
		area.refresh();
		area.getArgumentCount();

		PGElement drawable5 = kernel.insertElement(outputElements[0]);
		Text t = new Text();
		t.resolver = kernel.construction;
		PGElement[] outputElements2 = t.getOutputElements();
		// The label text refers to the first snapshot element and the area element by name.
		t.parse("|@$" + selection.get(0).name + "|= @#"
				+ drawable5.name);
		// Ties the label's position to the center point on the computed layer.
		DragTool.initState(t.element, drawable, layer);
		t.reset();
		kernel.insertElement(outputElements2[0]);
		try {
			// If instantiation fails, the stack trace is printed and the used Area stays in place.
			area = (Area) areaClass.newInstance();
			area.setContext(kernel.construction.getCurrentMode());
			area.setConstruction(kernel.construction);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		kernel.changeTracker.flush();
		ConstructionKernel.eventBus.fire(kernel);
	}

	/**
	 * Class name followed by the algorithm name in parentheses.
	 */
	public final String getDescription() {
		final String javaClass = getClass().getName();
		final String cinClass = "algorithms.Area";
		return javaClass + "(" + cinClass + ")";
	}

	public final static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	public static Class cachedAreaClass;
}
