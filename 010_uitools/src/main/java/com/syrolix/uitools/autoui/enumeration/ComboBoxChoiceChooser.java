/*
 * Offers an enum's constants in a non-editable combo box, labeled by each constant's
 * EnumElementUIDescriptor annotation. The constructor walks the enum's declared fields by
 * reflection, collecting labels and the index of the initial choice, and getChoice turns the
 * selected combo index into an element of the stored values array. Enter pressed while the popup
 * is closed is passed to the enclosing AutoPanel.
 */
package com.syrolix.uitools.autoui.enumeration;

import com.syrolix.uitools.autoui.AutoPanel;
import com.syrolix.uitools.autoui.annotations.EnumElementUIDescriptor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ComboBoxChoiceChooser<DataType> extends JPanel
{
    private JComboBox choiceHolder;
    private String[] elementLabels;
    /**
     * Holds every declared field of the enum class, while elementLabels counts only the enum
     * constants.
     */
    private Field[] values;

    /**
     * Constructor of the class.
     *
     * @param enumClass
     *                the enumeration that will be used to populate the
     *                combo-box.
     */
    public ComboBoxChoiceChooser(Class<DataType> enumClass,
            DataType defaultSelectedChoice)
    {
        super();

        assert enumClass.isEnum();

        // Stays 0 when nothing matches, so the first constant is then selected.
        int defaultIndex = 0;

        String[] tmpLabels;

        // 1. fetch the labels and the defaultChoice flag
        int i = 0;
        this.values = enumClass.getDeclaredFields();
        // Sized for all declared fields and trimmed to the constant count i afterwards.
        tmpLabels = new String[values.length];
        for (Field v : values)
        {
            if (v.isEnumConstant())
            {
                EnumElementUIDescriptor anno = v
                        .getAnnotation(EnumElementUIDescriptor.class);
                // Each constant must carry EnumElementUIDescriptor; without it anno is null and
                // the constructor throws.
                tmpLabels[i] = anno.label();
                boolean defaultValue = anno.defaultChoice();
                try
                {
                    v.setAccessible(true);
                    // An explicit default wins; otherwise an annotated defaultChoice is used, and
                    // if several are flagged the last one wins. With constants A, B, C where B and
                    // C are flagged and no default given, defaultIndex ends at 2.
                    if ((defaultSelectedChoice == null && defaultValue)
                            || (defaultSelectedChoice != null && v.get(null)
                                    .equals(defaultSelectedChoice)))
                    {
                        defaultIndex = i;
                    }
                }
                catch (IllegalAccessException e)
                {
                }
                i++;
            }
        }
        this.elementLabels = new String[i];
        System.arraycopy(tmpLabels, 0, elementLabels, 0, i);

        GridBagLayout gbl = new GridBagLayout();

        choiceHolder = new JComboBox(elementLabels)
        {
            @Override
            public void processKeyEvent(KeyEvent e)
            {
                // With the popup closed, Enter goes to the enclosing AutoPanel so that panel
                // handles it; with the popup open, Enter picks an item as usual.
                if (e.getKeyCode() == KeyEvent.VK_ENTER && !isPopupVisible())
                {
                    AutoPanel parentPanel = (AutoPanel) SwingUtilities
                            .getAncestorOfClass(AutoPanel.class, this);
                    if (parentPanel != null)
                        parentPanel.processKeyEvent(e);
                    else
                        super.processKeyEvent(e);
                }
                else
                    super.processKeyEvent(e);
            }
        };
        // Not editable, so only the listed labels can be chosen and the index always refers to one
        // of them.
        choiceHolder.setEditable(false);
        choiceHolder.setSelectedIndex(defaultIndex);

        this.setLayout(gbl);
        GridBagConstraints c = new GridBagConstraints();
        c.gridheight = 1;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        c.weighty = 1.0;
        // Adds a 2-pixel gap on the left only.
        c.insets = new Insets(0, 2, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        gbl.setConstraints(choiceHolder, c);
        this.add(choiceHolder);
    }

    /**
     * @return the enumeration element selected in the combo-box.
     */
    @SuppressWarnings("unchecked")
    public DataType getChoice()
    {
        int selectedIndex = choiceHolder.getSelectedIndex();
        try
        {
            // Enum constants are static fields, so get takes null as its instance.
            return (DataType) values[selectedIndex].get(null);
        }
        catch (IllegalAccessException e)
        {
            // Wraps the checked reflection exception so callers need not handle it.
            throw new RuntimeException(e);
        }
    }

}
