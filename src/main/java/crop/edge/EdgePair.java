/*
 * Pairs two CropEdge values in public mutable fields, with no null check.
 */
package crop.edge;

/**
 * 边缘对
 */
public class EdgePair {

    public CropEdge first;
    public CropEdge second;

    public EdgePair(CropEdge first, CropEdge second) {
        this.first = first;
        this.second = second;
    }
}
