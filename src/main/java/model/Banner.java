/*
 * Holds one banner record that Gson reads from the keys bannerId, bannerName, bannerImage and
 * bannerUrl, all as strings; any key the reply lacks leaves its field null.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

    @SerializedName("bannerId")
    @Expose
    private String bannerId;
    @SerializedName("bannerName")
    @Expose
    private String bannerName;
    @SerializedName("bannerImage")
    @Expose
    private String bannerImage;
    @SerializedName("bannerUrl")
    @Expose
    private String bannerUrl;

    public String getBannerId() {
        return bannerId;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }
}
