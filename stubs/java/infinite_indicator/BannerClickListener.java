// Stand-in for the banner slider library the app had copied in (package infinite_indicator): a tap on a banner.
package infinite_indicator;

public interface BannerClickListener {
    void onBannerClick(int position, BannerItem item);
}
