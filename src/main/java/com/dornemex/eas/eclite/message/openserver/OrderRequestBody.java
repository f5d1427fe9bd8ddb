package com.dornemex.eas.eclite.message.openserver;

/**
 * The order of the persons of an organisation, as the organisation screen builds it beside an
 * add-person request.
 */
public class OrderRequestBody {
}
