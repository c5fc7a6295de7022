package com.syrolix.uitools.autoui;

import com.jidesoft.swing.SelectAllUtils;
import com.syrolix.uitools.autoui.annotations.AutoUIDepends;
import com.syrolix.uitools.autoui.annotations.AutoUIEditable;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorConstraints;
import com.syrolix.uitools.autoui.annotations.AutoUIEditorLabel;
import com.syrolix.uitools.autoui.annotations.AutoUIIntegerEditorHints;
import com.syrolix.uitools.autoui.annotations.AutoUISeparator;
import com.syrolix.uitools.autoui.editors.DefaultIntegerEditor;
import com.syrolix.uitools.autoui.editors.EmbededTypeEditor;
import com.syrolix.uitools.autoui.editors.ValueEditor;
import com.syrolix.uitools.autoui.editors.ValueEditorsRegistry;
import com.syrolix.uitools.autoui.validators.DataValidationException;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The AutoPanel generates automatically a UI panel using introspection APIs to
 * detect available attributes. It also provides common hooks necessary for
 * efficient binding of the UI to the underlying data: - reset: restores the
 * editors' values - isDirthy: tests whether the attributes of the edited
 * object were changed via the UI or not
 * 
 * @param <DataType>
 *          the edited data type
 * 
 */
public class AutoPanel<DataType> extends JPanel {

  /** the edited object. */
  private DataType editedObject;
  /** map associating Field and Editor. */
  private Map<String, ValueEditor> fieldEditorMapping;
  /** the initial attributes values. */
  private Map<String, Object> initialValues;
  /** Map of parameters. */
  private Map<String, Object> parametersMap;
  /** checks the data integrity. */
  private PanelIntegrityChecker<DataType> integrityChecker;
  /** name of the presented entity. */
  private String uiName;
  /** description, briefly describing the entity this panel applies to. */
  private String description;

  /**
   * Create an auto generated AutoPanel.
   * 
   * @param editedObject
   *          the edited object
   * @param parametersMap
   *          Parameters passed to the underlying editors. This is used at
   *          enabling external initialization, for instance in order to provide
   *          initialization for a combo box
   */
  public AutoPanel(final DataType editedObject, final Map parametersMap) {
    // Every editor receives parametersMap on each reset, so it must not be null. The assert only
    // fires when assertions are enabled.
    assert parametersMap != null;
    this.editedObject = editedObject;
    this.parametersMap = parametersMap;
    // The class annotation is read first, so a type without AutoUIEditable fails with
    // IncompatibleDataTypeException before any editor is built.
    extractClassInformation(editedObject);
    // populateUI fills fieldEditorMapping and initialValues. reset() below reads both, so this
    // order is required.
    populateUI(editedObject);
    // Pushes the captured initial values into the editors, so the panel opens showing the object's
    // current state.
    reset();
  }

  /**
   * Create an auto generated AutoPanel.
   * 
   * @param editedObject
   *          the edited object
   * @param parametersMap
   *          Parameters passed to the underlying editors. This is used at
   *          enabling external initialization, for instance in order to provide
   *          initialization for a combo box
   * @param integrityChecker
   *          the integrity checker
   */
  public AutoPanel(final DataType editedObject, final Map parametersMap,
      final PanelIntegrityChecker<DataType> integrityChecker) {
    // The checker is set only after the delegated constructor has built the UI, so it plays no
    // part in construction.
    this(editedObject, parametersMap);
    this.integrityChecker = integrityChecker;
  }

  /** {@inheritDoc}. */
  @Override
  public void processKeyEvent(final KeyEvent e) {
    super.processKeyEvent(e);
  }

  /**
   * perform an integrity check, if an integrity checkers has been provided, else
   * no checks are perfomrmed.
   * 
   * @throws IntegrityException
   *           if data are not consistent.
   */
  public void checkIntegrity() throws IntegrityException {
    // Without a checker this does nothing. getEditedObject writes the editor values into the
    // edited object before the check, so that object is changed even if the check fails.
    if (integrityChecker != null) {
      try {
        DataType editedObject = getEditedObject();
        integrityChecker.checkIntegrity(editedObject);
      } catch (DataValidationException e) {
        // Callers see only IntegrityException; the message and field of the validation failure are
        // carried over.
        throw new IntegrityException(e.getMessage(), e.getField());
      }
    }
  }

