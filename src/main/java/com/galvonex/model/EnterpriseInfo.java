package com.galvonex.model;

// SKELETON
public class EnterpriseInfo {
}
