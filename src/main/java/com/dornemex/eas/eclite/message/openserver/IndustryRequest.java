package com.dornemex.eas.eclite.message.openserver;

/**
 * The create-company screen's dictionary call: the same call as IndustryCodeRequest.
 */
public class IndustryRequest extends IndustryCodeRequest {
}
