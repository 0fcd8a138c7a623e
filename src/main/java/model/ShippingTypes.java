/*
 * Gson wrapper holding the ShipType list under the key shiptype; the list is null if the key is
 * absent.
 */
package model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ShippingTypes {

@SerializedName("shiptype")
@Expose
private List<ShipType> shipTypes;

public List<ShipType> getShipTypes() {
return shipTypes;
}

}
