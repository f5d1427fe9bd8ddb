package com.galvonex.erp.event;

// SKELETON
public class ErpInfoFetchedEvent {
}
