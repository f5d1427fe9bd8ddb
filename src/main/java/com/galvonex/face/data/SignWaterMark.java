package com.galvonex.face.data;

import java.io.Serializable;

/**
 * The watermark that a check-in passes on to the face photo it takes.
 */
public class SignWaterMark implements Serializable {
}
