package com.syrolix.uitools.autoui.editors;

import com.syrolix.uitools.autoui.annotations.AutoUINumberEditorHints;
import com.syrolix.uitools.autoui.validators.DataValidationException;
import com.syrolix.uitools.autoui.validators.DoubleValueValidator;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Currency;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * An editor for numbers. Uses currency formating if a currency is provided resp a percent format is specified.
 * TODO: more diverse formating options, validation, configuration.
 */
public class DefaultDoubleEditor  extends ValueEditor<Double, DoubleValueValidator> {
	private JComponent numberEditor;
	Currency currency = null;
	private NumberFormat numberFormat ;
	private boolean percentage;;

	/**
	 * Plain-number or percent editor; currency stays null.
	 */
	public DefaultDoubleEditor(boolean percentage) {
		super();
		this.percentage = percentage;
		this.currency = null;
	}
	
	/**
	 * Currency editor; percentage stays false.
	 */
	public DefaultDoubleEditor(Currency currency) {
		super();
		this.currency = currency;
	}

	@Override
	public void enable(boolean enable) {
		// Text fields are made read-only rather than disabled. Other components are disabled.
		if (numberEditor != null) {
			if (numberEditor instanceof JTextComponent) {
				((JTextComponent)numberEditor).setEditable(enable);	
			}
			else {
				numberEditor.setEnabled(enable);
			}
		}
	}
	
	@Override
	public JComponent getEditorComponent() {
		if (numberEditor == null) {
			if (! percentage) {
				// The format is built together with the component, so later changes to the mode
				// have no effect until numberEditor is cleared.
				this.numberFormat = (currency==null ? NumberFormat.getNumberInstance() : NumberFormat.getCurrencyInstance());
				if (this.currency != null) {
					this.numberFormat.setCurrency(currency);
				}
				// Integer digits are not limited. Fraction digits follow the currency (for
				// example 0 for JPY), or 2 when there is no currency.
				numberFormat.setMaximumIntegerDigits(Integer.MAX_VALUE);
				numberFormat.setMaximumFractionDigits(currency != null ? currency.getDefaultFractionDigits() : 2);
				numberFormat.setMinimumFractionDigits(currency != null ? currency.getDefaultFractionDigits() : 2);
				// The currency is set only when one is given.
				if (currency != null) {
					numberFormat.setCurrency(currency);
				}
				numberEditor = new JTextField();
			} else {
				this.numberFormat = NumberFormat.getPercentInstance();
				if (this.currency != null) {
					this.numberFormat.setCurrency(currency);
				}
				// Allows up to 3 integer digits and no fraction. For example, 0.25 formats as
				// "25%".
				numberFormat.setMaximumIntegerDigits(3);
				numberFormat.setMaximumFractionDigits(0);
				numberFormat.setMinimumFractionDigits(0);
				numberEditor = new JTextField();
				// Keeps a trailing "%" on the text whenever focus enters or leaves.
				numberEditor.addFocusListener(new FocusAdapter() {
					public void focusGained(FocusEvent e) {
						adjustTextForPercent((JTextField)numberEditor);
						((JTextField)numberEditor).selectAll();
					}
					public void focusLost(FocusEvent e) {
						adjustTextForPercent((JTextField)numberEditor);
						
					}
				});
			}
		}
		return numberEditor;
	}
	
	private void adjustTextForPercent(JTextField textEditor) {
		String txt = textEditor.getText();
        if (!txt.endsWith("%")) textEditor.setText(txt+"%");		
	}
	
	@Override
	public void focusAndSelect() {
		SwingUtilities.invokeLater(new Runnable() {	
			@Override
			public void run() {
				
				JComponent ctl = DefaultDoubleEditor.this.numberEditor;
				if (numberEditor instanceof JTextField) {
					((JTextField)DefaultDoubleEditor.this.numberEditor).selectAll();
				}
				DefaultDoubleEditor.this.numberEditor.requestFocus();					
			}
		});		
	}


	@Override
	protected void applyToEditor() {
		// Unboxes the attribute, so a null value throws NullPointerException.
		double value = (Double)(getUneditedAttribute());
		if (numberEditor instanceof JTextField) {
			((JTextField)numberEditor).setText(this.numberFormat.format(value));			
		} else {
			throw new IllegalStateException("illegal number editor type");
		}
	}
	@Override
	protected Double getValueFromEditor() {
		String content =  numberEditor instanceof JTextField ? ((JTextField)numberEditor).getText() : null;
		if (percentage && !content.endsWith("%")) {
			content += "%";
		}
		try {
			// The editor's own format reads what applyToEditor wrote ("$30.00"); a bare number, or a
			// percentage, is read by a plain number format, which parses up to the "%" and stops,
			// so the division is done here: "25%" parses as 25 and returns 0.25.
			Number n = percentage ? null : numberFormat.parse(content, new ParsePosition(0));
			double d = (n != null ? n : NumberFormat.getNumberInstance().parse(content)).doubleValue();
			if (percentage) { d /= 100.0;	}
			return d;
		} catch (ParseException e) {
			// Blank text gives 0.0; other text that is not a number gives null, which getValue
			// refuses.
			return content.replace("%", "").trim().length() == 0 ? 0.0 : null;
		}
	}
	@Override
	public Double getValue() throws DataValidationException {
		if (getValueFromEditor() == null) {
			throw new DataValidationException(((JTextField) numberEditor).getText() + " is not a number", null);
		}
		return super.getValue();
	}
	@Override
	public boolean isDirthy() {
		return true;
	}


	/**
	 * Only drops the current component, so the next getEditorComponent() call builds a new one.
	 */
	public void setConstraints(AutoUINumberEditorHints numberEditorHints) {
		//TODO: implement anything usefull here
		this.numberEditor = null;
	}


	@Override
	public void reset() {
		setValue((Double)getUneditedAttribute());
	}
}
