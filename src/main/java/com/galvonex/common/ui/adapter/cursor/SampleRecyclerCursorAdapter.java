package com.galvonex.common.ui.adapter.cursor;

// SKELETON
public class SampleRecyclerCursorAdapter {
}
