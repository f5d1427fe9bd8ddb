package com.galvonex.ui.contract2;

/**
 * Marker interface with no methods; implementing it adds no behaviour.
 */
public interface BaseView {
}
