/*
 * Gson model for one shipping option, read from ship_type and lable_type, plus a flag held on the
 * client.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShipType {

@SerializedName("ship_type")
@Expose
private String shipType;
@SerializedName("lable_type")
@Expose
private String labelType;
/**
 * Has no SerializedName or Expose annotation; it is set through setSelected.
 */
private String selected;

public String getLabelType() {
return labelType;
}

public String getShipType() {
return shipType;
}

public String getSelected() {
return selected;
}

public void setSelected(String selected) {
this.selected = selected;
}

}
