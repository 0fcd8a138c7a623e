/*
 * One entry in a section, with text, image, URL and label strings plus a list of SubCategory
 * variants. All values come from the constructor, and only the id has a setter.
 */
package model;

import java.util.List;

public class SectionItem {
    private String itemId, itemTitle, itemSubtitle, itemImage, itemUrl, itemLabel;
    private List<SubCategory> variants;

    public String getItemLabel() {
        return itemLabel;
    }

    public String getItemUrl() {
        return itemUrl;
    }

    /**
     * variants is the fifth argument, between image and URL. Every other argument is a String, so
     * moving a String argument compiles but puts it in the wrong field.
     */
    public SectionItem(String itemId, String itemTitle, String itemSubtitle, String itemImage, List<SubCategory> variants, String itemUrl, String itemLabel) {
        this.itemId = itemId;
        this.itemTitle = itemTitle;
        this.itemSubtitle = itemSubtitle;
        this.itemImage = itemImage;
        this.variants = variants;
        this.itemUrl = itemUrl;
        this.itemLabel = itemLabel;
    }

    public String getItemId() {
        return itemId;
    }

    /**
     * The only setter, so the id is the one value that can change after construction.
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public String getItemSubtitle() {
        return itemSubtitle;
    }

    public String getItemImage() {
        return itemImage;
    }

    public List<SubCategory> getVariants() {
        return variants;
    }
}
