/*
 * Maps each element type to the view that draws it in a Euclidean port. Every createFor method
 * wraps its element and the port given at construction in a view object. The view is picked by the
 * parameter's type, so a caller must go by the type and not by the method name. The only choices
 * made at run time are in createForConic, which goes by the arrow head flag, and in create, which
 * goes by the kind of the element's construction.
 */
package app.geometry;

import de.telnetec.geometry.PGMElement;
import de.telnetec.ports.EuclideanPort;

/**
 * Map the various Cinderella elements to handlers.
 */
public class EuclideanHandlerFactory extends ViewFactory {
   
   /**
    * Kept with its Euclidean type so that every view built below shares this one port.
    */
   private EuclideanPort port;

   public EuclideanHandlerFactory(EuclideanPort port) {
      super(port);
      this.port = port;
   }
   
   public DrawableElement createForFreePoint(
            FreePointElement element) {
      return new SwitchableView(element, port);
   }
   
   
   public DrawableElement createForLine(LineElement element) {
      return new ArrowEdgeView(element, port);
   }
   
   public DrawableElement createForSegment(SegmentElement element) {
      return new ArrowEdgeView(element, port);
   }
   
   public final DrawableElement createForCircle(LocusSettings element) {
      return new LocusPort(element, port);
   }
   
   public DrawableElement createForPolygon(TextElement element) {
      return new TextLabel(element, port);
   }
   
   public DrawableElement createForConic(ArrowElement element) {
      // An arrow that shows a head gets a HyperbolicArc, and one without a head gets a
      // ConicElement view.
      if (element.showHead) {
         return new HyperbolicArc(element, port);
      }
      else {
         return new ConicElement(element, port);
      }
   }
   
   public DrawableElement createForPoint(CircleElement element) {
      return new ConicCircle(element, port);
   }
   
   public DrawableElement createForArc(
            PolyElement element) {
      return new PolyElementView(element, port);
   }

   public DrawableElement createForText(
            ConnectedElement element) {
      return new AngleArcShape(element, port);
   }
   
   
   public DrawableElement createForLocus(ToggleButtonElement element) {
      return new ButtonElement(element, port);
   }
   
   public DrawableElement createForVector(ConicElement2 vector) {
      return new PlainView(vector, port);
   }
   
   public DrawableElement createForTransform(PolygonElement2 element2) {
      return new TransformView(element2, port);
   }
   
   public DrawableElement createForMeasure(PGMElement element) {
      return new ElementHandle(element, port);
   }

   /**
    * What an algorithm draws into the element's buffer: a stack's picture (a GraphicElement's),
    * or the figure of a ConstructionTool.
    */
   public DrawableElement create(DockableElement2 element) {
      // Only a GraphicElement construction gets a RectangleShape, whose size and clicks come from
      // that graphic. Any other construction gets a plain FixedElement.
      if (element.construction instanceof GraphicElement) {
         return new RectangleShape(port, element);
      }
      return new FixedElement(port, element);
   }

}
