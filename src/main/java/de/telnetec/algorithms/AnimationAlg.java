package de.telnetec.algorithms;

import core.Algorithm;
import core.Animation;
import core.ArcElement;
import core.Circle;
import core.Fonts;
import core.IconPainter;
import de.telnetec.algorithms.Join;
import app.geometry.LineElement;
import de.telnetec.algorithms.Locus;
import core.Point;
import core.Resources;
import app.geometry.ViewPort;

import de.telnetec.geometry.PGElement;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

public class AnimationAlg extends Algorithm implements IconPainter {
    public static Image playImage;
    public static Image pauseImage;

    public final void update() {}

    public final void setInputs(PGElement[] elements) {
        super.setInputs(elements);
        // The images are static and reloaded on every setInputs, so all instances share the last
        // loaded pair.
        playImage = Resources.loadImage("play.png");
        pauseImage = Resources.loadImage("pause.png");
    }

    public final PGElement[] createOutputs() {
        outputs = new PGElement[]{new Animation()};
        outputs[0].algorithm = this;
        Animation animation = (Animation) outputs[0];
        PGElement mover = inputs[0];
        PGElement track = inputs[1];
        // the animation mode depends on the kinds of the moving element and its track
        if (mover instanceof Point && track instanceof Locus && mover.algorithm.getParameter() != null) {
            animation.mode = 8;
        } else if (mover instanceof Point && track instanceof Locus) {
            animation.mode = 4;
        } else if (mover instanceof LineElement && track instanceof Point && mover.algorithm.getParent() instanceof Join) {
            animation.mode = 7;
        } else if (mover instanceof Point && track instanceof LineElement) {
            animation.mode = 1;
        } else if (mover instanceof LineElement && track instanceof Point) {
            animation.mode = 2;
        } else if (mover instanceof Point && track instanceof ArcElement) {
            animation.mode = 3;
        } else if (mover instanceof Point && track instanceof Circle && mover.algorithm instanceof PointOnCircleBasis) {
            animation.mode = 5;
        } else if (mover instanceof Point && track instanceof Circle) {
            animation.mode = 0;
        }
        animation.track = track;
        animation.mover = mover;
        return outputs;
    }

    public boolean running = false;

    /**
     * Text is drawn 4 px right and 28 px below the icon origin, and the previous font is restored
     * afterwards.
     */
    public final void drawLabel(int x, int y, String text, ViewPort view, Graphics graphics) {
        Font font = graphics.getFont();
        graphics.setFont(Fonts.label);
        graphics.setColor(view.palette.foreground);
        graphics.drawString(text, x + 4, y + 28);
        graphics.setFont(font);
    }

    public final void paintIcon(Graphics graphics, int x, int y, ViewPort view) {
        graphics.setColor(view.palette.shade(0.8));
        // view acts as the image observer; the pause image shows while running and the play image
        // otherwise.
        graphics.drawImage(running ? pauseImage : playImage, x, y, view);
        drawLabel(x, y, inputs[0].name + " on " + inputs[1].name, view, graphics);
    }
}
