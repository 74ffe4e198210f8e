/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.base.bo;

public abstract class ObjInstantiable extends Obj {
}
