/*
 * Filters tasks by the materials in their planning data. build compares the selection with the
 * combo model's any and none entries using equals, so the selection must not be null. Any other
 * selection is cast to a Material.
 */
package com.syrolix.afaire.gui.views.tasks.filters;

import com.syrolix.afaire.datamodel.v1.objects.Material;
import com.syrolix.afaire.datamodel.v1.objects.MaterialUsage;
import com.syrolix.afaire.gui.views.materials.AnyNoneAndAllMaterialsComboModel;

import java.util.List;

public class MaterialFilter extends FieldFilter<List<MaterialUsage>> {
	
	private Material material;
	
	public static MaterialFilter any() {
		return new MaterialFilter( FilterType.ANY );
	}
	
	public static MaterialFilter nil() {
		return new MaterialFilter( FilterType.NIL );
	}
	
	public static MaterialFilter value( Material material ) {
		return new MaterialFilter( FilterType.VALUE, material );
	}
	
	public static MaterialFilter build( Object o ) {
		return o.equals( AnyNoneAndAllMaterialsComboModel.MATERIAL_ANY )  ? any() : 
			(o.equals( AnyNoneAndAllMaterialsComboModel.MATERIAL_NONE ) ? nil() : value( (Material)o ) );
	}
	
	
	private  MaterialFilter( FilterType type, Material material ) {
		super( type );
		this.material = material;		
	}
	
	private  MaterialFilter( FilterType type  ) {
		this( type, null );
	}
	

	@Override
	protected boolean testTarget(List<MaterialUsage> usages) {
		// A filter without a material accepts only tasks that have no usages.
		if ( this.material == null && ( usages == null || usages.isEmpty() ) ) return true;
		if ( this.material == null || usages == null ) return false;
		// A filter with a material accepts a task if any usage refers to that material. For
		// example, usages of A and B pass a filter for B.
		for ( MaterialUsage materialUsage : usages ) {
			if ( materialUsage.getMaterial().equals( material ) ) return true;
		}
		return false;
	}


}
