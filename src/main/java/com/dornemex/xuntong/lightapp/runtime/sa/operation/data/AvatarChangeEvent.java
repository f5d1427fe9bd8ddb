package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Posted when the user's avatar changed, so the screens that show it reload it.
 */
public class AvatarChangeEvent {
}
