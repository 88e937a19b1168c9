package app.kit.main.ui.widget.image.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorMatrixFilter;

/**
 * A preset photo filter of the image editor: an affine colour transform applied on the GPU.
 * Each of the three rows gives one output channel (red, green, blue) as
 * {r, g, b, offset}: out = r * R + g * G + b * B + offset. Alpha is kept.
 */
public class BaseFilter extends GPUImageColorMatrixFilter {

    public BaseFilter(float[] rgbRows) {
        // GPUImage multiplies the pixel as a row vector by a column-major mat4, so each output
        // channel's coefficients form one block of four; alpha (1 for a photo) carries the offset.
        super(1.0f, new float[]{
                rgbRows[0], rgbRows[1], rgbRows[2], rgbRows[3],
                rgbRows[4], rgbRows[5], rgbRows[6], rgbRows[7],
                rgbRows[8], rgbRows[9], rgbRows[10], rgbRows[11],
                0f, 0f, 0f, 1f});
    }
}
