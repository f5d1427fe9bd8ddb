/*
 * Lets an activity supply its own AutoData instead of the shared AutoLayout default.
 */
package com.oppo.im.autosize;

public interface IAutoLayout {
	AutoData custom();
}
