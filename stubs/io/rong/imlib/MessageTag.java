/* Stand-in for RongCloud IMLib (not served): marks a message content class with its object name (e.g. "RC:TxtMsg")
 * and how a received one is kept (counted as unread or not). */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {
    int NONE = 0;
    int ISPERSISTED = 1;
    /** persisted and counted as unread */
    int ISCOUNTED = 3;

    String value();

    int flag() default ISCOUNTED;
}
