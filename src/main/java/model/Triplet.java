/*
 * Holds three strings: key, value and label. Only the value can change, through either of two
 * setter names.
 */
package model;

public class Triplet {
    private String key, value, label;

    public Triplet(String key, String value, String label) {
        this.key = key;
        this.value = value;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Alias returning key.
     */
    public String getName() {
        return key;
    }

    /**
     * getSelected and setSelected share value with getValue and setValue. For example,
     * setSelected("1") makes getValue() return "1".
     */
    public String getSelected() {
        return value;
    }

    public void setSelected(String value) {
        this.value = value;
    }
}
