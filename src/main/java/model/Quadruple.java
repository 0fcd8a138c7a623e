/*
 * Holds four strings set once in the constructor. It has no setters, and it is Serializable so it
 * can go where Java serialization is used.
 */
package model;

import java.io.Serializable;

public class Quadruple implements Serializable {
    private String code, name, type, extra;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public Quadruple(String code, String name, String type, String extra) {
        this.code = code;
        this.name = name;
        this.type = type;
        this.extra = extra;
    }
}
