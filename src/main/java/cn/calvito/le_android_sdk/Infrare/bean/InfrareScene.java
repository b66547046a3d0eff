/*
 * Holds one scene's id, name and string parameters; equality and hashing depend only on the id.
 */
package cn.calvito.le_android_sdk.Infrare.bean;

import java.util.HashMap;

public class InfrareScene {
    private Integer id;
    private String name;
    private HashMap<String, String> params = new HashMap<>();

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return this.name;
    }

    /**
     * Returns the live map, so callers edit the scene's parameters in place.
     */
    public HashMap<String, String> getParams() {
        return this.params;
    }

    @Override
    public boolean equals(Object obj) {
        // Integer's hash is its own value, so two scenes are equal when their ids match; id must
        // be set first.
        return hashCode() == obj.hashCode();
    }

    @Override
    public int hashCode() {
        return this.id.hashCode();
    }
}
