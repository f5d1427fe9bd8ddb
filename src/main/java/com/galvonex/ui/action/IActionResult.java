package com.galvonex.ui.action;

/**
 * The arguments an action menu hands back with the chosen action.
 */
public interface IActionResult {
}
