package com.galvonex.update.mtp;

// SKELETON
public class MtpUpdateChecker {
}
