/*
 * Plain data bean whose fields each carry annotations describing one editor row: a label, an order
 * rank, a GridBag width and optional separators. AutoUIDemo reads the values back through these
 * getters, via the subclass, after the dialog closes.
 */
package com.syrolix.uitools.autoui.samples.objectmodel;

import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUISeparator;

import java.awt.GridBagConstraints;

/**
 * orderBase is 0 here and 100 in SampleUIObjectSubclass, whose fields reuse order values 0 to 5.
 */
@AutoUIEditable(
        uiName = "MySampleUIObject",
        orderBase = 0
)
public class SampleUIObject {

    /**
     * gridwidth REMAINDER is the GridBag value for the last cell of a row, and every field here
     * sets it. The BEFORE separator is the only one placed ahead of a field in this class.
     */
    @AutoUIEditorLabel(uiLabel = "Login name: ", weightx = 0)
    @AutoUIEditorConstraints(order = 0, gridwidth = GridBagConstraints.REMAINDER)
    @AutoUISeparator(placement = AutoUISeparator.Placement.BEFORE)
    private String loginName;

    @AutoUIEditorLabel(uiLabel = "First name: ", weightx = 0)
    @AutoUIEditorConstraints(order = 1, gridwidth = GridBagConstraints.REMAINDER)
    private String firstName;

    @AutoUIEditorLabel(uiLabel = "Last name: ", weightx = 0)
    @AutoUIEditorConstraints(order = 2, gridwidth = GridBagConstraints.REMAINDER)
    private String lastName;

    /**
     * This is the only AFTER separator in the class, and it pairs with the BEFORE one on
     * loginName.
     */
    @AutoUIEditorLabel(uiLabel = "boolean field: ", weightx = 0)
    @AutoUIEditorConstraints(order = 3, gridwidth = GridBagConstraints.REMAINDER)
    @AutoUISeparator(placement = AutoUISeparator.Placement.AFTER)
    private boolean booTest;

    @AutoUIEditorLabel(uiLabel = "AutoUIIntegerEditorHints field: ", weightx = 0)
    @AutoUIEditorConstraints(order = 3, gridwidth = GridBagConstraints.REMAINDER)
    private int intTest;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The primitive boolean uses the is-prefixed JavaBeans getter; AutoUIDemo calls it as
     * isBooTest.
     */
    public boolean isBooTest() {
        return booTest;
    }

    public void setBooTest(boolean booTest) {
        this.booTest = booTest;
    }

    public int getIntTest() {
        return intTest;
    }

    public void setIntTest(int intTest) {
        this.intTest = intTest;
    }
}
