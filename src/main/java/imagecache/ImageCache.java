package imagecache;

/**
 * Holds the loader that VNetworkImageView.setImageUrl(url, style) uses.
 */
public class ImageCache {

    public static ImageLoader imageLoader;
}
