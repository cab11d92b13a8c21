package app.geometry;

public final class Ground extends Marker2  {


	//Anschluss von HardwareBlock aus
	public HardwareBlock layout;
	public String label;

	//Zustand; bei 2 liefert getTarget den Ground selbst
	public int state = 0;

	//Wert, der geliefert wird, wenn kein Ziel gesetzt ist
	public Object value = null;

	public final boolean isVisible() {
		return true;
	}

	/**
	 * State 2 returns this ground. Any other state returns the target, which may be null.
	 */
	public final Ground getTarget() {
		if (state==2)
			return this;
		return super.target;
	}

	/**
	 * A set target's value takes precedence over this ground's own value.
	 */
	public final Object getValue() {
		if (super.target!=null)
			return super.target.getValue();
		return value;
	}

	/**
	 * Any non-Mode value, null included, reads as FOUR.
	 */
	public final Mode getMode() {
		Object o = getValue();
		if (o instanceof Mode)
			return (Mode)o;
		return Mode.FOUR;
	}

	public final void setValue(boolean v) {
		if (v)
			value = Mode.THREE;
		else
			value = Mode.TWO;
	}

	public final int getX() {
		return posX+layout.xPos;
	}
	public final int getY() {
		return posY+layout.yPos;
	}

	/**
	 * Strict bounds: a hit lies at most 4 px from the ground's position on each axis.
	 */
	public final Object hitTest(int x, int y) {
		int gx = posX+layout.xPos;
		int gy = posY+layout.yPos;

		if (x - 5 < gx && y - 5 < gy && gx < x + 5 && gy < y + 5)
			return this;

		return null;
	}

	public final String toString() {
		return layout.label+"_"+label;
	}

	/**
	 * The copy has no layout, value or target. getX, getY, hitTest and toString need layout set
	 * first.
	 */
	public final Ground copy() {
		final Ground result = new Ground();
		result.label = label;
		result.setPosition(posX, posY);
		result.state = state;
		return result;
	}


	public final boolean isActive() {
		// Active only after at least two hits.
		if (hits>1)
			return true;
		return false;
	}

	public final void update() {
		hits = 0;
		target = null;
		// An output keeps the value its block wrote, as a block writes it only when it changes.
		if (state != 2)
			value = null;
	}


}
