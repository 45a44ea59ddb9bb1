// Stand-in for Realm's @PrimaryKey (Realm 10 cannot run on a JVM: Android-only native library).
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The field that identifies a stored object: copyToRealmOrUpdate replaces the object with the same value. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
