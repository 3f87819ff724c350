/*
 * Lets a screen's back handling ask the list that plays videos about fullscreen.
 */
package com.zallalor.timber.service;

/**
 * Implemented by a list that plays videos; its host asks it on back press. When the player is
 * fullscreen, isFullScreen leaves fullscreen and returns true.
 */
public interface IHandleFullScreen {

    boolean isFullScreen();
}
