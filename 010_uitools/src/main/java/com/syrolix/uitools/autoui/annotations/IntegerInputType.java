package com.syrolix.uitools.autoui.annotations;

/**
 * Chosen through AutoUIIntegerEditorHints.editor(), where STANDARD is the default.
 */
public enum IntegerInputType {
	STANDARD,
	/**
	 * an spinner-like input control
	 */
	SPINNER,
	SLIDER,
}
