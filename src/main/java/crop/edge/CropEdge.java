/*
 * Tracks the four sides of a rectangular crop frame as enum constants, each carrying one mutable
 * position, so every caller in the process reads and writes the same four coordinates. Width and
 * height come from those shared values. The clamp methods turn a drag point into a new side
 * position, limited by a minimum crop length, the aspect ratio and a snap distance to the image
 * bounds. updatePosition recomputes one side from the other three through CropBounds, and
 * wouldCrossBounds tests a trial rectangle against the image. Each side is computed from the
 * others' current positions, so the order in which sides are set matters.
 */
package crop.edge;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import crop.bounds.CropBounds;

/**
 * 矩形图片剪切框的四周边缘
 */
public enum CropEdge {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * Shared coordinate of this side: x for LEFT and RIGHT, y for TOP and BOTTOM. It is public, so
     * direct writes change what every reader sees, just as setPosition and offset do.
     */
    public float position;

    /**
     * 裁剪边最小的长度
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    /**
     * 裁剪框的宽度
     */
    public static float getWidth() {
        return RIGHT.getPosition() - LEFT.getPosition();
    }

    /**
     * 裁剪框的高度
     */
    public static float getHeight() {
        return BOTTOM.getPosition() - TOP.getPosition();
    }

    /**
     * 按长宽比例更新边缘位置
     */
    public void updatePosition(float aspectRatio) {
        // All four sides are read before the switch, but the side being updated is never passed
        // on; its new value depends only on the other three sides and the ratio.
        float cropLeft = CropEdge.LEFT.getPosition();
        float cropTop = CropEdge.TOP.getPosition();
        float cropRight = CropEdge.RIGHT.getPosition();
        float cropBottom = CropEdge.BOTTOM.getPosition();

        switch (this) {
            case LEFT:
                position = CropBounds.calculateLeft(cropTop, cropRight, cropBottom, aspectRatio);
                break;

            case TOP:
                position = CropBounds.calculateTop(cropLeft, cropRight, cropBottom, aspectRatio);
                break;

            case RIGHT:
                position = CropBounds.calculateRight(cropLeft, cropTop, cropBottom, aspectRatio);
                break;

            case BOTTOM:
                position = CropBounds.calculateBottom(cropLeft, cropTop, cropRight, aspectRatio);
                break;
        }
    }

    /**
     * 更新边缘的位置
     *
     * @param x          表示新的X坐标
     * @param y          Y坐标值
     * @param bounds     裁剪框边界信息
     * @param widthRatio 长宽比例
     */
    public void clampPosition(float x, float y, @NonNull RectF bounds, float snapRadius, float widthRatio) {
        // Only one coordinate of the touch point is used: x for LEFT and RIGHT, y for TOP and
        // BOTTOM.
        switch (this) {
            case LEFT:
                position = clampLeft(x, bounds, snapRadius, widthRatio);
                break;

            case TOP:
                position = clampTop(y, bounds, snapRadius, widthRatio);
                break;

            case RIGHT:
                position = clampRight(x, bounds, snapRadius, widthRatio);
                break;

            case BOTTOM:
                position = clampBottom(y, bounds, snapRadius, widthRatio);
                break;
        }
    }

