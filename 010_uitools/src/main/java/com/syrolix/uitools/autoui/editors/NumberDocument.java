package com.syrolix.uitools.autoui.editors;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that keeps only insertions whose result parses as an int.
 */
class NumberDocument extends PlainDocument
{
    public void insertString(int offset, String str, AttributeSet attributes) throws BadLocationException
    {
        String existingText = getText(0, getLength());

        // At offset 0 a minus sign or a digit may be inserted,
        // at any other offset only digits are accepted

        if (offset == 0)
        {
            // Only the first inserted character is checked here. validateInteger then parses the
            // whole candidate.
            if (str.equals("-") || Character.isDigit(str.charAt(0)))
            {
                validateInteger(existingText, str, offset, attributes);
            }
        }
        else if (offset > 0 && Character.isDigit(str.charAt(0)))
        {
            validateInteger(existingText, str, offset, attributes);
        }
    }

    /**
     * Inserts the text only if the result still parses as an integer.
     */
    private void validateInteger(String existingText, String insertion, int offset, AttributeSet attributes)
            throws BadLocationException
    {
        String guessedText = existingText.substring(0, offset) + insertion + existingText.substring(offset);
        try
        {
            // a lone minus sign in an empty document is accepted
            if (existingText.length() == 0 && insertion.equals("-"))
            {
                super.insertString(offset, insertion, attributes);
                return;
            }
            // parseInt enforces int range, e.g. appending a digit to "2147483647" is refused.
            // Refused insertions are dropped without notice.
            Integer.parseInt(guessedText);
            super.insertString(offset, insertion, attributes);
        }
        catch (NumberFormatException e)
        {
            // supress the exception.
        }
    }

}
