package com.dornemex.eas.eclite.support.net;

/**
 * A NetRequest whose subclass names its endpoint in initRequest (setRequestUrl, setMode) and
 * gives its parameters as Parameter values.
 */
public abstract class Request extends NetRequest {

    @Override
    public final void setup() {
        initRequest();
    }

    public abstract void initRequest();

    @Override
    public abstract Parameter[] getParams();

    protected void setRequestUrl(int type, String actionPath) {
        init(type, actionPath);
    }
}
