/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.enumeration;

public enum EnmInstanceStatus {
    SUCCESS
}
