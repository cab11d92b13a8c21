/*
 * Creates an Animation output whose mode is chosen from the kinds of the moving element and its
 * track, and paints a play or pause icon with a label naming both. setElements loads the two icons
 * into static fields shared by every instance, so paint relies on it having run. running selects
 * which icon is drawn.
 */
package de.telnetec.algorithms;

import app.geometry.AlgorithmBase;
import app.geometry.Animation;
import app.geometry.ArrowElement;
import app.geometry.CircleElement;
import app.geometry.FontCache;
import app.geometry.PreviewPainter;
import de.telnetec.algorithms.Join;
import app.geometry.LineElement;
import app.geometry.LocusSettings;
import app.geometry.FreePointElement;
import app.geometry.Resources;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class AnimationAlg extends AlgorithmBase implements PreviewPainter {
    public static Image playImage;
    public static Image pauseImage;

    public final void reset() {}

    public final void setElements(PGElement[] elements) {
        super.setElements(elements);
        playImage = Resources.loadImage("play.png");
        pauseImage = Resources.loadImage("pause.png");
    }

    public final PGElement[] getOutputElements() {
        outputs = new PGElement[]{new Animation()};
        outputs[0].construction = this;
        Animation animation = (Animation) outputs[0];
        PGElement mover = inputs[0];
        PGElement track = inputs[1];
        // the animation mode depends on the kinds of the moving element and its track
        if (mover instanceof FreePointElement && track instanceof LocusSettings && mover.construction.getTransform() != null) {
            animation.mode = 8;
        } else if (mover instanceof FreePointElement && track instanceof LocusSettings) {
            animation.mode = 4;
        } else if (mover instanceof LineElement && track instanceof FreePointElement && mover.construction instanceof Join) {
            animation.mode = 7;
        } else if (mover instanceof FreePointElement && track instanceof LineElement) {
            animation.mode = 1;
        } else if (mover instanceof LineElement && track instanceof FreePointElement) {
            animation.mode = 2;
        } else if (mover instanceof FreePointElement && track instanceof ArrowElement) {
            animation.mode = 3;
        } else if (mover instanceof FreePointElement && track instanceof CircleElement && mover.construction instanceof PointOnCircleBasis) {
            animation.mode = 5;
        } else if (mover instanceof FreePointElement && track instanceof CircleElement) {
            animation.mode = 0;
        }
        animation.track = track;
        animation.mover = mover;
        return outputs;
    }

    public boolean running = false;

    public final void drawLabel(int x, int y, String text, ViewPort view, Graphics graphics) {
        Font font = graphics.getFont();
        graphics.setFont(FontCache.labelFont);
        graphics.setColor(view.style.labelColor);
        // Text goes 4 pixels right of and 28 below the given corner; the caller's font is restored
        // afterwards.
        graphics.drawString(text, x + 4, y + 28);
        graphics.setFont(font);
    }

    public final void paint(Graphics graphics, int x, int y, ViewPort view) {
        graphics.setColor(view.style.shade(0.8));
        // The view serves as the image observer.
        graphics.drawImage(running ? pauseImage : playImage, x, y, view);
        // Label reads as the mover's name, then on, then the track's name.
        drawLabel(x, y, inputs[0].name + " on " + inputs[1].name, view, graphics);
    }
}
