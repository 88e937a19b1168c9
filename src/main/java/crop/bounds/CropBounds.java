package crop.bounds;

/**
 * Finds one edge of the crop window from the other three so that width / height equals the
 * aspect ratio.
 */
public class CropBounds {

    public static float calculateLeft(float top, float right, float bottom, float aspectRatio) {
        return right - aspectRatio * (bottom - top);
    }

    public static float calculateTop(float left, float right, float bottom, float aspectRatio) {
        return bottom - (right - left) / aspectRatio;
    }

    public static float calculateRight(float left, float top, float bottom, float aspectRatio) {
        return left + aspectRatio * (bottom - top);
    }

    public static float calculateBottom(float left, float top, float right, float aspectRatio) {
        return top + (right - left) / aspectRatio;
    }
}
