package com.galvonex.oppobiz.intelliservice;

public class UnreadChangedEvent {
}
