/*
 * Identifies each PIN keypad key: ten digits, a dot key and delete.
 */
package com.app.videoplayerapp.lockvideo.pin;

public enum PinButton {
    BUTTON_0,
    BUTTON_1,
    BUTTON_2,
    BUTTON_3,
    BUTTON_4,
    BUTTON_5,
    BUTTON_6,
    BUTTON_7,
    BUTTON_8,
    BUTTON_9,
    BUTTON_DOT,
    BUTTON_DELETE;
}
