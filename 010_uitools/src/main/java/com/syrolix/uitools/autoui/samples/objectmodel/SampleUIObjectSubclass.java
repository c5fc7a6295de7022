/*
 * Extends the sample bean with a second set of text, boolean and int fields plus a DummyEnum
 * choice, each annotated like the parent's with label, order, width and separators. It is the type
 * AutoUIDemo edits and prints, through both its own getters and the inherited ones.
 */
package com.syrolix.uitools.autoui.samples.objectmodel;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUISeparator;

import java.awt.GridBagConstraints;

/**
 * orderBase is 100 here against the parent's 0, while the field orders in this class again run
 * from 0 to 5.
 */
@AutoUIEditable(
        uiName = "MySampleUIObject",
        orderBase = 100
)
public class SampleUIObjectSubclass extends SampleUIObject {

    /**
     * Opens the subclass's fields with a BEFORE separator, as loginName does in the parent.
     */
    @AutoUIEditorLabel(uiLabel = "Second Login name: ", weightx = 0)
    @AutoUIEditorConstraints(order = 0, gridwidth = GridBagConstraints.REMAINDER)
    @AutoUISeparator(placement = AutoUISeparator.Placement.BEFORE)
    private String secondLoginName;

    @AutoUIEditorLabel(uiLabel = "Second First name: ", weightx = 0)
    @AutoUIEditorConstraints(order = 1, gridwidth = GridBagConstraints.REMAINDER)
    private String secondFirstName;

    @AutoUIEditorLabel(uiLabel = "Second Last name: ", weightx = 0)
    @AutoUIEditorConstraints(order = 2, gridwidth = GridBagConstraints.REMAINDER)
    private String secondLastName;

    /**
     * The AFTER separator sits on this boolean, so only secondIntTest and dummy rank after it.
     */
    @AutoUIEditorLabel(uiLabel = "Second boolean field: ", weightx = 0)
    @AutoUIEditorConstraints(order = 3, gridwidth = GridBagConstraints.REMAINDER)
    @AutoUISeparator(placement = AutoUISeparator.Placement.AFTER)
    private boolean secondBooTest;

    @AutoUIEditorLabel(uiLabel = "Second AutoUIIntegerEditorHints field: ", weightx = 0)
    @AutoUIEditorConstraints(order = 4, gridwidth = GridBagConstraints.REMAINDER)
    private int secondIntTest;

    /**
     * Has no initializer, so a freshly built instance holds null here, while the int and boolean
     * fields start at 0 and false.
     */
    @AutoUIEditorLabel(uiLabel = "DummyEnum: ", weightx = 0)
    @AutoUIEditorConstraints(order = 5, gridwidth = GridBagConstraints.REMAINDER)
    private DummyEnum dummy;

    public String getSecondLoginName() {
        return secondLoginName;
    }

    public void setSecondLoginName(String secondLoginName) {
        this.secondLoginName = secondLoginName;
    }

    public String getSecondFirstName() {
        return secondFirstName;
    }

    public void setSecondFirstName(String secondFirstName) {
        this.secondFirstName = secondFirstName;
    }

    public String getSecondLastName() {
        return secondLastName;
    }

    public void setSecondLastName(String secondLastName) {
        this.secondLastName = secondLastName;
    }

    public boolean isSecondBooTest() {
        return secondBooTest;
    }

    public void setSecondBooTest(boolean secondBooTest) {
        this.secondBooTest = secondBooTest;
    }

    public int getSecondIntTest() {
        return secondIntTest;
    }

    public void setSecondIntTest(int secondIntTest) {
        this.secondIntTest = secondIntTest;
    }

    /**
     * Returns null until setDummy stores a constant; AutoUIDemo prints this value first among the
     * properties.
     */
    public DummyEnum getDummy() {
        return dummy;
    }

    public void setDummy(DummyEnum dummy) {
        this.dummy = dummy;
    }
}
