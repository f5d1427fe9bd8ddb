package com.galvonex.language;

// SKELETON
public class LanguageHelper {
}