    /**
     * 左边最小
     */
    public static float clampLeft(float x, @NonNull RectF bounds, float snapRadius, float widthRatio) {
        // Returns the bound itself when x is within snapRadius of it or already left of it.
        // Otherwise x is capped twice, keeping the frame at least MIN_CROP_LENGTH_PX wide and
        // keeping its height at that ratio at least MIN_CROP_LENGTH_PX.
        float absoluteMinLeftX = bounds.left;

        // snapRadius is the snap distance. Within it of bounds.left, the edge snaps onto
        // the bound and the size checks below are skipped.
        if (x - absoluteMinLeftX < snapRadius) {
            return absoluteMinLeftX;
        }

        // Both limits test the raw x, not resultX, and an unmet condition yields positive
        // infinity, which leaves Math.min unchanged. Example with RIGHT at 130, widthRatio 1 and x
        // at 100: maxRightX is 90, so x drops to 90. The ratio check gives (130 - 100) / 1 = 30,
        // which is at most 40, so the cap 130 - 40 = 90 applies and the result stays 90.
        float maxRightX = CropEdge.RIGHT.getPosition() - MIN_CROP_LENGTH_PX;
        float resultX = x;
        resultX = Math.min(resultX, x >= maxRightX ? CropEdge.RIGHT.getPosition() - MIN_CROP_LENGTH_PX : Float.POSITIVE_INFINITY);

        // Width divided by widthRatio is the height the frame would have at that ratio. When it is
        // 40 or less, x is held at RIGHT minus 40 × widthRatio, so the implied height becomes
        // exactly 40.
        float minVerticalY = (CropEdge.RIGHT.getPosition() - x) / widthRatio;
        resultX = Math.min(resultX, minVerticalY <= MIN_CROP_LENGTH_PX ? CropEdge.RIGHT.getPosition() - (MIN_CROP_LENGTH_PX * widthRatio) : Float.POSITIVE_INFINITY);

        return resultX;
    }

    /**
     * 右边最大
     */
    public static float clampRight(float x, @NonNull RectF bounds, float snapRadius, float widthRatio) {
        // Mirror of clampLeft. It snaps when x is within snapRadius of bounds.right or beyond it;
        // otherwise Math.max raises x to at least LEFT + MIN_CROP_LENGTH_PX and LEFT + widthRatio
        // × MIN_CROP_LENGTH_PX, and negative infinity switches a limit off.
        float maxVerticalAbsoluteRightX = bounds.right;

        if (maxVerticalAbsoluteRightX - x < snapRadius) {
            return maxVerticalAbsoluteRightX;
        }

        float minLeftX = CropEdge.LEFT.getPosition() + MIN_CROP_LENGTH_PX;
        float resultX = x;
        resultX = Math.max(resultX, x <= minLeftX ? CropEdge.LEFT.getPosition() + MIN_CROP_LENGTH_PX : Float.NEGATIVE_INFINITY);

        float minVerticalY = (x - CropEdge.LEFT.getPosition()) / widthRatio;
        resultX = Math.max(resultX, minVerticalY <= MIN_CROP_LENGTH_PX ? CropEdge.LEFT.getPosition() + (widthRatio * MIN_CROP_LENGTH_PX) : Float.NEGATIVE_INFINITY);

        return resultX;
    }

    /**
     * 上边最小
     */
    public static float clampTop(float y, @NonNull RectF bounds, float snapRadius, float widthRatio) {
        // Same pattern along y, with the ratio applied the other way: height times widthRatio is
        // the implied width. Example with BOTTOM at 200, widthRatio 2 and y at 190: the length
        // limit gives 160, and the implied width 10 × 2 = 20 is at most 40, giving 200 - 40 / 2 =
        // 180. Math.min keeps 160.
        float absoluteMinTopY = bounds.top;

        if (y - absoluteMinTopY < snapRadius) {
            return absoluteMinTopY;
        }

        float maxBottomY = CropEdge.BOTTOM.getPosition() - MIN_CROP_LENGTH_PX;
        float resultY = y;
        resultY = Math.min(resultY, y >= maxBottomY ? CropEdge.BOTTOM.getPosition() - MIN_CROP_LENGTH_PX : Float.POSITIVE_INFINITY);

        float minHorizontalX = (CropEdge.BOTTOM.getPosition() - y) * widthRatio;
        resultY = Math.min(resultY, minHorizontalX <= MIN_CROP_LENGTH_PX ? CropEdge.BOTTOM.getPosition() - (MIN_CROP_LENGTH_PX / widthRatio) : Float.POSITIVE_INFINITY);

        return resultY;
    }

