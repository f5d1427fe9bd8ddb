package com.galvonex.domain;

// SKELETON
public class PersonWorkInfo {
}
