/* Stand-in for the support annotations library (android.support.annotation): a marker, nothing more. */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface ColorInt {
}
