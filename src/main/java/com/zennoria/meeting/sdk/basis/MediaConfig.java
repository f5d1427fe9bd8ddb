package com.zennoria.meeting.sdk.basis;

/** Media settings handed to an engine before it joins. */
public abstract class MediaConfig {
}
