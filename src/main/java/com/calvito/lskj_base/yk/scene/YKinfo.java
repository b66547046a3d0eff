/*
 * A plain Serializable bean with getters and setters only, so a remote entry can be passed as a
 * Serializable extra. SceneStorage saves and returns scenes as lists of it.
 */
package com.calvito.lskj_base.yk.scene;

import java.io.Serializable;
import java.util.List;

/**
 * A remote in a scene: its name and type, the key the scene presses (saveAction) and the keys it
 * offers (actionList).
 */
public class YKinfo implements Serializable {
    private String name;
    /**
     * A boxed Integer, so it is null until set; unboxing an unset value throws.
     */
    private Integer type;
    private String saveAction;
    /**
     * The list is stored as given, not copied, so later changes to the caller's list show through
     * here.
     */
    private List<String> actionList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSaveAction() {
        return saveAction;
    }

    public void setSaveAction(String saveAction) {
        this.saveAction = saveAction;
    }

    public List<String> getActionList() {
        return actionList;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }
}
