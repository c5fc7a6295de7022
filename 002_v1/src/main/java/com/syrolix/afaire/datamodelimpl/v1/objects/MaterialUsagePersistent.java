/*
 * Links a MaterialPersistent to estimated and used integer quantities under its own pk, and copies
 * these to and from the MaterialUsage DTO or another instance. applyToDTO also builds a new
 * Material through the material's own applyToDTO. applyFromDTO sets only the pk and the two
 * quantities.
 */
package com.syrolix.afaire.datamodelimpl.v1.objects;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;

import java.util.List;

public class MaterialUsagePersistent implements PersistentObject<MaterialUsage, MaterialUsagePersistent> {

    private String pk;

    private MaterialPersistent material;

    private int estimatedQuantity;

    private int usedQuantity;

    public MaterialUsagePersistent() { // NOSONAR
        // nothing is needed
    }

    /**
     * @return the pk
     */
    @Override
    public String getPk() {
        return pk;
    }

    /**
     * @param pk the pk to set
     */
    public void setPk(String pk) {
        this.pk = pk;
    }

    /**
     * @return the material
     */
    public MaterialPersistent getMaterial() {
        return material;
    }

    /**
     * @param material the material to set
     */
    public void setMaterial(MaterialPersistent material) {
        this.material = material;
    }

    /**
     * @return the estimatedQuantity
     */
    public int getEstimatedQuantity() {
        return estimatedQuantity;
    }

    /**
     * @param estimatedQuantity the estimatedQuantity to set
     */
    public void setEstimatedQuantity(int estimatedQuantity) {
        this.estimatedQuantity = estimatedQuantity;
    }

    /**
     * @return the usedQuantity
     */
    public int getUsedQuantity() {
        return usedQuantity;
    }

    /**
     * @param usedQuantity the usedQuantity to set
     */
    public void setUsedQuantity(int usedQuantity) {
        this.usedQuantity = usedQuantity;
    }

    @Override
    public List<PersistentObject<MaterialUsage, MaterialUsagePersistent>> getSubObjects() {
        return null;
    }

    @Override
    public void applyToDTO(MaterialUsage dto) {
        String dtoPk = dto.getPk();
        // Accepts a DTO with no pk or with this pk; a DTO with a different pk throws before
        // anything is set. Expects material to be set, since its data fills the new Material.
        if ((dtoPk == null) || this.pk.equals(dtoPk)) {
            dto.setPk(this.pk);
            dto.setEstimatedQuantity(this.estimatedQuantity);
            dto.setUsedQuantity(getUsedQuantity());
            Material m = new Material();
            this.material.applyToDTO(m);
            dto.setMaterial(m);
        } else {
            throw new IllegalStateException();
        }
    }

    @Override
    public void applyFromDTO(MaterialUsage dto) {
        String dtoPk = dto.getPk();
        // Here the test is on this object's pk: when it is null, the object adopts the DTO's pk,
        // which may itself be null.
        if ((this.pk == null) || this.pk.equals(dtoPk)) {
            this.pk = dtoPk;
            this.estimatedQuantity = dto.getEstimatedQuantity();
            this.usedQuantity = dto.getUsedQuantity();
        } else {
            throw new IllegalStateException();
        }

    }

    @Override
    public void updateFrom(MaterialUsagePersistent model) {
        // Copies every field, pk included, with no pk check. The material is taken by reference,
        // so both instances then point at the same MaterialPersistent.
        this.pk = model.pk;
        this.estimatedQuantity = model.estimatedQuantity;
        this.usedQuantity = model.usedQuantity;
        this.material = model.material;
    }

}
