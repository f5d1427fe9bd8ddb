package com.galvonex.assistant.net.model;

import com.galvonex.request.IProguardKeeper;

/**
 * The content of an assistant card; SCardBean picks the kind from the card's type.
 */
public abstract class SCardTypeDataBase implements IProguardKeeper {
}
