/*
 * Stand-in for Nokia's UI API, which no registry serves: a full-screen Canvas, all that GameCanvas
 * needs of it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
