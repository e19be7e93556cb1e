package tokenizer;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// The selector (str or type) that a method of Evaluator works on
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Selector {
	String value();
}