  /**
   * reset the Panel considering the specified data object.
   * 
   * @param o
   *          the new data
   */
  public void reset(final DataType o) {
    // The editors were built from the first object's class, so only an object of that same runtime
    // class has a matching set of fields.
    assert editedObject.getClass().equals(o.getClass());
    editedObject = o;
    Class objectClass = o.getClass();
    // Walks the editor keys, not the new object's fields, so only fields that received an editor
    // are reloaded.
    for (String fieldName : fieldEditorMapping.keySet()) {
      Object value = null;
      try {
        // getClassField searches superclasses too, matching how getClassFields collected inherited
        // fields.
        Field classField = getClassField(objectClass, fieldName);
        classField.setAccessible(true);
        value = classField.get(o);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
        assert false;
      }
      // The new object's values become the baseline, so a later reset() restores these rather than
      // the constructor's values.
      initialValues.put(fieldName, value);
      ValueEditor editor = fieldEditorMapping.get(fieldName);
      editor.setParameters(parametersMap);
      editor.setValue(value);
    }
  }

  /**
   * Reset the Panel to initial values, that is to values passed as argument in
   * the constructor.
   */
  public void reset() {
    // Restores the snapshot taken at construction or at the last reset(DataType); editor changes
    // made since then are discarded.
    for (String fieldName : fieldEditorMapping.keySet()) {
      Object value = initialValues.get(fieldName);
      ValueEditor editor = fieldEditorMapping.get(fieldName);
      editor.setParameters(parametersMap);
      editor.setValue(value);
    }
    revalidate();
  }

  /**
   * Get the edited object, with fields containing values modified by the UI, if
   * at all.
   * 
   * @return the edited object
   * @throws DataValidationException
   *           the data validation exception
   */
  public DataType getEditedObject() throws DataValidationException {
    // Writes every editor value into the edited object in place and returns that same instance.
    // Fields without an editor are left untouched.
    assert editedObject != null;
    Class objectClass = editedObject.getClass();
    for (String fieldName : fieldEditorMapping.keySet()) {
      Object value = null;
      ValueEditor editor = null;
      Field classField = getClassField(objectClass, fieldName);
      assert classField != null;
      editor = fieldEditorMapping.get(fieldName);
      // getValue may throw DataValidationException. Fields handled earlier in this loop are
      // already written by then, and HashMap iteration order decides which ones those are.
      value = editor.getValue();
      try {
        classField.setAccessible(true);
        classField.set(editedObject, value);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
        assert false;
      }
    }
    return editedObject;
  }

  /**
   * Gets the name of the entity this panel applies to.
   * 
   * @return the UI name
   */
  public String getUiName() {
    assert editedObject != null;
    return uiName;
  }

  /**
   * Gets the description of the entity this panel applies to.
   * 
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * focus on the property pinpointed by the name.
   * 
   * @param elemName
   *          the property name
   */
  public void focusAndSelect(final String elemName) {
    // A dotted path such as "address.street" names a field of an embedded type. The first segment
    // must map to an EmbededTypeEditor, whose panel is handed the remainder "street".
    if (elemName.contains(".")) {
      String theName = elemName;
      while (theName.contains(".")) {
        int dotPos = theName.indexOf(".");
        String remaining = theName.substring(dotPos + 1, theName.length());
        String currentName = theName.substring(0, dotPos);
        EmbededTypeEditor currEdit = (EmbededTypeEditor) fieldEditorMapping
            .get(currentName);
        currEdit.getAutoPanel().focusAndSelect(remaining);
        // the embedded panel resolves the rest of the path itself
        return;
      }
    } else {
      // A plain name must be one of the edited field names held in fieldEditorMapping.
      ValueEditor currEditor = fieldEditorMapping.get(elemName);
      currEditor.focusAndSelect();
    }
  }

  /**
   * populates the panel.
   * 
   * @param o
   *          the data object.
   */
  private void populateUI(final DataType o) {
    GridBagLayout gb = new GridBagLayout();
    setLayout(gb);
    ArrayList<SortableUIElement> uiElements = buildUIElements(o);
    addUIElementsToPanel(uiElements, gb);
    // Installed after all editors are added, so the text components inside them are included.
    SelectAllUtils.install(this, false);
    revalidate();
  }

