/*
 * Stand-in for Nokia's UI API, which no registry serves: hands out a DirectGraphics for a Graphics.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(Graphics g) {
        return new DirectGraphics() {
        };
    }
}
