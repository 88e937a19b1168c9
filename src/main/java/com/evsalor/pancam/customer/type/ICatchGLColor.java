package com.evsalor.pancam.customer.type;

/**
 * A background colour of the renderer, each channel 0..255.
 */
public class ICatchGLColor {
    public static final ICatchGLColor BLACK = new ICatchGLColor(0, 0, 0, 255);

    public int r;
    public int g;
    public int b;
    public int a;

    public ICatchGLColor(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }

    public int getA() {
        return a;
    }
}
