package crop.edge;

/**
 * 边缘对
 */
public class EdgePair {

    public crop.edge.CropEdge first;
    public crop.edge.CropEdge second;

    /**
     * A plain holder; both fields are public and mutable, and nothing here rejects null.
     */
    public EdgePair(crop.edge.CropEdge first, crop.edge.CropEdge second) {
        this.first = first;
        this.second = second;
    }
}
