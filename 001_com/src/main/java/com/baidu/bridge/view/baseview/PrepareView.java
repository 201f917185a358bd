/*
 * Screen contract split into separate preparation calls for content, header and footer.
 */
package com.baidu.bridge.view.baseview;

public interface PrepareView extends Screen {

	public void prepareContentView();

	public void prepareHeaderView();

	public void prepareFooterView();
}
