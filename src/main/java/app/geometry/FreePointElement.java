/*
 * Point element whose complex homogeneous coordinates sit in coords2. Scripts reach it through
 * property names: getPropertyId maps each name to an id, fillProperty reads that id, and
 * applyProperty writes it. Reads pass through getTransformedVec and writes pass back through
 * untransform, so users see the construction's transformed coordinates. A write ends in
 * mover.moveElement and does not change coords2 here. The vector and complex fields are reused
 * scratch buffers, so results built in them last only until the next call that writes them.
 */
package app.geometry;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Vector;

public final class FreePointElement extends Point2 {
   /**
    * Shared scratch vector. getTransformedVec writes into it and returns it, so its contents are
    * overwritten by nearly every method below.
    */
   public Vec position = new Vec();
   /**
    * Scratch value for the divisions by the third coordinate.
    */
   public Complex tmpComplex;
   /**
    * Holds the same size parameter that the static block adds to attributeList.
    */
   public static final AbstractAttribute BASE_STYLE;
   /**
    * One list shared by all instances and returned as is by listChildren.
    */
   private static Vector attributeList;
   /**
    * Created on the first applyComplex call and reused on later ones.
    */
   public Vec2 cachedVec;
   /**
    * Reused by getOwner on every call.
    */
   public Vec2 resultVec2;
   /**
    * Reused by getReplacement on every call.
    */
   public Vec resultVec;

   public FreePointElement() {
      this.tmpComplex = new Complex();
      new Complex();
   }

   public final Vector listChildren() {
      return attributeList;
   }

   public final void visitWith(final AbstractAttribute attribute, final ValueConverter value) throws ParseFailure, EvalError {
      // Runs before the switch, so it also runs for attributes that the superclass handles.
      this.construction.updateStyle();
      switch(attribute.ordinal) {
         // Ordinal 1 is the point width, which both this method and evaluate handle here.
         case 1:
            ((PGElement)this).appearance.width = value.asInt();
            return;
         default:
            super.visitWith(attribute, value);
      }
   }

   public final Object evaluate(final AbstractAttribute attribute, final GeometryFormatter formatter) throws EvalError {
      switch(attribute.ordinal) {
         case 1:
            return new Integer(((PGElement)this).appearance.width);
         default:
            return super.evaluate(attribute, formatter);
      }
   }

   public final Color computeColor(final Renderer renderer, final StyleAttributes style) {
      // A negative colorIndex uses the style's own color, mixed with the renderer's background by
      // the style's value. Otherwise the palette color is picked by whether the fallback is a
      // Mass, and if not, by whether the point can be moved.
      if (style.colorIndex < 0) {
         return ColorUtil.mixAlpha(style.color, renderer.getBackground(), style.getValue());
      } else {
         if (((PGElement)this).fallback instanceof Mass) {
            return renderer.massColor(style.colorIndex, style.getValue());
         } else if (this.isMovable()) {
            return renderer.movableColor(style.colorIndex, style.getValue());
         } else {
            return renderer.pointColor(style.colorIndex, style.getValue());
         }
      }
   }

   @Override
   public final boolean isDependent() {
      return true;
   }

   public final Vec getCoordinatesFor(final AbstractDockablePG dockable) {
      return this.coords2;
   }

   @Override
   public final Point4 getHitTarget(final ViewPort construction, final int x, final int y, final Vec vec) {
      final Point4 point = new Point4();
      // Projects the point to screen and returns the offset from that screen position to (x, y).
      construction.coordinates.project(this.coords2, point);
      point.set(x - point.x, y - point.y);
      return point;
   }

   @Override
   public final boolean isCompatibleWith(final PGElement other) {
      final Complex complex = new Complex();
      if (other instanceof CircleElement) {
         // A circle counts as compatible only when the value computed from its center and this
         // point is approximately zero. Other elements are left to the superclass.
         complex.evaluate(((CircleElement)other).center, this.coords2);
         return complex.isApproxZero();
      } else {
         return super.isCompatibleWith(other);
      }
   }

   @Override
   public final String getDescriptor(final GeometryFormatter formatter) {
      if (((PGElement)this).coordsSuppressed) {
         // Suppressed coordinates are shown as "_" instead of a formatted point.
         return "_";
      } else {
         final StringBuffer buffer = new StringBuffer(40);
         formatter.appendPoint(buffer, this.coords2);
         return buffer.toString();
      }
   }

   @Override
   public final void updateShowing() {
      // A point with an inherit source copies that source's state. Otherwise it shows only when
      // the construction contains it and every element of the construction is showing. With no
      // elements, only the containment test counts.
      if (this.inheritSource != null) {
         ((PGElement)this).showing = this.inheritSource.state.value;
      } else {
         ((PGElement)this).showing = this.construction.containsPoint(this.coords2);
         final PGElement[] elements = this.construction.getElements();

         for(int i = 0; i < elements.length; ++i) {
            ((PGElement)this).showing &= elements[i].showing;
         }
      }

   }

