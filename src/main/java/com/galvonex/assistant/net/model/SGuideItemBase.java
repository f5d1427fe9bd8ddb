package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

/**
 * A row of the assistant's help list: a topic or one of its sub-topics.
 */
public abstract class SGuideItemBase implements IProguardKeeper {
}
