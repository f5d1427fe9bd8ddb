package com.oppo.im.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void aParameterWithoutValueKeepsTheOthers() {
        Map<String, String> map = CommonUtil.paramToMap2("token=abc&debug&app=home");
        assertEquals("abc", map.get("token"));
        assertEquals("home", map.get("app"));
    }
}
