/*
 * Empty subclass of NullaryFunction; it adds no members or behavior.
 */
package de.telnetec.geometry.formula;

import app.geometry.NullaryFunction;

public class Function extends NullaryFunction
{
}
