package com.landetia.platform.webui.source.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.springframework.transaction.annotation.Transactional;

/**This custom annotation provides a way to add 
 *  @Transactional annotation through metadata.
 */
@Target({ElementType.METHOD, ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
@Transactional(value="sourceTransactionManager")
public @interface SourceTx {
  
  // Declared here but not linked to the meta-annotation by an attribute alias, so the annotated
  // @Transactional's own readOnly setting applies.
  boolean readOnly() default false;

}
