/*
 * Draws a geometry view on a sphere model shown as a disk. The SphereModel is the port's
 * coordinate system, its scale follows the scaleSlider value, and each frame shows the far
 * hemisphere mirrored behind a translucent veil before drawing the near one. The element factory
 * swaps between SphericalObjectFactory and ElementFactory as polar mode is turned on and off, and
 * onToolbarCreated wires a slider to scaleSlider and switches the kernel's draw mode while the
 * slider is held.
 */
package de.telnetec.ports;

import app.geometry.ButtonFactory;
import app.geometry.ColorUtil;
import app.geometry.ConstructionKernel;
import app.geometry.Drawable;
import app.geometry.ElementFactory;
import app.geometry.Matrix32;
import app.geometry.ObservableValue;
import app.geometry.Painter;
import app.geometry.SphereModel;
import app.geometry.SphericalObjectFactory;
import app.geometry.SphericalPortRenderer;
import app.geometry.SliderPressListener;
import app.geometry.TimedEvent;
import app.geometry.Toolbar;
import app.geometry.ValueSlider;
import app.geometry.ViewFactory;
import app.geometry.ViewPort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

public final class SphericalPort extends ViewPort
{

  public final Painter createScene() {
    return new SphericalPortRenderer(this);
  }

  public SphereModel sphereModel;

    public final ViewFactory createMapper() {
	return drawStrategy;
    }

    public final void setPolar2(boolean flag) {
	// polar is compared before super.setPolar2 runs, so a new factory is made only when the mode
	// actually changes.
	if(polar != flag){
	    if (flag)
	      drawStrategy = new SphericalObjectFactory(this);
	    else
	      drawStrategy = new ElementFactory(this);
	}
	super.setPolar2(flag);
    }

  public SphericalPort()
  {
    scaleSlider = new ObservableValue("scaleSphere", 500, true);
    sphereModel = new SphereModel(1D);
    coordinates = sphereModel;
    scaleSlider.addObserver(new Observer(){
	private final SphericalPort owner; {owner = SphericalPort.this;}
	public final void update(Observable observable, Object obj)
	{
	  
	  // Further examples: 600 gives exp(1), about 2.72, while the slider ends 0 and 1000 give
	  // exp(-5), about 0.0067, and exp(5), about 148.4.
	  double d = ((ObservableValue)observable).value;
	  // slider value 500 gives scale 1, exponential in both directions
	  double scaleExp = d / 100.0D  - 5.0D;
	  owner.sphereModel.scale = Math.exp(scaleExp);
	  owner.sphereModel.inverseScale = 1.0D / owner.sphereModel.scale;
	  // After a scale change the elements and drawables are reset and an update is fired on the
	  // kernel's event bus for this port.
	  owner.resetElements();
	  owner.clearDrawables();
	  ConstructionKernel.eventBus.fireUpdate(owner);
	}
      }

      );
      minimumSize = new Dimension(400, 400);
	java.awt.Toolkit toolkit = java.awt.Toolkit.getDefaultToolkit();
	java.awt.Dimension s = toolkit.getScreenSize();
	// The 400x400 minimum shrinks to the screen size on smaller screens.
	minimumSize = new Dimension(Math.min(400, s.width),Math.min(400, s.height) );
       
  }

    private ViewFactory drawStrategy = new ElementFactory(this);

    public final void onSizeChanged()
  {
    super.onSizeChanged();
    
    if(portWidth > 0 && portHeight > 0)
    {
      
      int circleRadius;
      if(portWidth < portHeight)
	circleRadius = (int)(portWidth / 2 - portWidth * 0.070000000000000007D);
      else
	circleRadius = (int)(portHeight / 2 - portHeight * 0.070000000000000007D);
      sphereModel.radius = circleRadius;
      sphereModel.center.x = portWidth / 2;
      sphereModel.center.y = portHeight / 2;
	elements.setSize(portWidth, portHeight);
      elements.layout();
      // Drawables are cleared here as the scale observer does, since radius and center have just
      // changed.
      clearDrawables();
    }
  }

  public ObservableValue scaleSlider;