   public final String getTypeLetter() {
      return "P";
   }

   /**
    * "val", "xy" and "coord" all map to id 1. These ids are the same ones that fillProperty and
    * applyProperty switch on, so a new name needs a case in both.
    */
   public final int getPropertyId(final String property) {
      if (property.equals("x")) {
         return 3;
      } else if (property.equals("y")) {
         return 4;
      } else if (property.equals("val")) {
         return 1;
      } else if (property.equals("xy")) {
         return 1;
      } else if (property.equals("coord")) {
         return 1;
      } else if (property.equals("homog")) {
         return 2;
      } else if (property.equals("size")) {
         return 27;
      } else {
         return super.getPropertyId(property);
      }
   }

   @Override
   public final void fillProperty(final int id, final ValueNode node) {
      switch(id) {
         case 1:
            // Builds [x, y] by dividing the first entry, and the negated second entry, by the
            // third. For transformed real entries (4, -6, 2) this gives [2, 3]. Each entry is a
            // new Complex, so reusing tmpComplex for y leaves x unchanged.
            node.result = new GeoList();
            ArrayList list = (GeoList)node.result;
            this.position.set(this.getTransformedVec());
            this.tmpComplex.setComponents(this.position.re1, this.position.im1);
            this.tmpComplex.divideByComponents(this.position.re3, this.position.im3);
            list.add(new Complex(this.tmpComplex));
            this.tmpComplex.setComponents(-this.position.re2, -this.position.im2);
            this.tmpComplex.divideByComponents(this.position.re3, this.position.im3);
            list.add(new Complex(this.tmpComplex));
            break;
         case 2:
            // The normalized transformed vector is stored with flags set to 1.
            node.result = new GeoList();
            GeoList homog = (GeoList)node.result;
            this.position.set(this.getTransformedVec());
            this.position.normalize();
            homog.setFromVec(this.position);
            homog.flags = 1;
            break;
         case 3:
            // Same x as the first entry of id 1, but written into the node's own complex value.
            node.result = node.newComplex();
            Complex x = (Complex)node.result;
            this.position.set(this.getTransformedVec());
            x.setComponents(this.position.re1, this.position.im1);
            x.divideByComponents(this.position.re3, this.position.im3);
            break;
         case 4:
            // The second entry is negated before dividing, as for id 1.
            node.result = node.newComplex();
            Complex y = (Complex)node.result;
            this.position.set(this.getTransformedVec());
            y.setComponents(-this.position.re2, -this.position.im2);
            y.divideByComponents(this.position.re3, this.position.im3);
            break;
         case 27:
            // The width is reported as the real part only.
            node.result = node.newComplex();
            Complex size = (Complex)node.result;
            size.setReal(((PGElement)this).appearance.width);
            break;
         default:
            super.fillProperty(id, node);
      }

   }

   @Override
   public final void applyList(final GeoList list, final Construction mover) {
      // A list is treated like an [x, y] value under id 1.
      this.applyProperty(1, list, mover);
   }

   @Override
   public final void applyComplex(final Complex value, final Construction mover) {
      if (this.cachedVec == null) {
         this.cachedVec = new Vec2();
      }

      // The complex number's real and imaginary parts become the two real coordinates. For
      // example, 3+2i is applied as the point (3, 2).
      this.cachedVec.setRealParts(value.re, value.im);
      this.applyProperty(1, this.cachedVec, mover);
   }

   // Coordinates as the user sees them: transformed, with the sign of y flipped.
   private Vec getTransformedVec() {
      this.position.set(this.coords2);
      // The y sign is flipped only when a transform exists. Without one, coords2 is returned
      // unchanged, and the readers above negate the second entry themselves.
      if (this.construction.getTransform() != null) {
         this.construction.getTransform().transformStartVec(this.position);
         this.position.re2 *= -1.0D;
         this.position.im2 *= -1.0D;
      }

      return this.position;
   }

   /**
    * Undoes getTransformedVec in reverse order: first the y sign, then transformEndVec. With no
    * transform the vector is left as it is.
    */
   private void untransform(final Vec vec) {
      if (this.construction.getTransform() != null) {
         vec.re2 *= -1.0D;
         vec.im2 *= -1.0D;
         this.construction.getTransform().transformEndVec(vec);
      }

   }

