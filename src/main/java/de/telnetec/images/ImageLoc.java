package de.telnetec.images;

/**
 * Anchor of the program's images: ImageCache loads an image by name as a resource relative to
 * this class, so the images belong in the package de/telnetec/images.
 */
public final class ImageLoc {
    private ImageLoc() {
    }
}
