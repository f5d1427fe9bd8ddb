/*
 * Callback through which a caller asks the current page to refresh itself.
 */
package com.dornemex.xuntong.lightapp.runtime.callback;

public interface Refreshable {

 /**
  * 刷新当前页面
  */
 void refresh();
}
