package com.syrolix.afaire.datamodelimpl.xml.persistence;

import com.syrolix.afaire.datamodelimpl.v1.objects.PersistentObject;

import java.util.List;

/**
 * Holds serializable data.
 *
 * @param <PersistentDataType> The type of persistent data supported by the persister.
 */
class DataHolder<PersistentDataType extends PersistentObject>
{
	/**
	 * The data contained within the file
	 */
	public List<PersistentDataType> objects;
}