  /**
   * Build the sorted UI elements for the annotated fields of the data object.
   * 
   * @param o
   *          the o
   * @return the sorted UI elements
   */
  private ArrayList<SortableUIElement> buildUIElements(final DataType o) {
    ArrayList<SortableUIElement> uiElements = new ArrayList<SortableUIElement>();
    // The maps are emptied when they already exist, so a rebuild keeps no editors or values from
    // an earlier build.
    if (fieldEditorMapping == null) {
      fieldEditorMapping = new HashMap<String, ValueEditor>();
    } else {
      fieldEditorMapping.clear();
    }
    if (initialValues == null) {
      initialValues = new HashMap<String, Object>();
    } else {
      initialValues.clear();
    }
    // Dependencies are collected first and wired after the loop, because the controlling field's
    // editor may be created after the dependent field's.
    final Map<Field, AutoUIDepends> dependencies = new HashMap<Field, AutoUIDepends>();
    // Fields of the class and of all its superclasses up to Object. Only those carrying
    // AutoUIEditorConstraints get an editor.
    Field[] fields = getClassFields(o.getClass());
    for (final Field field : fields) {
      Annotation constattr = field.getAnnotation(AutoUIEditorConstraints.class);
      if (constattr != null) {
        AutoUIEditorConstraints autouiconstraint = (AutoUIEditorConstraints) constattr;
        int eltPosition = autouiconstraint.order();
        // The group position comes from the class that declares the field, so inherited fields
        // sort by their own class's orderBase. That class must carry AutoUIEditable.
        Annotation autouiATtr = field.getDeclaringClass().getAnnotation(
            AutoUIEditable.class);
        assert autouiATtr != null;
        int groupPosition = ((AutoUIEditable) autouiATtr).orderBase();
        ValueEditor valueEditor = ValueEditorsRegistry.getInstance()
            .getValueEditor(field, autouiconstraint, parametersMap);
        // When the registry returns no editor, the field is skipped: no map entry, no initial
        // value and no UI element.
        if (valueEditor != null) {
          if (valueEditor instanceof DefaultIntegerEditor) {
            AutoUIIntegerEditorHints hints = field
                .getAnnotation(AutoUIIntegerEditorHints.class);
            if (hints != null) {
              ((DefaultIntegerEditor) valueEditor).setConstraints(hints);
            }
          }
          assert parametersMap != null;
          valueEditor.setParameters(parametersMap);
          assert valueEditor != null : "value "
              + "autouieditors factory returned null " + "AutoUIEditorConstraints for type: "
              + field.getType().getName();
          JComponent component = valueEditor.getEditorComponent();
          assert component != null : "value AutoUIEditorConstraints ["
              + valueEditor.getClass().getName()
              + "] returned null JComponent";
          // Keyed by simple field name. With a duplicate name, the entry put later replaces the
          // earlier one; superclass fields are collected after subclass fields.
          fieldEditorMapping.put(field.getName(), valueEditor);
          storeFieldValue(field, o);
          GridBagConstraints gbconstraints = gridBagConstraintsFromAnnotation(autouiconstraint);
          SortableUIElement uiElement = new SortableUIElement(eltPosition,
              groupPosition, component, gbconstraints);
          applyLabelHints(field, uiElement);
          applySeparationHints(field, uiElement);
          AutoUIDepends availability = field.getAnnotation(AutoUIDepends.class);
          if (availability != null) {
            dependencies.put(field, availability);
          }
          uiElements.add(uiElement);
        }
      }
    }
    // Each listener enables or disables the dependent field's editor when the controlling field
    // changes. The editor is enabled when the new value's string form equals value(), inverted
    // when negate() is set. The field named by field() must have an editor in this panel.
    for (final Field field : dependencies.keySet()) {
      fieldEditorMapping.get(dependencies.get(field).field()).addValueListener(
          new PropertyChangeListener() {
            public void propertyChange(
                final PropertyChangeEvent propertyChangeEvent) {
              boolean value = propertyChangeEvent.getNewValue().toString()
                  .equals(dependencies.get(field).value());
              if (dependencies.get(field).negate()) {
                value = !value;
              }
              fieldEditorMapping.get(field.getName()).enable(value);
            }
          });
    }
    // Sorts by class orderBase, then by field order. Collections.sort is stable, so elements with
    // equal keys keep the order in which they were collected.
    Collections.sort(uiElements);
    return uiElements;
  }

