/*
 * Named group of section items with an id, title and key. It is Serializable, and only the title
 * can change after construction.
 */
package model;

import java.io.Serializable;
import java.util.List;

public class SectionGroup implements Serializable {
    private String groupId, groupTitle, groupKey;
    private List<SectionItem> items;

    public String getGroupTitle() {
        return groupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
    }

    public String getGroupKey() {
        return groupKey;
    }

    /**
     * The parameter order is id, items, title, key. The three Strings are easy to swap by mistake,
     * and the compiler will not catch it.
     */
    public SectionGroup(String groupId, List<SectionItem> items, String groupTitle, String groupKey) {
        this.groupId = groupId;
        this.items = items;
        this.groupTitle = groupTitle;
        this.groupKey = groupKey;
    }

    public String getGroupId() {
        return groupId;
    }

    public List<SectionItem> getItems() {
        return items;
    }
}
