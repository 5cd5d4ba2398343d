package com.rentefen.ladoo.listener;

/**
 * Interface for registering back press handlers
 */
public interface BackHandlerRegistry {
    /**
     * Registers a handler to be offered back button presses.
     */
    void addBackHandler(BackPressHandler backPressHandler);
    /**
     * Takes a handler previously passed to addBackHandler.
     */
    void removeBackHandler(BackPressHandler backPressHandler);
}
