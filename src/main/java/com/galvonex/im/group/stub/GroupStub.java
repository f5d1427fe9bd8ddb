/*
 * Declares an empty class with no members or behavior.
 */
package com.galvonex.im.group.stub;

public class GroupStub {
}
