package com.dornemex.eas.eclite.message.openapi.operation.params;

import java.util.List;

/**
 * The "data" of the getactionundertakers reply, filled by Gson: the apps that can undertake an
 * action.
 */
public class GetActionUnderTakerParams {

    public List<UnderTaker> undertakers;

    public static class UnderTaker {
        public String appId;
        public String name;
        public String extras;
    }
}
