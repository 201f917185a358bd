/*
 * Empty subtype of Screen that MessageTitleScreen builds its title contract on.
 */
package com.baidu.bridge.view.baseview;

public interface TitleScreen extends Screen {

}
