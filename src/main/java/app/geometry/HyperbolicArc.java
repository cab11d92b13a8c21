/*
 * Draws a conic element as a projected circular arc with optional arrowheads, and falls back to
 * straight segments when the conic degenerates to a line. updateState reads the conic matrix from
 * the target and classifies it. It then either calls computeArrows for the line case, or fits a
 * centre and radius, projects the three defining points and samples the arc into the point
 * buffers. paint only replays those buffers and arrow points, so updateState must run before paint
 * after any change. hitTest reuses the centre and angles stored by the last update.
 */
package app.geometry;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics;

public final class HyperbolicArc extends ConicPort {
	private BiQuaternion state;
	private ArrowElement element;
	/**
	 * Arc sample buffers. updateState writes pointCount entries into them, and allocatePoints sets
	 * their capacity.
	 */
	private int[] xPoints;
	private int[] yPoints;
	/**
	 * Two-point polylines drawn instead of the arc in the line case.
	 */
	private int[] segmentX1;
	private int[] segmentY1;
	private int[] segmentX2;
	private int[] segmentY2;
	private int pointCount;
	private Complex complexMap;
	public Complex transformA;
	public Complex transformB;
	private Point4 center;
	private Vec centerVector;
	private Point4 startPoint;
	private Point4 midPoint;
	private Point4 endPoint;
	private Point4 arrowTip1;
	private Point4 arrowTip2;
	private Point4 arrowPoint1;
	private Point4 arrowPoint2;
	private double radius;
	private double startAngle;
	private double midAngle;
	private double endAngle;
	private double sweep;
	private double stepCount;
	/**
	 * Either +1 or -1, giving the sense in which the arc runs from start through mid to end.
	 */
	private int direction;
	private boolean isLine;
	private boolean hasArrow1;
	private boolean hasArrow2;

	public HyperbolicArc(PGElement pgElement, ViewPort viewPort) {
		super(pgElement, viewPort);
		this.state = new BiQuaternion();
		this.segmentX1 = new int[2];
		this.segmentY1 = new int[2];
		this.segmentX2 = new int[2];
		this.segmentY2 = new int[2];
		this.complexMap = new Complex();
		this.transformA = new Complex();
		this.transformB = new Complex();
		this.center = new Point4();
		this.centerVector = new Vec();
		this.startPoint = new Point4();
		this.midPoint = new Point4();
		this.endPoint = new Point4();
		this.arrowTip1 = new Point4();
		this.arrowTip2 = new Point4();
		this.arrowPoint1 = new Point4();
		this.arrowPoint2 = new Point4();
		this.radius = 0.0;
		this.element = (ArrowElement)pgElement;
		this.allocatePoints(1000);
	}

	public final void allocatePoints(int n) {
		// Adds two spare slots beyond n. With n = 1000, the sampling loop writes indices 0 through
		// 1000, which is 1001 values.
		int slots = n + 2;
		this.xPoints = new int[slots];
		this.yPoints = new int[slots];
	}

	public final void paint(Graphics g) {
		// Draws while the target is flagged as changed or while this view is showing.
		if (this.target.changed || this.isShowing()) {
			Color outlineColor = this.resolveColor();
			Color fillColor = this.getHighlightColor();
			if (!isLine) {
				drawPolygon(g, fillColor, outlineColor, xPoints, yPoints, pointCount, target.appearance.height);
			} else {
				drawPolygon(g, fillColor, outlineColor, segmentX1, segmentY1, 2, target.appearance.height);
				drawPolygon(g, fillColor, outlineColor, segmentX2, segmentY2, 2, target.appearance.height);
			}
			if (hasArrow1) {
				ArrowRenderer.drawWithArrows(g, arrowPoint1, arrowTip1, 1, outlineColor, this);
			}
			if (hasArrow2) {
				ArrowRenderer.drawWithArrows(g, arrowPoint2, arrowTip2, 1, outlineColor, this);
			}
		}
	}

