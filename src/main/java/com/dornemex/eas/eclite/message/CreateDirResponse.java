package com.dornemex.eas.eclite.message;

import com.dornemex.emp.net.message.mcloud.BlankResponse;

/**
 * The reply of create dir: only success and error count, with the name of the folder asked for.
 */
public class CreateDirResponse extends BlankResponse {

    public String name;

    public CreateDirResponse() {
    }

    public CreateDirResponse(String name) {
        this.name = name;
    }
}
