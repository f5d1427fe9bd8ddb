package com.galvonex.mediapicker.picker.state;

/**
 * Posted when the chosen media changed outside the chooser (in the preview), so the chooser shows it.
 */
public class SelectItemEvent {
}
