package com.syrolix.afaire.datamodelimpl.v1.objects;

import java.util.List;

/**
 * Contract between a stored model object and its DTO. Self lets updateFrom take the implementing
 * type, so each model updates only from its own class.
 */
public interface PersistentObject<DTO, Self extends PersistentObject<DTO, Self>> {

    /**
     * Returns the pk of this object.
     * 
     * @return the pk
     */
    String getPk();

    /**
     * Applies the fields of this model to a previously instantiated DTO.
     * 
     * @param dto
     */
    void applyToDTO(DTO dto);

    /**
     * Applies the fields of a DTO to this model.<br>
     * The model object <b>MUST</b> not be shared with the DTO subobjects.
     * 
     * @param dto
     */
    void applyFromDTO(DTO dto);

    /**
     * Updates the field of this model object with a recent copy of another model object.
     * 
     * @param model
     */
    void updateFrom(Self model);

    /**
     * Returns a collection with references to all the sub objects of this one.
     * 
     * @return A collection with the sub objects.
     */
    List<PersistentObject<DTO, Self>> getSubObjects();

}