   @Override
   public final void applyProperty(final int id, final Value value, final Construction mover) {
      switch(id) {
         case 1:
            // Writes happen only when the construction is a DragTarget and the value is of kind
            // 14. asLine is tried first, and asTriangle only if asLine gives null. If both give
            // null, nothing moves.
            if (value != null && this.construction instanceof DragTarget && value.getKind() == 14) {
               Vec2 line;
               if ((line = ((GeoList)value).asLine()) != null) {
                  this.position.set(line);
                  // [x, y] is read with y negated (fillProperty), so it is written the same way.
                  this.position.re2 = -this.position.re2;
                  this.position.im2 = -this.position.im2;
                  this.position.normalize();
                  this.untransform(this.position);
                  mover.moveElement(this, this.position);
                  return;
               }

               Vec triple;
               if ((triple = ((GeoList)value).asTriangle()) != null) {
                  this.position.set(triple);
                  this.position.normalize();
                  this.untransform(this.position);
                  mover.moveElement(this, this.position);
                  return;
               }
            }

            return;
         case 2:
            // Same checks as id 1. A value that asTriangle cannot read is ignored.
            if (value == null || !(this.construction instanceof DragTarget) || value.getKind() != 14) {
               return;
            }

            Vec homog;
            if ((homog = ((GeoList)value).asTriangle()) == null) {
               return;
            }

            // y is taken as is, matching the sign used on output. The vector is rescaled only
            // after untransforming.
            this.position.set(homog.re1, homog.im1, homog.re2, homog.im2, homog.re3, homog.im3);
            this.untransform(this.position);
            this.position.invert();
            mover.moveElement(this, this.position);
            return;
         case 3:
            if (value == null || !(this.construction instanceof DragTarget) || value.getKind() != 2) {
               return;
            }

            // Starts from the current transformed point, rescaled by unitizeThird, so only x
            // changes and y keeps its place.
            this.position.set(this.getTransformedVec());
            this.position.unitizeThird();
            this.position.re1 = ((Complex)value).re;
            this.position.im1 = ((Complex)value).im;
            this.untransform(this.position);
            mover.moveElement(this, this.position);
            return;
         case 4:
            if (value == null || !(this.construction instanceof DragTarget) || value.getKind() != 2) {
               return;
            }

            this.position.set(this.getTransformedVec());
            this.position.unitizeThird();
            // The new y is negated to match the sign that fillProperty uses for id 4.
            this.position.re2 = -((Complex)value).re;
            this.position.im2 = -((Complex)value).im;
            this.untransform(this.position);
            mover.moveElement(this, this.position);
            return;
         case 27:
            if (value == null || value.getKind() != 2) {
               return;
            }

            int size;
            // Truncated toward zero, then clamped to 0..20. For example, 25.7 becomes 20 and -3
            // becomes 0.
            size = (int)((Complex)value).re;
            ((PGElement)this).appearance.width = Math.min(Math.max(size, 0), 20);
            return;
         default:
            super.applyProperty(id, value, mover);
      }
   }

   public final Value getOwner() {
      // Reads coords2 directly, without the construction's transform, unlike fillProperty. The x
      // and y are computed as in fillProperty id 1.
      if (this.resultVec2 == null) {
         this.resultVec2 = new Vec2();
      }

      Vec coords = this.coords2;
      this.tmpComplex.setComponents(coords.re1, coords.im1);
      this.tmpComplex.divideByComponents(coords.re3, coords.im3);
      this.resultVec2.real1 = this.tmpComplex.re;
      this.resultVec2.imag1 = this.tmpComplex.im;
      coords = this.coords2;
      this.tmpComplex.setComponents(-coords.re2, -coords.im2);
      this.tmpComplex.divideByComponents(coords.re3, coords.im3);
      this.resultVec2.real2 = this.tmpComplex.re;
      this.resultVec2.imag2 = this.tmpComplex.im;
      return this.resultVec2.asVector();
   }

   @Override
   public final Value getReplacement() {
      // Transformed, normalized and tagged 1, like the homog value in fillProperty.
      if (this.resultVec == null) {
         this.resultVec = new Vec();
      }

      this.position.set(this.getTransformedVec());
      this.resultVec.set(this.position);
      this.resultVec.normalize();
      this.resultVec.tag = 1;
      return this.resultVec.asVector();
   }

   public final DrawableElement acceptVisitor(final ViewFactory factory) {
      return factory.createForFreePoint(this);
   }

   @Override
   public final void startScribbleAnimation(final Scribble scribble, final ConstructionKernel kernel) {
      // Only stores the scribble; no animation is started here.
      this.scribble = scribble;
   }

   @Override
   public final boolean evaluate(final GeometryBase base) {
      // The superclass result wins. A locked construction then gives false, and otherwise the
      // point is recorded in lastResult as a FreePoint statement with its coordinates.
      if (super.evaluate(base)) {
         return true;
      } else if (this.construction.isLocked()) {
         return false;
      } else {
         this.lastResult = "(" + this + "):=FreePoint(" + this.coords2 + ");";
         return true;
      }
   }

   @Override
   public final Value resolve() {
      // Gives the untransformed [x, y] from getOwner.
      return this.getOwner();
   }

   @Override
   public final boolean isReducible() {
      return true;
   }

   static {
      // listChildren returns attributes in this order: the shared elements, then the size
      // parameter, then the default line style.
      final IntRangeParameter sizeAttribute = new IntRangeParameter(1, 1, 1, 1, 0, 15);
      BASE_STYLE = sizeAttribute;
      attributeList = new Vector();
      attributeList.addAll(sharedElements);
      attributeList.add(sizeAttribute);
      attributeList.add(DEFAULT_LINE_STYLE);
   }
}
