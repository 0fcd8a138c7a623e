/*
 * Gson target for an app promotion, holding the offer value and its type as strings read from
 * appoffer and appofferType.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AppOffer {

@SerializedName("appoffer")
@Expose
private String appOffer;
@SerializedName("appofferType")
@Expose
private String appOfferType;

public String getAppOffer() {
return appOffer;
}

public String getAppOfferType() {
return appOfferType;
}

    /**
     * Returns the same field as getAppOfferType, and getAmount likewise returns the appoffer
     * value.
     */
    public String getType() {
        return appOfferType;
    }

    public String getAmount() {
        return appOffer;
    }
}
