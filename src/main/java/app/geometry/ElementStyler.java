/*
 * Keeps the default appearance settings for geometric elements as observable properties, mostly
 * seeded from preferences, and turns them into StyleAttributes and ArrowStyle objects through
 * styleFor and the create methods. The styler observes its own properties. When one fires, update
 * maps it to a change code and applies that code to every element in a snapshot of the
 * construction's element store through applyChange. Style changes are captured as before-state
 * ActionJobs in a ChangeAppearance CommandList for the kernel's change tracker. The labeled flag
 * instead either calls onCreated for each element or deletes each element's dependents.
 */
package app.geometry;

import de.telnetec.algorithms.Locus;
import de.telnetec.geometry.PGElement;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public final class ElementStyler implements Observer, Interruptible {
   /**
    * These properties are public so other code can set or observe them; each one registered in the
    * constructor's addObserver block drives update here.
    */
   public ObservableValue lineColorProp;
   public ObservableValue pointColorProp;
   public ObservableValue lociColorProp;
   public ObservableValue polyColorProp;
   public ObservableFlag renderActiveProp;
   public ObservableFlag renderLociProp;
   public ObservableValue visibilityProp;
   public ObservableValue clippingProp;
   public ObservableValue overlapProp;
   public ObservableFlag labeledProp;
   public ObservableFlag pinnedProp;
   public ObservableValue pointSizeProp;
   public ObservableValue lineSizeProp;
   public ObservableValue arrowTypeProp;
   public ObservableValue arrowModeProp;
   public ObservableValue arrowFractionProp;
   public ObservableValue arrowSizeProp;
   public ObservableValue planeProp;
   /**
    * The kernel whose construction elements, change tracker, port list and event bus every update
    * works on.
    */
   private ConstructionKernel kernel;
   /**
    * Replaced by a fresh command on each update that does not come from the labeled flag.
    */
   private CommandList command;

   public ElementStyler(ConstructionKernel kernel) {
      // Most defaults are read through Preferences with a literal second argument; visibility, the
      // arrow settings, renderactive, renderloci and plane use fixed literals instead.
      this.lineColorProp = new ObservableValue("setLineColor", Preferences.getInt("cinderella.defaults.linecolor", 3), true);
      this.pointColorProp = new ObservableValue("setPointColor", Preferences.getInt("cinderella.defaults.pointcolor", 2), true);
      this.lociColorProp = new ObservableValue("lociColor", Preferences.getInt("cinderella.defaults.locicolor", 1), true);
      this.polyColorProp = new ObservableValue("polyColor", Preferences.getInt("cinderella.defaults.polycolor", 18), true);
      this.visibilityProp = new ObservableValue("visibility", 9, true);
      this.clippingProp = new ObservableValue("cliping", Preferences.getInt("cinderella.defaults.clipping", 0), true);
      this.overlapProp = new ObservableValue("overlap", Preferences.getInt("cinderella.defaults.overlap", 0), true);
      new ObservableValue("tracelength", Preferences.getInt("cinderella.defaults.tracelength", 0), true);
      this.labeledProp = new ObservableFlag("labeled", Preferences.getBoolean("cinderella.defaults.fontData.labels", true), true);
      this.pinnedProp = new ObservableFlag("pinned", Preferences.getBoolean("cinderella.defaults.pinning", false), true);
      this.pointSizeProp = new ObservableValue("setPointSize", Preferences.getInt("cinderella.defaults.pointsize", 5), true);
      this.lineSizeProp = new ObservableValue("lineSize", Preferences.getInt("cinderella.defaults.linesize", 1), true);
      this.arrowTypeProp = new ObservableValue("arrowType", 3, true);
      this.arrowModeProp = new ObservableValue("arrowMode", 0, true);
      this.arrowFractionProp = new ObservableValue("arrowFraction", 100, true);
      this.arrowSizeProp = new ObservableValue("arrowSize", 8, true);
      this.renderActiveProp = new ObservableFlag("renderactive", false, true);
      this.renderLociProp = new ObservableFlag("renderloci", false, true);
      new ObservableNumber("physicsMass", 1.0D, true);
      new ObservableNumber("physicsMassFriction", 1.0D, true);
      new ObservableFlag("physicsMassLimitSpeed", false, true);
      new ObservableNumber("physicsSpringStrength", 1.0D, true);
      new ObservableNumber("physicsSpringLength", 0.0D, true);
      new ObservableNumber("physicsSpringAmplitude", 0.0D, true);
      new ObservableNumber("physicsSpringPhase", 0.0D, true);
      new ObservableValue("physicsSpringType", 1, true);
      this.planeProp = new ObservableValue("plane", 32);
      this.kernel = kernel;
      // Registering for each stored property routes any of their changes to update(); a property
      // left out of this list would change without touching existing elements.
      this.lineColorProp.addObserver(this);
      this.pointColorProp.addObserver(this);
      this.polyColorProp.addObserver(this);
      this.lociColorProp.addObserver(this);
      this.visibilityProp.addObserver(this);
      this.clippingProp.addObserver(this);
      this.overlapProp.addObserver(this);
      this.labeledProp.addObserver(this);
      this.pinnedProp.addObserver(this);
      this.pointSizeProp.addObserver(this);
      this.lineSizeProp.addObserver(this);
      this.arrowTypeProp.addObserver(this);
      this.arrowModeProp.addObserver(this);
      this.arrowFractionProp.addObserver(this);
      this.arrowSizeProp.addObserver(this);
      this.renderActiveProp.addObserver(this);
      this.renderLociProp.addObserver(this);
      this.planeProp.addObserver(this);
   }

   /**
    * Arguments go in the order mode, type, fraction, size, so untouched defaults give (0, 3, 100,
    * 8).
    */
   public final ArrowStyle createArrowStyle() {
      return new ArrowStyle(((ObservableValue)this.arrowModeProp).value, ((ObservableValue)this.arrowTypeProp).value, ((ObservableValue)this.arrowFractionProp).value, ((ObservableValue)this.arrowSizeProp).value);
   }

   /**
    * General style: the only create method that passes the labeled flag, together with line colour
    * and the current clipping.
    */
   public final StyleAttributes createStyle() {
      return new StyleAttributes(((ObservableValue)this.lineColorProp).value, ((ObservableValue)this.pointSizeProp).value, ((ObservableValue)this.lineSizeProp).value, ((ObservableValue)this.clippingProp).value, ((ObservableValue)this.overlapProp).value, ((ObservableValue)this.visibilityProp).value, this.labeledProp.enabled, this.pinnedProp.enabled, ((ObservableValue)this.planeProp).value);
   }

   /**
    * Like createStyle, but clipping is forced to 0 and labeling to false; the colour is still the
    * line colour, not the point colour.
    */
   public final StyleAttributes createPointStyle() {
      return new StyleAttributes(((ObservableValue)this.lineColorProp).value, ((ObservableValue)this.pointSizeProp).value, ((ObservableValue)this.lineSizeProp).value, 0, ((ObservableValue)this.overlapProp).value, ((ObservableValue)this.visibilityProp).value, false, this.pinnedProp.enabled, ((ObservableValue)this.planeProp).value);
   }

   /**
    * Uses the loci colour, with clipping 0 and labeling off.
    */
   public final StyleAttributes createLociStyle() {
      return new StyleAttributes(((ObservableValue)this.lociColorProp).value, ((ObservableValue)this.pointSizeProp).value, ((ObservableValue)this.lineSizeProp).value, 0, ((ObservableValue)this.overlapProp).value, ((ObservableValue)this.visibilityProp).value, false, this.pinnedProp.enabled, ((ObservableValue)this.planeProp).value);
   }

   /**
    * Uses the polygon colour, with clipping 0 and labeling off; styleFor returns it for both
    * PolyElement and ConditionElement.
    */
   public final StyleAttributes createPolyStyle() {
      return new StyleAttributes(((ObservableValue)this.polyColorProp).value, ((ObservableValue)this.pointSizeProp).value, ((ObservableValue)this.lineSizeProp).value, 0, ((ObservableValue)this.overlapProp).value, ((ObservableValue)this.visibilityProp).value, false, this.pinnedProp.enabled, ((ObservableValue)this.planeProp).value);
   }

   /**
    * Uses the point colour and keeps the current clipping, but turns labeling off.
    */
   public final StyleAttributes createTextStyle() {
      return new StyleAttributes(((ObservableValue)this.pointColorProp).value, ((ObservableValue)this.pointSizeProp).value, ((ObservableValue)this.lineSizeProp).value, ((ObservableValue)this.clippingProp).value, ((ObservableValue)this.overlapProp).value, ((ObservableValue)this.visibilityProp).value, false, this.pinnedProp.enabled, ((ObservableValue)this.planeProp).value);
   }

   /**
    * The checks run in this order, so an element matching several types gets the first match. For
    * example, a FreePointElement gets the text style, a CircleElement the point style, and
    * anything unmatched the general createStyle with labeling.
    */
   public final StyleAttributes styleFor(PGElement element) {
      if(element instanceof FreePointElement) {
         return this.createTextStyle();
      } else if(element instanceof LocusSettings) {
         return this.createLociStyle();
      } else if(element instanceof PolyElement) {
         return this.createPolyStyle();
      } else if(element instanceof ConditionElement) {
         return this.createPolyStyle();
      } else {
         return element instanceof CircleElement ? this.createPointStyle() : this.createStyle();
      }
   }

   /**
    * Runs for every registered property change; arg is ignored, and the source is identified by
    * reference comparison.
    */
   public final void update(Observable observable, Object arg) {
      // For a source matched by none of the branches the code stays 0, so applyChange does
      // nothing, yet each element still gets before-state jobs and a command is still recorded.
      byte change = 0;
      if(observable == this.pointSizeProp) {
         change = 1;
      } else if(observable == this.lineSizeProp) {
         change = 2;
      } else if(observable == this.pointColorProp) {
         change = 3;
      } else if(observable == this.lineColorProp) {
         change = 4;
      } else if(observable == this.polyColorProp) {
         change = 5;
      } else if(observable == this.lociColorProp) {
         change = 11;
      } else if(observable == this.clippingProp) {
         change = 6;
      } else if(observable == this.labeledProp) {
         change = 7;
      } else if(observable == this.visibilityProp) {
         change = 8;
      } else if(observable == this.overlapProp) {
         change = 9;
      } else if(observable == this.pinnedProp) {
         change = 10;
      } else if(observable == this.arrowSizeProp) {
         change = 14;
      } else if(observable == this.arrowTypeProp) {
         change = 13;
      } else if(observable == this.arrowFractionProp) {
         change = 15;
      } else if(observable == this.arrowModeProp) {
         change = 12;
      } else if(observable == this.renderActiveProp) {
         change = 17;
      } else if(observable == this.renderLociProp) {
         change = 18;
      } else if(observable == this.planeProp) {
         change = 19;
      }

      ElementStore elements;
      int index;
      UndoOperation last;
      // The labeled flag (code 7) takes its own path and never reaches applyChange or the
      // ChangeAppearance command.
      if(change == 7) {
         ElementStore removed = new ElementStore();
         Vector removedInfo = new Vector();
         elements = this.kernel.construction.elements.snapshot();

         for(index = 0; index < elements.size(); ++index) {
            PGElement element = elements.get(index);
            // Turning labels on calls onCreated for each element; turning them off collects each
            // element's dependents into removed and removedInfo, which then feed one shared
            // DeleteCommand.
            if(this.labeledProp.enabled) {
               this.kernel.onCreated(element);
            } else {
               this.kernel.deleteDependents(element, removed, removedInfo);
            }
         }

         // When labels are enabled the tracker is only flushed, and no undo entry is added.
         if(this.labeledProp.enabled) {
            this.kernel.changeTracker.flush();
            return;
         }

         // The test is on the snapshot, not on removed, so the delete is recorded whenever the
         // store had elements, even if no dependents were collected.
         if(!elements.isEmpty()) {
            DeleteCommand deleteCommand = new DeleteCommand(this.kernel, removed, removedInfo);
            this.kernel.changeTracker.record(deleteCommand);
         }

      } else {
         PGElement element;
         this.command = new CommandList("ChangeAppearance", this);
         elements = this.kernel.construction.elements.snapshot();

         for(index = 0; index < elements.size(); ++index) {
            element = elements.get(index);
            // Every element in the snapshot must have changed set. The first one that does not
            // throws IllegalStateException, after earlier elements were already modified and
            // before any command is recorded or listeners are notified.
            if(!element.changed) {
               throw new IllegalStateException("I did not expected anything unselected here");
            }

            StyleAttributes appearance = element.appearance;
            // The job pairs a StyleAttributes built from the appearance before applyChange runs
            // with the live appearance object; building it after applyChange would capture the
            // changed values instead.
            ActionJob styleJob = new ActionJob(new StyleAttributes(appearance), appearance);
            ActionJob arrowJob = null;
            // Only elements that carry an arrowType get an arrow job.
            if(element.arrowType != null) {
               arrowJob = new ActionJob(new ArrowStyle(element.arrowType), element.arrowType);
            }

            this.applyChange(appearance, element, change);
            // Elements that are LocusSettings skip updateStyle on their construction.
            if(!(element instanceof LocusSettings)) {
               element.construction.updateStyle();
            }

            this.command.addAction(styleJob);
            if(arrowJob != null) {
               this.command.addAction(arrowJob);
            }
         }

         // The command is recorded as a new undo entry unless the tracker's top entry exists and
         // reports it can merge this command; an empty undo stack always records it.
         if((last = this.kernel.changeTracker.peekUndo()) == null || !last.canMerge(this.command)) {
            this.kernel.changeTracker.record(this.command);
         }

         // Listeners are notified once, after all elements have been changed.
         ConstructionKernel.eventBus.fire(this.kernel);
      }
   }

   /**
    * Writes one setting into the element's style, arrow or plane. The colour cases filter by kind:
    * a point colour change recolours only FreePointElement instances, and a line colour change
    * skips points, polygons and elements whose construction is a Locus.
    */
   private void applyChange(StyleAttributes style, PGElement element, int change) {
      switch(change) {
      case 1:
         style.width = ((ObservableValue)this.pointSizeProp).value;
         break;
      case 2:
         style.height = ((ObservableValue)this.lineSizeProp).value;
         break;
      case 3:
         if(element instanceof FreePointElement) {
            style.setColorIndex(((ObservableValue)this.pointColorProp).value);
         }
         break;
      case 4:
         if(!(element instanceof FreePointElement) && !(element instanceof PolyElement) && !(element.construction instanceof Locus)) {
            style.setColorIndex(((ObservableValue)this.lineColorProp).value);
         }
         break;
      case 5:
         if(element instanceof PolyElement) {
            style.setColorIndex(((ObservableValue)this.polyColorProp).value);
         }
         break;
      case 6:
         // The mapping from property to field is not one to one: clipping goes to visibility,
         // visibility to level (case 8), overlap to thickness (case 9) and pinned to dashed (case
         // 10).
         style.visibility = ((ObservableValue)this.clippingProp).value;
         break;
      case 7:
         style.selectable = this.labeledProp.enabled;
         break;
      case 8:
         style.level = ((ObservableValue)this.visibilityProp).value;
         break;
      case 9:
         style.thickness = ((ObservableValue)this.overlapProp).value;
         break;
      case 10:
         style.dashed = this.pinnedProp.enabled;
         break;
      case 11:
         if(element.construction instanceof Locus) {
            style.setColorIndex(((ObservableValue)this.lociColorProp).value);
         }
         break;
      // Arrow cases edit the element's arrowType in place and do nothing for elements without one.
      case 12:
         if(element.arrowType != null) {
            element.arrowType.mode = ((ObservableValue)this.arrowModeProp).value;
         }
         break;
      case 13:
         if(element.arrowType != null) {
            element.arrowType.type = ((ObservableValue)this.arrowTypeProp).value;
         }
         break;
      case 14:
         if(element.arrowType != null) {
            element.arrowType.size = ((ObservableValue)this.arrowSizeProp).value;
         }
         break;
      case 15:
         if(element.arrowType != null) {
            element.arrowType.fraction = ((ObservableValue)this.arrowFractionProp).value;
         }
         break;
      case 17:
         style.highlighted = this.renderActiveProp.enabled;
         break;
      case 18:
         // Only LocusSettings elements react here. Each one also refreshes the port list and fires
         // the event bus, so with 3 such elements this happens 3 times, plus once more at the end
         // of update.
         if(element instanceof LocusSettings) {
            style.marked = this.renderLociProp.enabled;
            this.kernel.portList.refresh();
            ConstructionKernel.eventBus.fire(this.kernel);
         }
         break;
      case 19:
         // The plane setting goes through the kernel instead of being written into the style
         // object.
         this.kernel.setElementHeight(element, ((ObservableValue)this.planeProp).value);
         break;
      default:
         break;
      }

   }

   /**
    * Refreshes the port list and notifies listeners as a side effect, then returns true in every
    * case.
    */
   public final boolean isActive() {
      this.kernel.portList.refresh();
      ConstructionKernel.eventBus.fire(this.kernel);
      return true;
   }
}
