/*
 * Pairs a tab label, fixed at construction, with a selected string. setSelected changes which tab
 * is highlighted without replacing the object.
 */
package model;

/**
 * A tab of the filter sheet; selected is "1" while it is the highlighted tab.
 */
public class FilterTab {
    private String name, selected;

    public FilterTab(String name, String selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
