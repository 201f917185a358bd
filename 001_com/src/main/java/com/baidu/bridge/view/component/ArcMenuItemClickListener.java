/*
 * Click handler for one arc menu item. It acts only when the menu's type is "MSG_DETAIL", and it
 * converts the item's stored index to the position that listeners and selection use.
 */
package com.baidu.bridge.view.component;

import android.view.View;

class ArcMenuItemClickListener implements View.OnClickListener {
	final ArcMenu menu;
	final View view;
	final int index;

	ArcMenuItemClickListener(ArcMenu menu, View view, int index) {
		this.menu = menu;
		this.view = view;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		// Any other menu type, including null, ignores the click entirely.
		if ("MSG_DETAIL".equals(this.menu.menuType)) {
			if(this.menu.onItemClickListener != null){
				// The listener sees the index minus one, so a handler built with index 3 reports
				// position 2.
				this.menu.onItemClickListener.onClick(this.view, this.index - 1);
			}
			
			// The same shifted position is selected before the menu toggles, so the listener runs
			// while the old selection is still shown.
			this.menu.selectItem(this.index - 1);
			this.menu.toggleMenu();
		}
	}
}
