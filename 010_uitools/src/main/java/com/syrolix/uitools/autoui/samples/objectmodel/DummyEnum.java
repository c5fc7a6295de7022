/*
 * Three constants, each tagged with a display label, as is the enum type itself; SUMM is labeled
 * "Dumm" rather than after its own name.
 */
package com.syrolix.uitools.autoui.samples.objectmodel;

import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;
import com.syrolix.uitools.autoui.annotations.EnumUIDescriptor;

@EnumUIDescriptor(label = "dummest")
public enum DummyEnum {
    @EnumElementUIDescriptor(label = "Smart")
    SMART,
    @EnumElementUIDescriptor(label = "Dumm")
    SUMM,
    @EnumElementUIDescriptor(label = "Dummer")
    DUMMER
}
