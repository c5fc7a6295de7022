/*
 * Accepts every Date, null included, because validate always returns true.
 */
package com.syrolix.uitools.autoui.validators;

import java.util.Date;

public class DefaultDateValueValidator implements ValueValidator<Date> {

    @Override
    public boolean validate(Date value) {
        return true;
    }
}
