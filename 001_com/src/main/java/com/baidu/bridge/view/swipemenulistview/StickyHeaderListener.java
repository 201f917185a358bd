package com.baidu.bridge.view.swipemenulistview;

import android.view.View;

/**
 * Adapter side of the pinned date header: 0 = no header, 1 = header shown, 2 = header pushed up by the next section.
 */
public interface StickyHeaderListener {

	int getHeaderId(int position);

	void configureHeader(View header, int position);

	void updateHeader(View header, int position, int headerId);
}
