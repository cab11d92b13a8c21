/*
 * Declares a mode with no behaviour beyond AbstractMode's defaults.
 */
package de.telnetec.modes;

import app.geometry.AbstractMode;

public class NullMode extends AbstractMode {

}