    public final void renderFrame(Graphics gr)
  {
    // Nothing is drawn when the buffer could not be prepared.
    if(!prepareBuffer(gr))
      return;
    elements.clear();
    elements.prepare();
    bufferGraphics.setColor(Color.gray);
    bufferGraphics.fillRect(0, 0, portWidth, portHeight);
    bufferGraphics.setColor(Color.white);
    bufferGraphics.fillOval(sphereModel.center.x - sphereModel.radius, sphereModel.center.y - sphereModel.radius, 2 * sphereModel.radius, 2 * sphereModel.radius);
    // back side of the sphere: drawn point-mirrored through the center
    java.awt.geom.AffineTransform oldAT = bufferGraphics.getTransform();
    bufferGraphics.transform(java.awt.geom.AffineTransform.getTranslateInstance(sphereModel.center.x,sphereModel.center.y));
	bufferGraphics.transform(java.awt.geom.AffineTransform.getScaleInstance(-1,-1));
    bufferGraphics.transform(java.awt.geom.AffineTransform.getTranslateInstance(-sphereModel.center.x,-sphereModel.center.y));
    elements.drawAll2D(bufferGraphics);

    switch(drawMode.mode)
    {
    default:
      break;

    case 0: // '\0'
      elements.drawPoints(bufferGraphics);
      break;

    case 1: // '\001'
      elements.drawSmooth(bufferGraphics);
      break;

    case 2: // '\002'
      elements.drawSmooth(bufferGraphics);
      break;
    }
    bufferGraphics.setTransform(oldAT);

    bufferGraphics.setColor(Color.blue);
    bufferGraphics.drawOval(sphereModel.center.x - sphereModel.radius, sphereModel.center.y - sphereModel.radius, 2 * sphereModel.radius, 2 * sphereModel.radius);
    bufferGraphics.setComposite(java.awt.AlphaComposite.SrcOver);
    // The veil over the mirrored side is filled with style.withAlpha(1 - zoomFactor) under
    // source-over blending, before the near side is drawn on top.
    bufferGraphics.setColor(style.withAlpha(1.0 -
				       zoomFactor ));
    bufferGraphics.fillOval(sphereModel.center.x - sphereModel.radius, sphereModel.center.y - sphereModel.radius, 2 * sphereModel.radius, 2 * sphereModel.radius);
    drawElements(bufferGraphics);
    elements.drawAll2D(bufferGraphics);

    for (int i = 0; i < painters.size(); i++){
	((Drawable)painters.get(i)).paintBackground(bufferGraphics, this);
    }

    switch(drawMode.mode)
    {
    default:
      break;

    case 0: // '\0'
      elements.drawPoints(bufferGraphics);
      break;

    case 1: // '\001'
      elements.drawSmooth(bufferGraphics);
      break;

    case 2: // '\002'
      elements.drawSmooth(bufferGraphics);
      break;
    }

    for (int i = 0; i < painters.size(); i++){
	((Drawable)painters.get(i)).paint(bufferGraphics, this);
    }

    elements.drawAll(bufferGraphics);
    drawScene(bufferGraphics);
    drawComponents(bufferGraphics);

    if(bufferImage != null)
      gr.drawImage(bufferImage, 0, 0, this);
    else
      bufferGraphics = null;
  }

    public final void clearAll()
  {
    super.clearAll();

    sphereModel.scale = 1.0D;
    sphereModel.inverseScale = 1.0D;
    sphereModel.matrix = new Matrix32();
  }

  public final String getPortType()
  {
    return "SphericalPort";
  }

  /**
   * Mixes c with the background through ColorUtil.mixAlpha by zoomFactor, the same factor that
   * sets the veil in renderFrame.
   */
  public final Color blendColor(Color c)
  {
    Color mix = ColorUtil.mixAlpha(c, style.background, zoomFactor);
    return mix;
  }

    public final void onToolbarCreated(Toolbar toolbar, ConstructionKernel kernel){
	ValueSlider slider;
	 toolbar.addItem(slider = ButtonFactory.createSlider(scaleSlider));
	 // Through the observer in the constructor, the range 0 to 1000 spans scales from exp(-5) to
	 // exp(5).
	 slider.setMinValue(0);
	 slider.setMaxValue(1000);
	// while the slider is dragged the view is drawn in mode 2
	slider.addListener(new SliderPressListener() {	    
      private final ConstructionKernel context;
	    {context = kernel;}
	      public final void sliderPressed(TimedEvent timedEvent)	{
		  context.drawMode.mode = 2;
	      }
	      public final void sliderReleased(TimedEvent timedEvent){
		  context.drawMode.mode = 0;
	      }
	    });
    }
}
