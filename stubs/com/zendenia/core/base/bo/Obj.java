/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.base.bo;

import com.zendenia.core.enumeration.EnmType;
import com.zendenia.core.runtime.AgileEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class Obj extends AgileEntity {

    private String name;
    private EnmType objType;
    private List<String> categories = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjType(EnmType objType) {
        this.objType = objType;
    }

    public List<String> getCategories() {
        return categories;
    }
}
