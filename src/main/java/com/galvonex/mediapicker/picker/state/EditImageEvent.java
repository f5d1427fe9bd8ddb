package com.galvonex.mediapicker.picker.state;

/**
 * Posted when an image was edited in the preview, so the chooser reloads the media.
 */
public class EditImageEvent {
}