    /**
     * 底部最大
     */
    public static float clampBottom(float y, @NonNull RectF bounds, float snapRadius, float widthRatio) {
        // Mirror of clampTop against TOP. Unless y snaps to bounds.bottom first, it is raised to
        // TOP + 40 or TOP + 40 / widthRatio when it falls at or below those limits.
        float maxVerticalAbsoluteBottomY = bounds.bottom;

        if (maxVerticalAbsoluteBottomY - y < snapRadius) {
            return maxVerticalAbsoluteBottomY;
        }

        float minTopY = CropEdge.TOP.getPosition() + MIN_CROP_LENGTH_PX;
        float resultY = y;
        resultY = Math.max(resultY, y <= minTopY ? CropEdge.TOP.getPosition() + MIN_CROP_LENGTH_PX : Float.NEGATIVE_INFINITY);

        float minHorizontalX = (y - CropEdge.TOP.getPosition()) * widthRatio;
        resultY = Math.max(resultY, minHorizontalX <= MIN_CROP_LENGTH_PX ? CropEdge.TOP.getPosition() + (MIN_CROP_LENGTH_PX / widthRatio) : Float.NEGATIVE_INFINITY);

        return resultY;
    }

    public float getPosition() {
        return position;
    }

    /**
     * 是否在边界
     */
    public boolean wouldCrossBounds(@NonNull CropEdge adjacentEdge, @NonNull RectF imageBounds, float imageWidthRatio) {
        // Simulates moving adjacentEdge onto its image bound without changing any position. The
        // signed gap from getDistanceToEdge is subtracted from the side opposite adjacentEdge,
        // this side is recomputed for the ratio through CropBounds, and the trial rectangle goes
        // to isOutOfBounds.
        float newAdjacentEdgeXY = adjacentEdge.getDistanceToEdge(imageBounds);

        switch (this) {
            case LEFT:
                // Example: TOP at 20, BOTTOM at 120 and imageBounds.top at 0 give a gap of 0 - 20
                // = -20, so the trial rectangle runs from y 0 to 120 - (-20) = 140 before LEFT is
                // recomputed.
                if (adjacentEdge.equals(TOP)) {
                    float topY = imageBounds.top;
                    float bottomY = CropEdge.BOTTOM.getPosition() - newAdjacentEdgeXY;

                    float x1 = CropBounds.calculateLeft(topY, CropEdge.RIGHT.getPosition(), bottomY, imageWidthRatio);
                    return isOutOfBounds(topY, x1, bottomY, CropEdge.RIGHT.getPosition(), imageBounds);
                } else if (adjacentEdge.equals(BOTTOM)) {
                    float bottomY = imageBounds.bottom;
                    float topY = CropEdge.TOP.getPosition() - newAdjacentEdgeXY;

                    float x2 = CropBounds.calculateLeft(topY, CropEdge.RIGHT.getPosition(), bottomY, imageWidthRatio);
                    return isOutOfBounds(topY, x2, bottomY, CropEdge.RIGHT.getPosition(), imageBounds);
                }
                break;

            case TOP:
                if (adjacentEdge.equals(LEFT)) {
                    float leftX = imageBounds.left;
                    float rightX = CropEdge.RIGHT.getPosition() - newAdjacentEdgeXY;

                    float y1 = CropBounds.calculateTop(leftX, rightX, CropEdge.BOTTOM.getPosition(), imageWidthRatio);
                    return isOutOfBounds(y1, leftX, CropEdge.BOTTOM.getPosition(), rightX, imageBounds);
                } else if (adjacentEdge.equals(RIGHT)) {
                    float rightX = imageBounds.right;
                    float leftX = CropEdge.LEFT.getPosition() - newAdjacentEdgeXY;

                    float y2 = CropBounds.calculateTop(leftX, rightX, CropEdge.BOTTOM.getPosition(), imageWidthRatio);
                    return isOutOfBounds(y2, leftX, CropEdge.BOTTOM.getPosition(), rightX, imageBounds);
                }
                break;

            case RIGHT:
                if (adjacentEdge.equals(TOP)) {
                    float topY = imageBounds.top;
                    float bottomY = CropEdge.BOTTOM.getPosition() - newAdjacentEdgeXY;

                    float x1 = CropBounds.calculateRight(CropEdge.LEFT.getPosition(), topY, bottomY, imageWidthRatio);
                    return isOutOfBounds(topY, CropEdge.LEFT.getPosition(), bottomY, x1, imageBounds);
                } else if (adjacentEdge.equals(BOTTOM)) {
                    float bottomY = imageBounds.bottom;
                    float topY = CropEdge.TOP.getPosition() - newAdjacentEdgeXY;

                    float x2 = CropBounds.calculateRight(CropEdge.LEFT.getPosition(), topY, bottomY, imageWidthRatio);
                    return isOutOfBounds(topY, CropEdge.LEFT.getPosition(), bottomY, x2, imageBounds);
                }
                break;

            case BOTTOM:
                if (adjacentEdge.equals(LEFT)) {
                    float leftX = imageBounds.left;
                    float rightX = CropEdge.RIGHT.getPosition() - newAdjacentEdgeXY;

                    float y1 = CropBounds.calculateBottom(leftX, CropEdge.TOP.getPosition(), rightX, imageWidthRatio);
                    return isOutOfBounds(CropEdge.TOP.getPosition(), leftX, y1, rightX, imageBounds);
                } else if (adjacentEdge.equals(RIGHT)) {
                    float rightX = imageBounds.right;
                    float leftX = CropEdge.LEFT.getPosition() - newAdjacentEdgeXY;

                    float y2 = CropBounds.calculateBottom(leftX, CropEdge.TOP.getPosition(), rightX, imageWidthRatio);
                    return isOutOfBounds(CropEdge.TOP.getPosition(), leftX, y2, rightX, imageBounds);
                }
                break;
        }
        // Reached only when adjacentEdge is this side or its opposite; no trial is built for such
        // pairs, and they count as crossing.
        return true;
    }

