/*
 * A normal-priority task whose type is set to 3 and sub type to 0.
 */
package com.galvonex.imsdk.task;

public class DefaultTask extends BaseTask {
    public DefaultTask() {
        this.setType(3, 0);
        priority = PRIORITY_NORMAL;
    }
}
