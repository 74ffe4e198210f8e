/* Stand-in for the workflow platform that loads this module; not part of the module. */
package com.zendenia.core.variable;

import java.util.Objects;

/**
 * There is no variable context here, so expansion gives the value back.
 */
public class Variable implements IVariable {

    private String value;
    private String expand;

    public Variable() {
    }

    public Variable(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public String expand() {
        expand = value;
        return expand;
    }

    public String getExpand() {
        return expand;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Variable && Objects.equals(value, ((Variable) other).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }
}
