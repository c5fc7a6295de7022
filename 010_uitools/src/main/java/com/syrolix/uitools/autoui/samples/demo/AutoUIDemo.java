/*
 * Opens an AutoDialog on a new SampleUIObjectSubclass. When the dialog returns, it either prints
 * "Cancel" or fetches the edited instance and prints each of its eleven properties to standard
 * output.
 */
package com.syrolix.uitools.autoui.samples.demo;

import com.syrolix.uitools.autoui.AutoDialog;
import com.syrolix.uitools.autoui.samples.objectmodel.SampleUIObjectSubclass;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.Frame;
import java.util.HashMap;

public class AutoUIDemo {

    public static void main(String[] argv)  {
        // The cast gives the null owner the Frame type, which settles which constructor overload
        // is chosen.
        AutoDialog<SampleUIObjectSubclass> dlg = new AutoDialog<SampleUIObjectSubclass>((Frame) null,
                new SampleUIObjectSubclass(), true, new HashMap<>(), "Title prefix");
        dlg.setVisible(true);

        // This check comes straight after setVisible, so it depends on setVisible returning only
        // once the dialog is closed.
        if (dlg.wasCanceled()) {
            System.out.println("Cancel");
        } else {
            try {
                // getInstance can throw DataValidationException; in that case the stack trace is
                // printed and no property lines appear.
                SampleUIObjectSubclass obj = dlg.getInstance();
                System.out.println("dummy = " + obj.getDummy());
                System.out.println("first name = " + obj.getFirstName());
                System.out.println("last name = " + obj.getLastName());
                System.out.println("login name = " + obj.getLoginName());
                System.out.println("intTest = " + obj.getIntTest());
                System.out.println("booleabTest = " + obj.isBooTest());
                System.out.println("second first name = " + obj.getSecondFirstName());
                System.out.println("second last name = " + obj.getSecondLastName());
                System.out.println("second login name = " + obj.getSecondLoginName());
                System.out.println("second intTest = " + obj.getSecondIntTest());
                System.out.println("second booleabTest = " + obj.isSecondBooTest());
            } catch (DataValidationException dvEx) {
                dvEx.printStackTrace();
            }
        }
    }
}
