package com.rentefen.ladoo.listener;

/**
 * Interface for handling back button press events
 * 
 * This interface is used with BackHandlerRegistry to register
 * handlers for back button presses.
 */
public interface BackPressHandler {
    /**
     * Called when the back button is pressed
     * 
     * @return true if the event was handled, false otherwise
     */
    boolean handleBackPress();
}
