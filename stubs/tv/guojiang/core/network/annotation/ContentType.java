// Stand-in for tv.guojiang.core (outside code no registry serves): the media type of a file part.
package tv.guojiang.core.network.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ContentType {
    String value();
}
