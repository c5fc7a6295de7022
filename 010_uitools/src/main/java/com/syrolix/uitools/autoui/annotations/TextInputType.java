/*
 * The choice between a single-line and a multi-line text input.
 */
package com.syrolix.uitools.autoui.annotations;

public enum TextInputType {
	SINGLE_LINE,
	MULTI_LINE
}
