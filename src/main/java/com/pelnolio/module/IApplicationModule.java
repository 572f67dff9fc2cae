/*
 * Base for Application-level modules, pairing the application callbacks with a name fixed at
 * construction.
 */
package com.pelnolio.module;

import com.pelnolio.interfaces.XFApplicationInterface;

public abstract class IApplicationModule implements XFApplicationInterface {
    private String moduleName;

    public String getModuleName() {
        return moduleName;
    }

    protected IApplicationModule(String moduleName) {
        this.moduleName = moduleName;
    }
}
