/*
 * Holds a combo offer's title, description and type as read by Gson from JSON.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ComboDeal {

    @SerializedName("internalTitle")
    @Expose
    private String internalTitle;
    @SerializedName("internalDescription")
    @Expose
    private String internalDescription;
    /**
     * The key ComboType begins with a capital C; comboType is also the only field with a setter,
     * so it alone can be changed after parsing.
     */
    @SerializedName("ComboType")
    @Expose
    private String comboType;

    public String getInternalTitle() {
        return internalTitle;
    }

    public String getInternalDescription() {
        return internalDescription;
    }

    public String getComboType() {
        return comboType;
    }

    public void setComboType(String comboType) {
        this.comboType = comboType;
    }
}
