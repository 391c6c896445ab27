package com.belvofen.vpn.domain;

/**
 * Empty resource holder of the domain module.
 */
public final class DomainResources {
    /**
     * Private constructor: the class cannot be instantiated.
     */
    private DomainResources() {}
}