	/**
	 * Line-case layout. From the projected points it builds either two outward rays or the plain
	 * segment, then places arrowheads according to the target's arrow style. Flags stay as
	 * updateState cleared them when the style is missing or has mode 0.
	 */
	public final void computeArrows() {
		view.coordinates.project(element.startVec, startPoint);
		view.coordinates.project(element.endVec, midPoint);
		view.coordinates.project(element.midVec, endPoint);
		double dx = startPoint.x - endPoint.x;
		double dy = startPoint.y - endPoint.y;
		double length = Math.sqrt(dx * dx + dy * dy);
		double unitX = dx / length;
		double unitY = dy / length;
		// When midPoint is strictly between startPoint and endPoint on neither axis, the drawing
		// becomes two 1000 px rays. One starts at startPoint and runs along the unit vector from
		// end to start. The other ends at endPoint and comes from the far side beyond it.
		if (!((startPoint.x - midPoint.x) * (midPoint.x - endPoint.x) > 0.0) && !((startPoint.y - midPoint.y) * (midPoint.y - endPoint.y) > 0.0)) {
			segmentX1[0] = (int)startPoint.x;
			segmentY1[0] = (int)startPoint.y;
			segmentX1[1] = (int)(startPoint.x + 1000.0 * unitX);
			segmentY1[1] = (int)(startPoint.y + 1000.0 * unitY);
			segmentX2[0] = (int)(endPoint.x - 1000.0 * unitX);
			segmentY2[0] = (int)(endPoint.y - 1000.0 * unitY);
			segmentX2[1] = (int)endPoint.x;
			segmentY2[1] = (int)endPoint.y;
			ArrowStyle arrowStyle = target.arrowType;
			if (arrowStyle != null && arrowStyle.mode != 0) {
				// The arrow style's fraction is a percentage; for example, 50 becomes 0.5.
				double fraction = arrowStyle.fraction / 100.0;
				switch (arrowStyle.mode) {
					case 2: 
					case 3: {
						// In the ray case, modes 2 and 3 request arrow 1, but it is drawn only
						// when the fraction is within 0.001 of either end. The tip is endPoint
						// reflected through startPoint, that is 2·start − end.
						this.hasArrow1 = fraction < 0.001 || fraction > 0.999;
						if (!this.hasArrow1) break;
						this.arrowPoint1.set((1.0 - fraction) * endPoint.x + fraction * startPoint.x, (1.0 - fraction) * endPoint.y + fraction * startPoint.y);
						double factor;
						if (fraction < 0.5) {
							factor = 2.0;
						} else {
							factor = 2.0;
						}
						this.arrowTip1.set((1.0 - factor) * endPoint.x + factor * startPoint.x, (1.0 - factor) * endPoint.y + factor * startPoint.y);
						break;
					}
					default: {
						this.hasArrow1 = false;
						break;
					}
				}
				switch (arrowStyle.mode) {
					case 1: 
					case 3: {
						this.hasArrow2 = fraction < 0.001 || fraction > 0.999;
						if (!this.hasArrow2) break;
						this.arrowPoint2.set((1.0 - fraction) * startPoint.x + fraction * endPoint.x, (1.0 - fraction) * startPoint.y + fraction * endPoint.y);
						double factor;
						if (fraction < 0.5) {
							factor = 2.0;
						} else {
							factor = 2.0;
						}
						this.arrowTip2.set((1.0 - factor) * startPoint.x + factor * endPoint.x, (1.0 - factor) * startPoint.y + factor * endPoint.y);
						break;
					}
					default: {
						this.hasArrow2 = false;
						break;
					}
				}
			}
		} else {
			segmentX1[0] = (int)startPoint.x;
			segmentY1[0] = (int)startPoint.y;
			segmentX1[1] = (int)endPoint.x;
			segmentY1[1] = (int)endPoint.y;
			segmentX2[0] = (int)startPoint.x;
			segmentY2[0] = (int)startPoint.y;
			segmentX2[1] = (int)endPoint.x;
			segmentY2[1] = (int)endPoint.y;
			ArrowStyle arrowStyle = target.arrowType;
			if (arrowStyle != null && arrowStyle.mode != 0) {
				double fraction = arrowStyle.fraction / 100.0;
				switch (arrowStyle.mode) {
					case 2: 
					case 3: {
						this.hasArrow1 = true;
						break;
					}
					default: {
						this.hasArrow1 = false;
						break;
					}
				}
				switch (arrowStyle.mode) {
					case 1: 
					case 3: {
						this.hasArrow2 = true;
						break;
					}
					default: {
						this.hasArrow2 = false;
						break;
					}
				}
				if (this.hasArrow1) {
					this.arrowPoint1.set((1.0 - fraction) * endPoint.x + fraction * startPoint.x, (1.0 - fraction) * endPoint.y + fraction * startPoint.y);
					// Each tip is the far endpoint reflected through the near one: tip 1 is 2·end
					// − start, and tip 2 is 2·start − end.
					this.arrowTip1.set(2.0 * endPoint.x - startPoint.x, 2.0 * endPoint.y - startPoint.y);
				}
				if (this.hasArrow2) {
					this.arrowPoint2.set((1.0 - fraction) * startPoint.x + fraction * endPoint.x, (1.0 - fraction) * startPoint.y + fraction * endPoint.y);
					this.arrowTip2.set(2.0 * startPoint.x - endPoint.x, 2.0 * startPoint.y - endPoint.y);
				}
			}
		}
	}

