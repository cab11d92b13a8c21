package app.geometry;

public final class ExpressionBuilder {


	public final static Toolbar createSequence(ActionBase[] actions, String name) {
		Toolbar menu = ButtonFactory.createCommand(name);

		// A null array yields an empty toolbar.
		if (actions == null) {
            return menu;
        }
            
		// One null before an item adds glue and two add a spacer. A lone trailing null adds
		// nothing.
		boolean classic = false;

		for (int i = 0; i < actions.length; i++) {
			ActionBase other = actions[i];

			if (other == null) {
				// a second gap in a row adds a spacer
				if (classic) {
					menu.addSpacer();
				}
				classic = !classic;
			} else {
				if (classic) {
					menu.addGlue();
					classic = false;
				}

				// now add the real item out of the action back to this menu
				menu.addItem(other.createComponent());
			}
		}
		return menu;
	}

}
