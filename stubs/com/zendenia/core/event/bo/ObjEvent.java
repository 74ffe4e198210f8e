/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.event.bo;

import com.zendenia.core.base.bo.ObjInstantiable;
import com.zendenia.core.exceptions.AgileException;

import java.util.Map;

public abstract class ObjEvent extends ObjInstantiable {

    private int positionX;
    private int positionY;

    public int getPositionX() {
        return positionX;
    }

    public void setPositionX(int positionX) {
        this.positionX = positionX;
    }

    public int getPositionY() {
        return positionY;
    }

    public void setPositionY(int positionY) {
        this.positionY = positionY;
    }

    /**
     * Copies the base fields of the source.
     */
    public void duplicateFrom(ObjEvent source) throws AgileException {
        setName(source.getName());
        setRepository(source.getRepository());
        setPositionX(source.getPositionX());
        setPositionY(source.getPositionY());
    }

    public abstract ObjEvent duplicate() throws AgileException;

    public abstract ObjEvent duplicateCascade(Map<String, ObjInstantiable> relations) throws AgileException;
}
