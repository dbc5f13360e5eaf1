package com.cydetec.common.dig.analytics.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p/>
 * Defines page id annotations
 * <ul>
 * For example:
 * <pre>
 * &#064;PageId(value="app_home_list")
 * public class HomeActivity extends AppCompatActivity
 * </pre>
 * </ul>
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PageId {
    /**
     * page id. It should not be empty or null
     *
     * @return page id for example "app_home_list"
     */
    String value();
}
