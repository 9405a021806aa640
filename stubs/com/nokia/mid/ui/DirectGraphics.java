/*
 * Stand-in for Nokia's UI API, which no registry serves: GameCanvas only keeps a reference to it.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {
}