    /**
     * Arguments are ordered top, left, bottom, right, unlike RectF's left, top, right, bottom. Any
     * one side outside bounds gives true; a side exactly on a bound counts as inside.
     */
    public final boolean isOutOfBounds(float topY, float leftX, float y, float rightX, @NonNull RectF bounds) {
        return topY < bounds.top ||
                leftX < bounds.left ||
                y > bounds.bottom ||
                rightX > bounds.right;
    }

    /**
     * 边是否在边界上
     *
     */
    public boolean isNearEdge(@NonNull RectF bounds, float snapRadius) {
        // The differences are signed, not absolute, so a side already past its bound, such as LEFT
        // below bounds.left, also counts as near.
        switch (this) {
            case LEFT:
                return position - bounds.left < snapRadius;

            case TOP:
                return position - bounds.top < snapRadius;

            case RIGHT:
                return bounds.right - position < snapRadius;

            default:
                return bounds.bottom - position < snapRadius;
        }
    }

    public void offset(float distance) {
        position += distance;
    }

    public void setPosition(float position) {
        this.position = position;
    }

    /**
     * 距离边
     */
    public float getDistanceToEdge(@NonNull RectF bounds) {
        // Always bound minus position, so the sign depends on the side: LEFT or TOP inside the
        // bounds gives a negative value, RIGHT or BOTTOM inside gives a positive one. Adding the
        // result to position puts the side on its bound.
        switch (this) {
            case LEFT:
                return bounds.left - position;

            case TOP:
                return bounds.top - position;

            case RIGHT:
                return bounds.right - position;

            default:
                return bounds.bottom - position;
        }
    }

    /**
     * 边位置到边界上
     *
     */
    public float snapToEdge(@NonNull RectF bounds) {
        // Returns the signed shift, equal to getDistanceToEdge taken before the move; LEFT at 30
        // with bounds.left at 10 returns -20.
        final float oldEdgePosition = getPosition();
        switch (this) {
            case LEFT:
                setPosition(bounds.left);
                break;

            case TOP:
                setPosition(bounds.top);
                break;

            case RIGHT:
                setPosition(bounds.right);
                break;

            case BOTTOM:
                setPosition(bounds.bottom);
                break;
        }
        return getPosition() - oldEdgePosition;
    }

}
