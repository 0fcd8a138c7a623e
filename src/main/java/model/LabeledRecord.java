/*
 * A plain mutable holder of string fields, built with an empty constructor and filled through
 * setters, with every field null until its setter runs. Unlike the other model classes it carries
 * no Gson annotations, so any JSON mapping would go by field names.
 */
package model;

public class LabeledRecord {

    public LabeledRecord() {}
    private String label;
    private String name;
    private String code;

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    private String description;
    private String detail;
    private String value;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setValue(String value) {
        this.value = value;
    }

    private String kind;

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    private String category;

    public void setCategory(String category) {
        this.category = category;
    }

    private String reference;

    public void setReference(String reference) {
        this.reference = reference;
    }

    private String key;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * getProductId returns label, not a separate id field, so setting the label also sets what
     * callers read as the product id.
     */
    public String getProductId() {
        return label;
    }
}
