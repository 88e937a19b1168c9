package com.evsalor.pancam.customer.gl;

import com.evsalor.pancam.customer.exception.IchGLNotInitedException;

/**
 * The GL renderer of a panorama stream or image.
 */
public interface ICatchIPancamGL {
    boolean release() throws IchGLNotInitedException;
}
