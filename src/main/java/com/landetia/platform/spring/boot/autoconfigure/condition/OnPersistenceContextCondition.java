/*
 * Spring Boot condition that matches when a registered bean definition has a factory method that
 * carries a given qualifier annotation and returns EntityManager. getMatchOutcome reads the
 * qualifier from @ConditionalOnPersistenceContext, then passes every bean definition name through
 * isMatch and isMatchingBeanDefinition. It runs in the bean-registration phase, so configurations
 * processed earlier have already added their definitions to the scan.
 */
package com.landetia.platform.spring.boot.autoconfigure.condition;

import com.landetia.platform.logging.Logger;
import com.landetia.platform.logging.LoggerFactory;

import java.lang.annotation.Annotation;
import java.util.Map;

import javax.persistence.EntityManager;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.boot.autoconfigure.condition.ConditionOutcome;
import org.springframework.boot.autoconfigure.condition.SpringBootCondition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.context.annotation.ConfigurationCondition;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.core.type.MethodMetadata;

/**
 * Matches when a bean definition's factory method returns an {@link EntityManager}
 * and is annotated with the qualifier given in {@link ConditionalOnPersistenceContext}.
 */
public class OnPersistenceContextCondition extends SpringBootCondition implements ConfigurationCondition {
    private final static Logger logger = LoggerFactory.getLogger(OnPersistenceContextCondition.class);
    private final static String ENTITY_MANAGER_CLASS_NAME = EntityManager.class.getName();


    @Override
    public ConfigurationPhase getConfigurationPhase() {
        // REGISTER_BEAN delays evaluation until bean definitions are being registered, instead of
        // while configuration classes are parsed, so factory-method definitions from earlier
        // configurations are visible.
        return ConfigurationPhase.REGISTER_BEAN;
    }

    @Override
    public ConditionOutcome getMatchOutcome(ConditionContext context, AnnotatedTypeMetadata metadata) {
        // Protects the attribute lookup further down, which relies on this annotation being
        // present.
        if (!metadata.isAnnotated(ConditionalOnPersistenceContext.class.getName())) {
            return ConditionOutcome.noMatch("@ConditionalOnPersistenceContext not present in this conditional context");
        }
        // Starts as no-match and changes only on a match. The loop does not stop at the first hit,
        // so the outcome names the last matching bean.
        ConditionOutcome ret = ConditionOutcome.noMatch("required @ConditionalOnPersistenceContext not found");
        Class<? extends Annotation> qualifier = getConditionalOnPersistenceContextQualifier(metadata);
        // A null qualifier, which happens when the value attribute is not a Class, leaves the
        // outcome as no-match.
        if (qualifier != null) {
            ConfigurableListableBeanFactory beanFactory = context.getBeanFactory();
            for (String name : beanFactory.getBeanDefinitionNames()) {
                if (isMatch(name, beanFactory, qualifier)) {
                    logger.debug("Bean definition {} matches to condition with qualifier {}", name, qualifier.getSimpleName());
                    ret = ConditionOutcome.match("@ConditionalOnPersistenceContext matches to bean " + name + " with qualifier " + qualifier.getSimpleName());
                }
            }
        }
        return ret;
    }

    private boolean isMatch(String beanName, ConfigurableListableBeanFactory beanFactory, Class<? extends Annotation> qualifier) {
        BeanDefinition beanDefinition = beanFactory.getBeanDefinition(beanName);
        return isMatchingBeanDefinition(beanDefinition, qualifier);
    }

    private boolean isMatchingBeanDefinition(BeanDefinition beanDefinition, Class<? extends Annotation> qualifier) {
        // Only annotated definitions expose factory-method metadata; every other kind of
        // definition is rejected.
        if (!(beanDefinition instanceof AnnotatedBeanDefinition)) {
            return false;
        }
        AnnotatedBeanDefinition annotatedBeanDefinition = (AnnotatedBeanDefinition) beanDefinition;
        MethodMetadata methodMetadata = annotatedBeanDefinition.getFactoryMethodMetadata();
        boolean ret  = false;
        // The return type is compared by exact class name, so a method declared to return a
        // subtype or EntityManagerFactory does not match. Definitions not made by a factory method
        // have null metadata.
        if (methodMetadata  != null && methodMetadata.isAnnotated(qualifier.getName()) && ENTITY_MANAGER_CLASS_NAME.equals(methodMetadata.getReturnTypeName())) {
            ret = true;
        }
        return ret;
    }

    private Class<? extends Annotation> getConditionalOnPersistenceContextQualifier(AnnotatedTypeMetadata annotatedTypeMetadata) {
        Map<String, Object> attributes = annotatedTypeMetadata.getAnnotationAttributes(ConditionalOnPersistenceContext.class.getName());
        Object qualifier = attributes.get("value");
        Class<? extends Annotation> ret = null;
        // The raw attribute is kept only if it is a Class; any other value yields null.
        if (qualifier instanceof Class) {
            ret = (Class) qualifier;
        }
        return ret;
    }
}
