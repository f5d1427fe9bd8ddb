package com.oppo.im.encrypt;

// SKELETON
public class EncryptTools {
}
