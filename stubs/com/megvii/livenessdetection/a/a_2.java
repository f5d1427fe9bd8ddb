/*
 * Stand-in for the Megvii liveness SDK: the data that a finished detection hands back for the
 * verification server, the delta text and the best images by name ("image_best", "image_env").
 */
package com.megvii.livenessdetection.a;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    public String delta = "";
    public Map<String, byte[]> kc = new HashMap<>();
}
