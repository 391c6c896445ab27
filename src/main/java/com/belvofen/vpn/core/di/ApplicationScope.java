/*
 * Qualifier annotation that tells apart injected bindings of one type; kept in class files, not at
 * runtime.
 */
package com.belvofen.vpn.core.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.CLASS)
public @interface ApplicationScope {
}
