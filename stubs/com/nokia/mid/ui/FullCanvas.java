package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's UI API class of the same name, which no package registry serves: a Canvas
 * that fills the whole screen, with no title or command area.
 */
public abstract class FullCanvas extends Canvas {
    /**
     * Only switches to full-screen mode; unlike Nokia's FullCanvas, whose addCommand throws
     * IllegalStateException, this stub still accepts commands.
     */
    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
