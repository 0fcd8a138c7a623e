/*
 * A fixed three-value row whose getters expose the same fields under two sets of names. getIcon
 * and getAuthorId both return the int, getTitle and getAuthorName both return the name, and
 * getAuthorImage returns the string.
 */
package model;

/**
 * A row with an int, a name and a string: in the account strip an icon resource, a label and a
 * flag; in the author and publisher lists an id, a name and an image file name.
 */
public class FilterItem {
    private int id;
    private String name, extra;

    public FilterItem(int id, String name, String extra) {
        this.id = id;
        this.name = name;
        this.extra = extra;
    }

    public int getIcon() {
        return id;
    }

    public String getTitle() {
        return name;
    }

    public int getAuthorId() {
        return id;
    }

    public String getAuthorName() {
        return name;
    }

    public String getAuthorImage() {
        return extra;
    }
}
