// Stand-in for the Crosswalk (org.xwalk.core) browser, which cannot run here: the annotation that marks the
// methods of an added JavaScript interface object the page may call (kept at run time, XWalkView checks it).
package org.xwalk.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface JavascriptInterface {
}
