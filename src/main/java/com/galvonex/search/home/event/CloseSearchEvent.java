package com.galvonex.search.home.event;

/**
 * Has no fields, like SearchHomeMarker, so only the type carries meaning.
 */
public class CloseSearchEvent {
}