	public final void updateState() {
		// The view is visible only if the target is visible and either the target is movable or
		// the view is enabled.
		this.visible = this.target.visible && (this.target.movable || this.view.enabled);
		this.state.assign(((CircleElement)this.target).center);
		this.complexMap.setFromOmDeterminant(this.state);
		this.conic.assign(this.state);
		// Steps through 468 compute transformA = (m13² + m23² − m11·m33) / m11², using complex
		// components of the conic matrix.
		this.transformA.setComponents(this.state.re13, this.state.im13).multiplyComponents(this.state.re13, this.state.im13);
		this.transformB.setComponents(this.state.re23, this.state.im23).multiplyComponents(this.state.re23, this.state.im23);
		this.transformA.add(this.transformB);
		this.transformB.setComponents(this.state.re11, this.state.im11).multiplyComponents(this.state.re33, this.state.im33);
		this.transformA.subtract(this.transformB).divideByComponents(this.state.re11, this.state.im11).divideByComponents(this.state.re11, this.state.im11);
		// The line case requires a near-zero complexMap and a real part of transformA above 10.
		// The arrow flags are reset before either branch sets them.
		this.isLine = this.complexMap.isApproxZero() && this.transformA.re > 10.0;
		this.hasArrow1 = false;
		this.hasArrow2 = false;
		if (this.isLine) {
			this.computeArrows();
			return;
		}
		// Completes the square using the real matrix parts. The centre is (−m31/m11, −m32/m22),
		// and radiusSq is the conic value at that centre divided by m11.
		double cx = -this.state.re31 / this.state.re11;
		double cy = -this.state.re32 / this.state.re22;
		double radiusSq = (this.state.re11 * (cx * cx + cy * cy) + 2.0 * this.state.re31 * cx + 2.0 * this.state.re32 * cy + this.state.re33) / this.state.re11;
		// The absolute value keeps sqrt defined for either sign. Multiplying by the GridView scale
		// converts the radius to pixels, so view.coordinates must be a GridView or the cast
		// throws.
		this.radius = Math.sqrt(radiusSq > 0.0 ? radiusSq : -radiusSq) * ((GridView)this.view.coordinates).scale;
		this.centerVector.setValues(cx, cy, 1.0);
		this.view.coordinates.project(this.centerVector, this.center);
		this.view.coordinates.project(this.element.startVec, this.startPoint);
		this.view.coordinates.project(this.element.endVec, this.midPoint);
		this.view.coordinates.project(this.element.midVec, this.endPoint);
		// Angles are taken as atan2(dx, dy), that is, measured from the +y axis. This matches the
		// sin/cos order in the sampling loop.
		this.startAngle = Math.atan2(this.startPoint.x - this.center.x, this.startPoint.y - this.center.y);
		this.midAngle = Math.atan2(this.midPoint.x - this.center.x, this.midPoint.y - this.center.y);
		this.endAngle = Math.atan2(this.endPoint.x - this.center.x, this.endPoint.y - this.center.y);
		this.pointCount = 0;
		// A positive product means mid is not between start and end in plain angle order, so the
		// arc runs the other way. For example, start 0, mid 1, end 2 gives −2 and direction 1,
		// while mid 3 gives 6 and direction −1.
		this.direction = (this.endAngle - this.startAngle) * (this.startAngle - this.midAngle) * (this.endAngle - this.midAngle) > 0.0 ? -1 : 1;
		double startAngle = this.startAngle;
		// Unwraps endAngle by 2π so that sweep carries the sign of direction. For example, start
		// 0, end 2 and direction −1 make end 2 − 2π ≈ −4.28.
		this.endAngle = (this.endAngle - this.startAngle) * (double)this.direction > 0.0 ? this.endAngle : this.endAngle + (double)this.direction * 2.0 * Math.PI;
		this.sweep = this.endAngle - this.startAngle;
		// Uses about 3·sqrt(radius)·|sweep| steps, capped at 1000. For example, a 100 px radius
		// and a half turn give (int)(3·10·π) = 94 steps.
		this.stepCount = (int)(3.0 * Math.sqrt(this.radius) * Math.abs(this.sweep));
		if (this.stepCount > 1000.0) {
			this.stepCount = 1000.0;
		}
		double stepSize = this.sweep / this.stepCount;
		int i = 0;
		// Writes stepCount + 1 points, covering start to end inclusive.
		while (i <= this.stepCount) {
			double x = this.center.x + this.radius * Math.sin(startAngle);
			double y = this.center.y + this.radius * Math.cos(startAngle);
			startAngle += stepSize;
			this.xPoints[this.pointCount] = (int)x;
			this.yPoints[this.pointCount++] = (int)y;
			++i;
		}
		ArrowStyle arrowStyle = this.target.arrowType;
		if (arrowStyle != null && arrowStyle.mode != 0) {
			int arrowSize = arrowStyle.size;
			double fraction = arrowStyle.fraction / 100.0;
			// In the arc case, modes 1 and 3 enable arrow 1 and modes 2 and 3 enable arrow 2. This
			// is the reverse of the mapping in computeArrows.
			switch (arrowStyle.mode) {
				case 1: 
				case 3: {
					this.hasArrow1 = true;
					break;
				}
				default: {
					this.hasArrow1 = false;
					break;
				}
			}
			switch (arrowStyle.mode) {
				case 2: 
				case 3: {
					this.hasArrow2 = true;
					break;
				}
				default: {
					this.hasArrow2 = false;
					break;
				}
			}
			// The arrowhead's angular length is the arc length size·π/2 divided by the radius,
			// capped at 1 radian and given the sign of sweep. For example, size 10 and radius 50
			// give about 0.314.
			double dAngle = arrowSize * 0.5 * Math.PI / this.radius;
			if (dAngle > 1.0) {
				dAngle = 1.0;
			}
			if (dAngle * this.sweep < 0.0) {
				dAngle = -dAngle;
			}
			if (this.hasArrow1) {
				// Arrow 1 sits at the given fraction from start toward end, with its tip dAngle
				// before it. Arrow 2 mirrors this from the end side, with its tip dAngle after it.
				double angle = (1.0 - fraction) * this.startAngle + fraction * this.endAngle;
				this.arrowTip1.set(this.center.x + this.radius * Math.sin(angle - dAngle), this.center.y + this.radius * Math.cos(angle - dAngle));
				this.arrowPoint1.set(this.center.x + this.radius * Math.sin(angle), this.center.y + this.radius * Math.cos(angle));
			}
			if (this.hasArrow2) {
				double angle = fraction * this.startAngle + (1.0 - fraction) * this.endAngle;
				this.arrowTip2.set(this.center.x + this.radius * Math.sin(angle + dAngle), this.center.y + this.radius * Math.cos(angle + dAngle));
				this.arrowPoint2.set(this.center.x + this.radius * Math.sin(angle), this.center.y + this.radius * Math.cos(angle));
			}
		}
	}

	/**
	 * After the base test passes, a click counts only if its angle about the centre lies strictly
	 * between startAngle and endAngle. The raw angle is tried first, then the angle shifted by −2π
	 * and by +2π, to match the unwrapped endAngle.
	 */
	public final boolean hitTest(int px, int py) {
		if (!super.hitTest(px, py)) {
			return false;
		}
		double angle = Math.atan2((double)px - this.center.x, (double)py - this.center.y);
		if ((this.startAngle - angle) * (angle - this.endAngle) > 0.0) {
			return true;
		}
		if ((this.startAngle - (angle -= 6.283185307179586)) * (angle - this.endAngle) > 0.0) {
			return true;
		}
		if ((this.startAngle - (angle += 12.566370614359172)) * (angle - this.endAngle) > 0.0) {
			return true;
		}
		return false;
	}
}
