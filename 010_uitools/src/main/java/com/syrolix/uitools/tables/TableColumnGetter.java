package com.syrolix.uitools.tables;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the method that reads the value of a column of an ObjectTableModel; columnNdx is the
 * index into the TabularObject names.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TableColumnGetter {
   int columnNdx();
}
