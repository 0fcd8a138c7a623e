/*
 * Gson model for a publisher, holding id, name, image and details as strings.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Publisher {

@SerializedName("publisherId")
@Expose
private String publisherId;
@SerializedName("publisherName")
@Expose
private String publisherName;
@SerializedName("publisherImage")
@Expose
private String publisherImage;
@SerializedName("publisherDetails")
@Expose
private String publisherDetails;

public String getPublisherId() {
return publisherId;
}

public String getPublisherName() {
return publisherName;
}

public String getPublisherImage() {
return publisherImage;
}

public String getPublisherDetails() {
return publisherDetails;
}

    /**
     * getName, getCode, getDescription and getImage are aliases returning publisherName,
     * publisherId, publisherDetails and publisherImage.
     */
    public String getName() {
        return publisherName;
    }

    public String getCode() {
        return publisherId;
    }

    public String getDescription() {
        return publisherDetails;
    }

    public String getImage() {
        return publisherImage;
    }
}
