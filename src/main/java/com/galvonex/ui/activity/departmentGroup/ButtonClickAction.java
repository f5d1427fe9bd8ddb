package com.galvonex.ui.activity.departmentGroup;

/**
 * Posted on the event bus when the button row of the department-group list is pressed; it carries
 * no row data.
 */
public class ButtonClickAction {
}
