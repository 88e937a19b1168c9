package com.dalterex.app.core.modules.base.service;

/**
 * A manager owned by a service: created with it, then init() and finally destroy().
 */
public abstract class AbsMgr {

    public abstract void init();

    public abstract void destroy();
}
