package com.oppo.im.ttverify;

// SKELETON
public class IMWorkbenchManager {
}
