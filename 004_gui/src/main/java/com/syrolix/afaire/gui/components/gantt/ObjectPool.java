/*
 * Hands out registered objects in order through a cursor: register appends and moves the cursor
 * past the end, so get returns null until release rewinds it to the first object.
 */
package com.syrolix.afaire.gui.components.gantt;

import java.util.ArrayList;
import java.util.List;

class ObjectPool<DataType> {
	private List<DataType> objects;
	private int ndx = -1;
	public ObjectPool() {
		objects = new ArrayList<DataType>();
	}

	public DataType get(){
		if (ndx < 0 || ndx >= objects.size()) {
			return null;
		}
		DataType result = objects.get(ndx);
		ndx++;
		return result;
	}

	public void register(DataType type) {
		objects.add(type);
		ndx = objects.size();
	}
	
	public void release() {
		if (objects.size() == 0) {
			ndx = -1;
		} else {
			ndx = 0;
		}
	}
}