  /**
   * Store initial value.
   * 
   * @param field
   *          the field
   * @param o
   *          the o
   */
  private void storeFieldValue(final Field field, final DataType o) {
    // Snapshot of the field at build time; it becomes the baseline for reset().
    Object value = null;
    try {
      field.setAccessible(true);
      value = field.get(o);
    } catch (IllegalAccessException e) {
      assert false : "make sure setAccessible is set to true";
    }
    initialValues.put(field.getName(), value);
  }

  /**
   * Apply label hints.
   * 
   * @param field
   *          the field
   * @param sortableUIElement
   *          the sortable ui element
   */
  private void applyLabelHints(final Field field,
      final SortableUIElement sortableUIElement) {
    JLabel labelUI = null;
    GridBagConstraints labelGridBagConstraints = null;
    Annotation autoUIATtr = field.getAnnotation(AutoUIEditorLabel.class);
    if (autoUIATtr != null) {
      AutoUIEditorLabel labelhints = (AutoUIEditorLabel) autoUIATtr;
      // Any placement other than BEFORE puts the label after the editor.
      if (labelhints.placement() == AutoUIEditorLabel.Placement.BEFORE) {
        labelUI = new JLabel((labelhints).uiLabel());
        labelUI.setHorizontalAlignment(JLabel.LEFT);
        labelGridBagConstraints = gridBagConstraintsFromLabelAnnotation(labelhints);
        sortableUIElement.setBeforeLabel(labelUI, labelGridBagConstraints);
      } else {
        labelUI = new JLabel((labelhints).uiLabel());
        labelUI.setHorizontalAlignment(JLabel.LEFT);
        labelGridBagConstraints = gridBagConstraintsFromLabelAnnotation(labelhints);
        sortableUIElement.setAfterLabel(labelUI, labelGridBagConstraints);
      }
    }
  }

  /**
   * Apply a separator to the position specified in the annotation, if any.
   * 
   * @param field the field 
   * @param sortableUIElement the UI element
   */
  private void applySeparationHints(final Field field,
      final SortableUIElement sortableUIElement) {
    Annotation autoUIATtr = field.getAnnotation(AutoUISeparator.class);
    if (autoUIATtr != null) {
      AutoUISeparator separatorhints = (AutoUISeparator) autoUIATtr;
      if (separatorhints.placement() == AutoUISeparator.Placement.AFTER) {
        sortableUIElement.separateAfter();
      } else {
        sortableUIElement.separateBefore();
      }
    }
  }

  /**
   * Grid bag constraints from annotation.
   * 
   * @param autouiconstraint
   *          the autouiconstraint
   * @return the grid bag constraints
   */
  private GridBagConstraints gridBagConstraintsFromAnnotation(
      final AutoUIEditorConstraints autouiconstraint) {
    GridBagConstraints gbconstraints = new GridBagConstraints();
    // Integer.MIN_VALUE means "not set" and keeps the GridBagConstraints default: anchor CENTER,
    // gridx and gridy RELATIVE.
    if (autouiconstraint.anchor() != Integer.MIN_VALUE) {
      gbconstraints.anchor = (autouiconstraint.anchor());
    }
    gbconstraints.fill = (autouiconstraint.fill());
    if (autouiconstraint.gridx() != Integer.MIN_VALUE) {
      gbconstraints.gridx = (autouiconstraint.gridx());
    }
    if (autouiconstraint.gridy() != Integer.MIN_VALUE) {
      gbconstraints.gridy = (autouiconstraint.gridy());
    }
    gbconstraints.gridheight = (autouiconstraint.gridheight());
    gbconstraints.gridwidth = (autouiconstraint.gridwidth());
    gbconstraints.weightx = (autouiconstraint.weightx());
    gbconstraints.weighty = (autouiconstraint.weighty());
    gbconstraints.fill = (autouiconstraint.fill());
    // insets must hold at least four entries, read as top, left, bottom, right.
    int[] insets = autouiconstraint.insets();
    gbconstraints.insets.set(insets[0], insets[1], insets[2], insets[3]);
    return gbconstraints;
  }

