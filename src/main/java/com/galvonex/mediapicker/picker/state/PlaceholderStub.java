/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.galvonex.mediapicker.picker.state;

public class PlaceholderStub {
}
