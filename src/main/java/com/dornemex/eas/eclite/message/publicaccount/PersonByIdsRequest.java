package com.dornemex.eas.eclite.message.publicaccount;

import com.dornemex.eas.eclite.message.openserver.GetPersonsRequest;

/**
 * Persons by id for a share target: the same call as GetPersonsRequest, ids one JSON array string.
 */
public class PersonByIdsRequest extends GetPersonsRequest {
}