  /**
   * Grid bag constraints from label annotation.
   * 
   * @param labelhints
   *          the labelhints
   * @return the grid bag constraints
   */
  private GridBagConstraints gridBagConstraintsFromLabelAnnotation(
      final AutoUIEditorLabel labelhints) {
    GridBagConstraints labelGridBagConstraints = new GridBagConstraints();
    // Same Integer.MIN_VALUE "not set" convention as for editor constraints.
    if (labelhints.anchor() != Integer.MIN_VALUE) {
      labelGridBagConstraints.anchor = (labelhints.anchor());
    }
    labelGridBagConstraints.fill = (labelhints.fill());
    if (labelhints.gridx() != Integer.MIN_VALUE) {
      labelGridBagConstraints.gridx = (labelhints.gridx());
    }
    if (labelhints.gridy() != Integer.MIN_VALUE) {
      labelGridBagConstraints.gridy = (labelhints.gridy());
    }
    labelGridBagConstraints.gridheight = (labelhints.gridheight());
    labelGridBagConstraints.gridwidth = (labelhints.gridwidth());
    labelGridBagConstraints.weightx = (labelhints.weightx());
    labelGridBagConstraints.weighty = (labelhints.weighty());
    labelGridBagConstraints.fill = (labelhints.fill());
    int[] insets = labelhints.insets();
    labelGridBagConstraints.insets.set(insets[0], insets[1], insets[2],
        insets[3]);
    return labelGridBagConstraints;
  }

  /**
   * Add ui elements to panel.
   * 
   * @param uiElements
   *          the ui elements
   * @param gb
   *          the gb
   */
  private void addUIElementsToPanel(
      final ArrayList<SortableUIElement> uiElements, final GridBagLayout gb) {
    for (SortableUIElement uiElement : uiElements) {
      uiElement.applyUIElementToContainer(this, gb);
    }
  }

  /**
   * extract class information.
   * 
   * @param o
   *          the data object
   */
  private void extractClassInformation(final DataType o) {
    // Only the first call reads the annotation; later calls keep the stored name and description.
    if (uiName != null) {
      return;
    }
    Annotation autoUIATtr = o.getClass().getAnnotation(AutoUIEditable.class);
    if (autoUIATtr == null) {
      // The edited class must be annotated with AutoUIEditable.
      throw new IncompatibleDataTypeException();
    }
    final AutoUIEditable editor = (AutoUIEditable) autoUIATtr;
    uiName = editor.uiName();
    description = editor.description();
  }

  /**
   * Retrieve a field by name from the given object class. If the field is not
   * directly defined in the specified class, scans the inheritance hierarchy
   * 
   * @param objectClass
   *          the object class
   * @param fieldName
   *          the field name
   * @return the class field
   */
  private Field getClassField(final Class objectClass, final String fieldName) {
    // Searches the class, then its superclasses. Returns null when no class below Object declares
    // the name; Object's own fields are never searched.
    Field classField = null;
    try {
      classField = objectClass.getDeclaredField(fieldName);
    } catch (NoSuchFieldException e) {
      Class superClass = objectClass.getSuperclass();
      if (superClass.equals(Object.class)) {
        return null;
      }
      classField = getClassField(superClass, fieldName);
    }
    return classField;
  }

  private Field[] getClassFields(final Class objectClass) {
    ArrayList<Field> array = new ArrayList<Field>();
    getClassFields(objectClass, array);
    int size = array.size();
    Field[] fields = new Field[size];
    for (int i = 0; i < size; i++) {
      fields[i] = array.get(i);
    }
    return fields;
 }

  /**
   * Adds subclass fields before superclass fields and stops before Object.
   */
  private void getClassFields(final Class objectClass, final ArrayList<Field> array) {
    Field[] fields = objectClass.getDeclaredFields();
    for (Field field : fields) {
      array.add(field);
    }
    Class superClass = objectClass.getSuperclass();
    if (!superClass.equals(Object.class)) {
      getClassFields(superClass, array);
    }
  }

  /**
   * Retrieve the map of passed parameters.
   * 
   * @return the parameters Map
   */
  public Map<String, Object> getParametersMap() {
    return parametersMap;
  }

  /**
   * gets the dirthy flag for this panelModel, indicating fields were updated at
   * least once.
   * 
   * @return the dirthy flag
   */
  public boolean isDirthy() {
    boolean isDirthy = false;
    // True if any editor reports itself dirty. The result comes from the editors' own flags, not
    // from a comparison with initialValues.
    for (ValueEditor valueEditor : fieldEditorMapping.values()) {
      isDirthy = isDirthy || valueEditor.isDirthy();
    }
    return isDirthy;
  }
}
