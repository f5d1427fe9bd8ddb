package com.melvarex.x.collect.entities;

// SKELETON
public class DeleteData {
}
