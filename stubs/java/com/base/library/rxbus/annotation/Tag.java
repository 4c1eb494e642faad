// Replacement for the maker's library (rxbus part), written from the app's callers.
package com.base.library.rxbus.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** One tag a {@link Subscribe} method listens to. */
@Retention(RetentionPolicy.RUNTIME)
public @interface Tag {
    String value();
}
