// Stand-in for the banner slider library the app had copied in (package infinite_indicator): one banner.
package infinite_indicator;

public class BannerItem {
    public final String tag;
    public final String imageUrl;

    public BannerItem(String tag, String imageUrl) {
        this.tag = tag;
        this.imageUrl = imageUrl;
    }
}
