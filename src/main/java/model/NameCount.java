/*
 * Holds a name and count pair from the keys AutName and AutCount; count is an Integer, so an
 * absent key gives null, and unboxing that null to int would throw.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameCount {

    @SerializedName("AutName")
    @Expose
    private String name;
    @SerializedName("AutCount")
    @Expose
    private Integer count;

    public String getName() {
        return name;
    }

    public Integer getCount() {
        return count;
    }

}
