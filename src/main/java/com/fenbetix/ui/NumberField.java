package com.fenbetix.ui;

import javax.swing.JTextField;

/**
 * Text field holding a whole number.
 */
class NumberField extends JTextField
{
    NumberField(int value, int columns)
    {
        super(String.valueOf(value), columns);
    }

    /**
     * @throws NumberFormatException when the text is not a whole number
     */
    int getValue()
    {
        // Surrounding blanks are ignored, so " 42 " gives 42; empty text throws.
        return Integer.parseInt(getText().trim());
    }

    void setValue(int value)
    {
        setText(String.valueOf(value));
    }
}
